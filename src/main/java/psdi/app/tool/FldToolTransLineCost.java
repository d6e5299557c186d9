package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * This is the Mbovalue listener class for field Linecost of object tooltrans.
 * Call the incrActToolCost of workorder. Also propagates the value to Linecost2.
 */
public class FldToolTransLineCost extends MboValueAdapter
{
    public FldToolTransLineCost(psdi.mbo.MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /**
     * Keeps LineCost2 = LineCost × ExchangeRate2 and adds the change in LineCost to the referenced
     * work order's tool cost. Example: 100 to 150 adds 50, and clearing 100 to null subtracts 100.
     */
    public void action() throws MXException, RemoteException
    {
        MboValue thisValue = getMboValue();
        ToolTrans toolTran = (ToolTrans) thisValue.getMbo();
        if (!thisValue.isNull())
        {
            double newLineCost2 = thisValue.getDouble() * getMboValue("ExchangeRate2").getDouble();
            toolTran.setValue("LineCost2", newLineCost2, MboConstants.NOACCESSCHECK);
        }

        ToolTransSet toolTransSet = (ToolTransSet) toolTran.getThisMboSet();
        WORemote woOwner = toolTransSet.woOwner;
        if (woOwner == null)
        {
            return;
        }
        String refWoNum = getMboValue("RefWO").getString();

        WORemote refWO = woOwner.getWoFromCombined(refWoNum);
        // A RefWO not found among the owner's combined work orders gets no cost posted.
        if (refWO == null)
        {
            return;
        }
        //if the current and previous aren't NULL, make them 0
        //for calculation reasons.
        double currCost = 0;
        if (!thisValue.isNull())
        {
            currCost = thisValue.getDouble();
        }
        double prevCost = 0;
        MaxType mtPrevious = thisValue.getPreviousValue();
        if (!mtPrevious.isNull())
        {
            prevCost = mtPrevious.asDouble();
        }
        //if there's no change, get out
        if (currCost == prevCost)
        {
            return;
        }
        double difference = currCost - prevCost;

        // The Outside flag goes with the delta so it is booked against the matching total.
        refWO.incrActToolCost(difference, toolTran.getBoolean("Outside"));
    }
}
