/*
 * Rejects a toolbar sequence that some stored REPORT record of the same APPNAME already uses.
 * validate opens a separate REPORT set under the record's user info and filters it on APPNAME and
 * the new TOOLBARSEQUENCE. It throws toolseqalreadyexist if the count is above zero, and a null
 * value skips the check entirely.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * validate the seq
 */
public class FldToolbarSequence extends psdi.mbo.MboValueAdapter
{
    public FldToolbarSequence(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    /**
     * validate seq is unique within the application
     */
    public void validate() throws MXException, RemoteException
    {
        MboRemote verify = getMboValue().getMbo();
        if (!getMboValue().isNull())
        {

            MboSetRemote tooltipSeq = MXServer.getMXServer().getMboSet("REPORT", verify.getUserInfo());
            try
            {
            tooltipSeq.setQbe("APPNAME", verify.getString("APPNAME"));
            tooltipSeq.setQbe("TOOLBARSEQUENCE", getMboValue().getString());
            // With exact matching, both QBE values are compared for equality rather than treated
            // as patterns.
            tooltipSeq.setQbeExactMatch(true);
            tooltipSeq.reset();
            if (tooltipSeq.count() > 0)
            {
                throw new MXApplicationException("reports", "toolseqalreadyexist");
            }
            }
            finally
            {
                // The lookup set is closed in finally, so it is released whether the check passes
                // or throws.
                tooltipSeq.close();
            }
        }
    }
}
