/*
 * Remote interface that exposes MaxDomain's translation between external and internal domain type
 * codes to callers.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxDomainRemote extends MboRemote
{
	public String getInternalDomainType() throws MXException, RemoteException;
	public String getDefaultExtDomType(String val) throws MXException, RemoteException;
}
