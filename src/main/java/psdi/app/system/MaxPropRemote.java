/*
 * Remote view of a property record: its flag readers, the file-property test, and two validators
 * that reject a candidate value by throwing when it fits either the property's data type or its
 * domain.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxPropRemote extends MboRemote {
    
	/**
	 * Server name of the global value row, the one that addGlobalValue creates and
	 * setInitialValues filters for.
	 */
	final static String COMMON = "COMMON";
    
    public boolean isNullAllowed() throws RemoteException, MXException;
    
    public boolean isInstanceOnly() throws RemoteException, MXException;
    
    public void checkDataTypeValid(String val) throws RemoteException, MXException;

    public void checkDomainValid(String val) throws RemoteException, MXException;
    
	public boolean isFileProperty() throws RemoteException, MXException;

	public boolean isUserDefined() throws RemoteException, MXException;
    
    public boolean isOnlineAllowed() throws RemoteException, MXException;
    
    public boolean isEncrypted() throws RemoteException, MXException;
    
    public boolean isGlobalOnly() throws RemoteException, MXException;
}
