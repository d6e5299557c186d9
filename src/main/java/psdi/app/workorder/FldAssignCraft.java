/*
 * When the craft changes, a non-null craft resets labor hours to zero and sets the status to the
 * external value of WAITASGN. On WMASSIGNMENT records, AMCREW and AMCREWTYPE stay editable only
 * while craft, skill level, labor code, contract and vendor are all empty.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.labor.FldLaborcode;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAssignCraft extends FldLaborcode
{

    public FldAssignCraft(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        Assignment asgnMbo = (Assignment)getMboValue().getMbo();
        if(!asgnMbo.isNull("craft"))
        {
            asgnMbo.setValue("laborhrs", 0.0D, NOACCESSCHECK);
            asgnMbo.setValue("status", getTranslator().toExternalDefaultValue("ASSTAT", "WAITASGN", asgnMbo), NOACCESSCHECK);
        }
        if(asgnMbo.getName().equalsIgnoreCase("WMASSIGNMENT"))
        {
            // If any of the five fields is filled, both crew fields are locked.
            boolean readonly = true;
            if(getMboValue().isNull() && asgnMbo.isNull("SKILLLEVEL") && asgnMbo.isNull("LABORCODE") && asgnMbo.isNull("CONTRACTNUM") && asgnMbo.isNull("VENDOR"))
                readonly = false;
            asgnMbo.setFieldFlag("AMCREW", READONLY, readonly);
            asgnMbo.setFieldFlag("AMCREWTYPE", READONLY, readonly);
        }
    }
}
