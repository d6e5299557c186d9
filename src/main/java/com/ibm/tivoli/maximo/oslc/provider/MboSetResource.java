package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.util.timedresource.TimedResource;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This class represents the timed cache resource that keeps the reference of 
 * the MboSet request by OSLC clients. 
 * 
 */
public class MboSetResource implements TimedResource {
	private MboSet mboSet = null;
	/**
	 * -1 means no count has been recorded yet.
	 */
	private int lastAccessedCount = -1;
	private int totalCount = -1;
	
	public MboSetResource(MboSet mboSet) throws RemoteException, MXException {
		this.mboSet = mboSet;
	}
	
	/**
	 * Close the MboSet when the resource is timeout
	 */
	@Override
	public void cleanUpCallBack() {
		// Close errors are only logged, because this callback declares no checked exceptions.
		if (mboSet != null)
			try {
				mboSet.close();
			} catch (Exception e) {
				OslcUtils.getLogger().debug(e.getMessage(), e);
			}
	}

	public MboSet getMboSet(){
		return mboSet;
	}
	public void setLastAccessedCount(int count){
		this.lastAccessedCount = count;
	}
	
	public int getLastAccessedCount(){
		return this.lastAccessedCount;
	}
	
	public int getTotalCount() throws RemoteException, MXException{
		// Counted once and cached, so rows added to or removed from the set later are not
		// reflected.
		if(this.totalCount == -1)
			this.totalCount = mboSet.count();
		return this.totalCount;
	}

}
