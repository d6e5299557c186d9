/*
 * Looks up user-defined attributes of the row's object for the skip-copy list, offering only those
 * not already listed in maxattributeskipcopy for that object, so an attribute cannot be picked
 * twice.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldMaxAttributeSkipCopyAttributeName extends MAXTableDomain
{

    public FldMaxAttributeSkipCopyAttributeName(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
        setRelationship("MAXATTRIBUTECFG", "objectname = :objectname and attributename = :attributename and userdefined = 1");
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        // The criteria are rebuilt on every call because they depend on the current row's object
        // name, which is bound to both placeholders.
        MboRemote thisMbo = getMboValue().getMbo();
        String thisObjectName = thisMbo.getString("OBJECTNAME");
        SqlFormat sqf = new SqlFormat("objectname = :1 and userdefined = 1 and attributename not in (select attributename from maxattributeskipcopy where objectname = :2)");
        sqf.setObject(1, "MAXATTRIBUTECFG", "OBJECTNAME", thisObjectName);
        sqf.setObject(2, "MAXATTRIBUTECFG", "OBJECTNAME", thisObjectName);
        setListCriteria(sqf.format());
        return super.getList();
    }
}
