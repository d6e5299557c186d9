/*
 * Application service for the Anywhere admin objects. Both constructors only hand off to
 * AppService.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;

public class AnywhereService extends AppService implements AppServiceRemote {
    public AnywhereService() throws java.rmi.RemoteException {
    }

    public AnywhereService(MXServer mxServer) throws java.rmi.RemoteException
    {
        super(mxServer);
    }

}
