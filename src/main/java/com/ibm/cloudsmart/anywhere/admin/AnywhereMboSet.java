/*
 * Set base class whose copyFrom copies every row of another set into this one and carries over
 * each row's pending-deletion mark.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AnywhereMboSet extends MboSet {

	public AnywhereMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	public void copyFrom(MboSetRemote mboset) throws MXException,RemoteException 
	{
		for(int xx=0;;xx++) {
			MboRemote mbo = mboset.getMbo(xx);
			if(mbo==null) {
				break;
			}
			mbo.copy(this);
			
			if (mbo.toBeDeleted())
			{
					// getMbo(xx) is the copy just made only if this set was empty before the call,
					// as a set opened with the 1=0 where clause is.
					getMbo(xx).setDeleted(true);
			}
		}
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return null;
	}
}
