package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonAssetnum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldToolTransAssetnum extends FldCommonAssetnum
{
    /**
     * Constructs the field listener for the asset number of a tool transaction.
     * 
     * @param mbv - the field value.
     * @exception Throws MXException.
     */
    public FldToolTransAssetnum(MboValue mbv) throws MXException
    {
        super(mbv, null);
    }

    /**
     * Tells the shared asset listener which tooltrans fields hold the work order and location.
     * These are set before super.action() runs.
     */
    public void action() throws MXException, RemoteException
    {
        setWonumField("wonum");
        setLocationField("Location");
        super.action();
    }

}
