package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOverrideMasterUpd extends MboValueAdapter
{
    public FldOverrideMasterUpd(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }

    /**
     * This is called to let us know that the field is
     * validated.  An override should not modify the
     * validation behavior, but can warn or accept
     * further information.
     */
    public void validate()
        throws MXException, RemoteException
    {
        // Only turning the override off while a master PM is set triggers the check; turning it on
        // never does.
        PM pm = (PM) getMboValue().getMbo();

        //If changing to not override and a master PM exists - check the meters against it
        if (!getMboValue().getBoolean() && !pm.isNull("masterpm"))
        {
            /* Validate wheather assetnum/location having pmmeters different from those for masterpm */
            String assetnum = pm.isNull("assetnum")?null: pm.getString("assetnum");
            // A blank asset or location is passed as null rather than an empty string.
            String location = pm.isNull("location")?null: pm.getString("location");
            String masterpm = pm.getString("masterpm");
            pm.validateMetersinMasterPM(assetnum,location,masterpm);
        }
    }

}
