/*
 * Listener for an action's condition field that uses FldConditionAttribute's behaviour unchanged.
 */
package psdi.workflow;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;

public class FldActionCondition extends FldConditionAttribute implements MboValueListener
{

    public FldActionCondition(MboValue mbv)
    {
        super(mbv);
    }
}
