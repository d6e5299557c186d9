package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface for the AMCrew set.
 */
public interface AMCrewSetRemote extends MboSetRemote
{
	/**
	 * Besides warnings, the set keeps the original crew qbe, the original user where clause and
	 * the client work date. The qbe is a Hashtable, which cannot hold null keys or values.
	 * filterByWork takes a work set, not a where clause.
	 */
	public void addWarning(MXException oMXException) throws RemoteException;
	/**
	 * Sets the original Crew qbe
	 * @param qbe The original Crew qbe
	 */
	public void setOriginalCrewQbe(Hashtable qbe) throws MXException, RemoteException;
	/**
	 * Gets the Original Crew qbe
	 * @return The Original Crew qbe
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public Hashtable getOriginalCrewQbe() throws MXException, RemoteException;

	/**
	 * Sets the original Crew user where clause
	 * @param where The original Crew user where clause
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void setOriginalCrewUserWhere(String where) throws MXException, RemoteException;
	/**
	 * Gets the original Crew user where clause
	 * @return The original Crew user where clause
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public String getOriginalCrewUserWhere() throws MXException, RemoteException;

	/**
	 * Filters this set by the given work set.
	 * @param woSet
	 * @throws MXException
	 * @throws RemoteException 
	 */
	public void filterByWork(MboSetRemote woSet) throws MXException, RemoteException;
	/**
	 * Sets the work date selected on the client
	 * @param workDate The client work date
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void setClientWorkDate(Date workDate) throws MXException, RemoteException;

	/**
	 * Gets the work date selected on the client
	 * @return The client work date
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public Date getClientWorkDate() throws MXException, RemoteException;
	
}
