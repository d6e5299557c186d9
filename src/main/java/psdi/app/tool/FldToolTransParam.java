/*
 * Recomputes LineCost as ToolRate times ToolQty times ToolHrs when the field it is bound to
 * changes, and leaves LineCost untouched while any of the three is null.
 */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldToolTransParam extends MboValueAdapter
{
    public FldToolTransParam(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        MboValue rate = getMboValue("ToolRate");
        if (rate.isNull()) return;
        MboValue qty = getMboValue("ToolQty");
        if (qty.isNull()) return;
        MboValue hours = getMboValue("ToolHrs");
        if (hours.isNull()) return;
        // For example, a rate of 20, quantity 2 and 1.5 hours give a line cost of 60.
        double newLC = rate.getDouble() * qty.getDouble() * hours.getDouble();
        getMboValue("LineCost").setValue(newLC, MboConstants.NOACCESSCHECK);
    }
}
