package psdi.mbo;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.rmi.RemoteException;

import psdi.server.MXServer;

/**
 * This class is a phantom reference helper class for counting the number of instances
 * of every Mbo class.  It registers a phantom reference with the Java garbage collector
 * so we can be notified when the Mbo has been collected.
 */
public class MboCounter extends PhantomReference<Mbo> {
	
	/**
	 * the Mbo name contained inside the phantom reference
	 */
	private String name;
	
	/**
	 * the tenant ID associated with the Mbo
	 */
	private int tenantID;
	
	/**
	 * Create a new counter reference for the Mbo and count it
	 * @param mbo the referring Mbo
	 * @param phantomQueue the PhantomReference queue
	 * @throws RemoteException
	 */
	public MboCounter(Mbo mbo, ReferenceQueue phantomQueue) throws RemoteException {
		// The counter itself must stay strongly reachable, or it may be collected before it is
		// enqueued.
		super(mbo, phantomQueue);
		// get() on a phantom reference always returns null, so name and tenant are copied now for
		// use after collection.
		name = mbo.getName();
		tenantID = mbo.getUserInfo().getTenantID();
		
		// now update the actual MXServer Mbo count variables
		MXServer.getMXServer().incrementMboCount(name, tenantID);
	}
	
	/**
	 * Accessor method.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Accessor method. 
	 * @return the tenant ID
	 */
	public int getTenantID() {
		return tenantID;
	}
}
