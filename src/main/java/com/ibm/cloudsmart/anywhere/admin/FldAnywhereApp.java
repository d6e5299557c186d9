/*
 * Field class for an application id. Validation finds MAXAPPS by app. The lookup list shows only
 * applications whose main table equals the row's objectname.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldAnywhereApp extends MAXTableDomain {

    public FldAnywhereApp(MboValue mbv) {
        super(mbv);
        setRelationship("MAXAPPS", "app = :app");
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        MboSetRemote maxAppSet = 
            MXServer.getMXServer().getMboSet("MAXAPPS", getMboValue().getMbo().getUserInfo());
        SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "maintbname=:1");
        // objectname is bound as a typed parameter, and the filter is set on a new MAXAPPS set
        // each time.
        sqf.setObject(1, "MAXAPPS", "maintbname", getMboValue().getMbo().getString("objectname"));
        maxAppSet.setWhere(sqf.format());
        return maxAppSet;
    }

}
