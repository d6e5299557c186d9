/*
 * Guards the two translation flags of an attribute configuration row, mlsupported and mlinuse,
 * which share this class and are told apart by attribute name. Turning either on requires the
 * owning object to have a language table, and mlinuse also needs mlsupported. Turning mlsupported
 * off forces mlinuse off and locks it.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxAttributeCfgTranslatable extends FldSetViewChangedMboValue
    implements MboConstants
{

    public FldMaxAttributeCfgTranslatable(MboValue mbv)
    {
        super(mbv);
    }

    public void validate()
        throws MXException, RemoteException
    {
        super.validate();
        MboRemote mbo = getMboValue().getMbo();
        String attrName = getMboValue().getAttributeName();
        // Switching a flag off passes once the inherited checks do.
        if(!getMboValue().getBoolean())
            return;
        if(mbo.getOwner().isNull("langtablename"))
            throw new MXApplicationException("configure", "ObjectNotTransEnabled");
        if(attrName.equalsIgnoreCase("mlinuse") && !mbo.getBoolean("mlsupported"))
            throw new MXApplicationException("configure", "AttrNotMLSupported");
        else
            return;
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        String attrName = getMboValue().getAttributeName();
        // Only changes to mlsupported drive mlinuse; a change to mlinuse itself triggers nothing
        // here.
        if(attrName.equalsIgnoreCase("mlsupported"))
            if(!getMboValue().getBoolean())
            {
                mbo.setValue("mlinuse", false, 11L);
                mbo.setFieldFlag("mlinuse", READONLY, true);
            } else
            {
                mbo.setFieldFlag("mlinuse", READONLY, false);
            }
    }
}
