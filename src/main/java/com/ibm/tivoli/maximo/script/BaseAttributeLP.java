package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A field listener that runs attribute launch point scripts: it is told which script (and launch
 * point) runs for each field event, and lets AttributeLaunchPoint reach the list and validation
 * it would have without scripts.
 */
public interface BaseAttributeLP
{
    public void setInitValueScript(String scriptName, String launchPointName);

    public void setInitARScript(String scriptName, String launchPointName);

    public void setActionScript(String scriptName, String launchPointName);

    public void setValidateScript(String scriptName, String launchPointName);

    public void setListScript(String scriptName, String launchPointName);

    public MboSetRemote superGetList() throws MXException, RemoteException;

    public void superValidate() throws MXException, RemoteException;
}
