/*
 * Set for variable type rows. The base set calls getMboInstance to build each member as a
 * MaxVarType, and nothing else is overridden.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxVarTypeSet extends MboSet implements MaxVarTypeSetRemote
{
	static final long serialVersionUID = 3289407074908853624L;

	public MaxVarTypeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxVarType(ms);
	}
}
