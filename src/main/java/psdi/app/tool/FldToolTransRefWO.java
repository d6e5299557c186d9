package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonWonum;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

 /**
  * Field listner class on REFWO of ToolTrans class.
  * Sets the asset, location and item fields and moves the line cost between work orders.
  */
public class FldToolTransRefWO extends FldCommonWonum
{
        /**
         * Constructs the field listener for the referenced work order.
         * @param mbv - the field value.
         * @exception Throws MXException.
         */
        public FldToolTransRefWO(MboValue mbv) throws MXException
        {
		super(mbv);
        }
	
	/**
	 * Field names are set before super.action() runs. After that, fincntrlid follows the work
	 * order owner and a nonzero LineCost moves from the previous RefWO to the new one.
	 */
	public void action() throws MXException, RemoteException
	{
		setAssetnumField("Assetnum");
		setLocationField("Location");
		setToolnumField("itemnum");
				      
		super.action();

              	WORemote woOwner = (WORemote) getWoOwner();
       	
               	if (woOwner != null)
		{                   
		   //Set the fincntrlid equal to that of the wo owner
                   getMboValue("fincntrlid").setValue(woOwner.getString("fincntrlid"), 11L);
		   double lineCost = getMboValue("LineCost").getDouble();
		 
		   // A zero line cost has nothing to move.
		   if (lineCost!=0) 
		   {
			MboValue thisValue = getMboValue();
			boolean isOutside = getMboValue("Outside").getBoolean();
			String oldRefWO = thisValue.getPreviousValue().asString();
			
			// An empty previous RefWO never carried this cost, so only the new one is increased.
			// Example: 80 moved from A to B gives A −80 and B +80.
			if(!oldRefWO.equals("")) {
				WORemote woOld = woOwner.getWoFromCombined(oldRefWO);
		                woOld.incrActToolCost( -1.0 * lineCost, isOutside );
			}
			String newRefWO = thisValue.getString();
			WORemote woNew = woOwner.getWoFromCombined(newRefWO);
			woNew.incrActToolCost( lineCost, isOutside );
		    }
                }		
	}	
	
}
