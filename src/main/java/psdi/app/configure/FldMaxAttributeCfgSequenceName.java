/*
 * Validates the sequence name of an attribute configuration row. The name is rejected if it is
 * ROWSTAMP or HASLD, holds characters the configure service refuses, or is a reserved word. Some
 * attributes belong to a non-view object configuration, have their table and column set, and have
 * no sequence recorded yet. For these, a name already known as a sequence must be confirmed by the
 * user, and non-interactive callers are refused outright.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldMaxAttributeCfgSequenceName extends FldSetViewChangedMboValue
    implements MboConstants
{

    public FldMaxAttributeCfgSequenceName(MboValue mbv)
    {
        super(mbv);
    }

    public void validate()
        throws MXException, RemoteException
    {
        if(getMboValue().isNull())
            return;
        MboRemote mbo = getMboValue().getMbo();
        String name = getMboValue().getString();
        if(name.equalsIgnoreCase("ROWSTAMP") || name.equalsIgnoreCase("HASLD"))
        {
            Object params[] = {
                getMboValue().getColumnTitle(), getMboValue().getCurrentValue().toString()
            };
            throw new MXApplicationException("configure", "ReservedWord", params);
        }
        ConfigureServiceRemote configserv = (ConfigureServiceRemote)MXServer.getMXServer().lookup("CONFIGURE");
        if(!configserv.isValidChar(name))
            throw new MXApplicationException("configure", "InvalidChar");
        if(configserv.isReservedWord(name))
            throw new MXApplicationException("configure", "ReservedWord", new Object[] {
                getMboValue().getString()
            });
        MboRemote owner = mbo.getOwner();
        // Sequence existence is checked only when the owner is a MaxObjectCfg; with no owner, the
        // syntax checks are all that apply.
        if(owner == null || !(owner instanceof MaxObjectCfg))
            return;
        if(!owner.getBoolean("isview"))
            if(!mbo.isNull("entityname") && !mbo.isNull("columnname") && ((MaxAttributeCfgRemote)mbo).getSequenceInfo()[0] == null && ((MaxAttributeCfgRemote)mbo).sequenceExists(name, true))
            {
                UserInfo userInfo = mbo.getUserInfo();
                // Without an interactive session no question can be asked, so the existing
                // sequence is refused.
                if(!userInfo.isInteractive())
                    throw new MXApplicationException("configure", "SeqAlreadyExists", new Object[] {
                        name
                    });
                // Ask the user whether to reuse the existing sequence
                int userInput = MXApplicationYesNoCancelException.getUserInput("FldMaxAttributeCfgSequenceName", MXServer.getMXServer(), userInfo);
                // A result of -1 raises the yes/no/cancel question to the client, 16 refuses with
                // SeqAlreadyExists, and any other reply leaves the name accepted.
                switch(userInput)
                {
                case -1: 
                    throw new MXApplicationYesNoCancelException("FldMaxAttributeCfgSequenceName", "configure", "SeqExistsAreYouSure", new String[] {
                        getMboValue().getString()
                    });

                case 16:
                    throw new MXApplicationException("configure", "SeqAlreadyExists", new Object[] {
                        name
                    });
                }
            }
    }
}
