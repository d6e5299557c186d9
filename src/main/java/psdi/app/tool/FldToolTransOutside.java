/*
 * Moves a tool transaction's line cost within the owning work order's tool cost totals when the
 * Outside flag changes. The cost is removed under the old flag value and added under the new one.
 */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldToolTransOutside extends MboValueAdapter
{
    public FldToolTransOutside(MboValue mbv) throws MXException
    {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException
    {
        MboValue thisValue = getMboValue();
        boolean currValue = thisValue.getBoolean();
        boolean prevValue = thisValue.getPreviousValue().asBoolean();
        // With no change there is nothing to move.
        if ( currValue == prevValue )
            return;
        ToolTrans toolTran = (ToolTrans) thisValue.getMbo();
        WORemote woOwner = ((ToolTransSet) toolTran.getThisMboSet()).woOwner;
        if (woOwner == null) return;
        double lineCost = toolTran.getDouble("LineCost");
        // For example, a line cost of 50 flipping from false to true passes -50 with false and
        // then +50 with true.
        woOwner.incrActToolCost( lineCost*-1.0, prevValue );        
        woOwner.incrActToolCost( lineCost, currValue );
    }
}
