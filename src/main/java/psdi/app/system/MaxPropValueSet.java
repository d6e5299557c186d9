/*
 * Collection of property value rows; each row it creates is a MaxPropValue, and MaxPropInstanceSet
 * overrides this to create instance rows.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxPropValueSet extends MboSet implements MaxPropValueSetRemote
{
    static final long serialVersionUID = 4594671939279155616L;
    
	public MaxPropValueSet(MboServerInterface ms) throws RemoteException { super(ms); }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
    	return new MaxPropValue(ms);
    }
}
