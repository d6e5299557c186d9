package com.ibm.tivoli.maximo.script;

/**
 * One variable of a script or launch point: its name, whether it goes in, out or both, where its
 * value comes from (a literal, an attribute, a property, a setting) and how it may be accessed.
 */
public class ScriptParamInfo
{
    private String name;
    private String inOutType;
    private String varSource;
    private String varSourceType;
    private long accessFlag;
    private String litValueType;
    private boolean override;

    public ScriptParamInfo(String name, String inOutType, String varSource, String varSourceType, long accessFlag,
            String litValueType, boolean override)
    {
        this.name = name;
        this.inOutType = inOutType;
        this.varSource = varSource;
        this.varSourceType = varSourceType;
        this.accessFlag = accessFlag;
        this.litValueType = litValueType;
        this.override = override;
    }
}
