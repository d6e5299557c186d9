/*
 * Set class for domain value condition records; the framework calls getMboInstance to create each
 * member, and this set always returns a MaxDomValCondition bound to it.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxDomValConditionSet extends MboSet implements MboSetRemote {
	
	public MaxDomValConditionSet(MboServerInterface ms) throws RemoteException
	{
	   super(ms);
	}
    
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
	  return new MaxDomValCondition(ms);  
	}
}
