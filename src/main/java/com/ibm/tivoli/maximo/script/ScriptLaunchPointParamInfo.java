/*
 * A launch-point parameter type that adds nothing to ScriptParamInfo and passes its seven
 * constructor arguments unchanged to the parent.
 */
package com.ibm.tivoli.maximo.script;

public class ScriptLaunchPointParamInfo extends ScriptParamInfo
{
    public ScriptLaunchPointParamInfo(String name, String inOutType, String varSource, 
            String varSourceType, long accessFlag, String litValueType, boolean override)
    {
        super(name, inOutType, varSource, varSourceType, accessFlag, litValueType, override);
    }

    
}
