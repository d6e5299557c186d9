/*
 * Plain business object built for each row of ReportAdHocFieldSet; it adds nothing to Mbo and
 * exposes only MboRemote.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ReportAdHocField extends Mbo implements MboRemote
{
    public ReportAdHocField(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

}
