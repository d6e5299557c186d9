/*
 * Field domain for a report's application name, validated against MAXAPPS rows whose app is not
 * null. Choosing an application copies app into appname and reportfolder, and maintbname into
 * basetablename.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAppName extends MAXTableDomain {
    public FldAppName(MboValue data) throws MXException {
        super(data);
        setRelationship("MAXAPPS", "app is not null");
        String target[] = { "appname", "reportfolder", "basetablename" };
        String source[] = { "app", "app", "maintbname" }; 
        setLookupKeyMapInOrder(target, source);
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        return getMboValue().getMbo().getMboSet("$MAXAPPS", "MAXAPPS", "app is not null");
    }
}
