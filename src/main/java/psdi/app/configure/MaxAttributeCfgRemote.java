/*
 * Declares the calls that field classes make on a configured attribute: look up its live and
 * same-as rows, copy and lock same-as values, and check its column, domain and sequence against
 * the database.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface of MaxAttributeCfg, an attribute's definition as configured (MAXATTRIBUTECFG).
 */
public interface MaxAttributeCfgRemote extends MboRemote
{
	public MboRemote getCurrentAttribute() throws MXException, RemoteException;

	/**
	 * Unsaved rows of the same set are searched before saved MAXATTRIBUTECFG rows.
	 */
	public MboRemote getSameAsParent() throws MXException, RemoteException;

	public void setValuesForSameAs(MboRemote parent, boolean lock, boolean mustBe) throws MXException, RemoteException;

	public void preventInternalChanges() throws MXException, RemoteException;

	public boolean getLocDefault() throws MXException, RemoteException;

	public boolean nativeColumnExists() throws MXException, RemoteException;

	public boolean columnIsEmpty() throws MXException, RemoteException;

	/**
	 * With checks 3, a domain of length 20 fails an attribute of length 10.
	 */
	public void validateDomain(String domainId, String title, String maxType, int length, int scale, int checks) throws MXException, RemoteException;

	public void sameAsMiscChecks(MboRemote attribute, boolean checkLength) throws MXException, RemoteException;

	public String[] getSequenceInfo() throws MXException, RemoteException;

	public boolean sequenceExists(String sequenceName, boolean inDatabase) throws MXException, RemoteException;
}
