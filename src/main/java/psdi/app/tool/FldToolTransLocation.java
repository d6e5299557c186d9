package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLocation;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/*****************************************************************************
	Field listener class for the LOCATION attribute in the TOOLTRANS object.
*****************************************************************************/
public class FldToolTransLocation extends FldCommonLocation
{
	/**
		Constructs this FldToolTransLocation object.
		@param	mbo the field value.
		@exception MXException
	*/
	public FldToolTransLocation( MboValue mbo ) throws MXException
	{
		//Invokes the parent Class constructor
		super(mbo, "NONINVENTORY") ;
	}
	
	/**
	 * Tells the shared location listener which tooltrans fields hold the work order and asset.
	 * These are set before super.action() runs.
	 */
	public void action() throws MXException, RemoteException
	{
		setWonumField("wonum");
		setAssetnumField("assetnum");		

		super.action();
	}
}
