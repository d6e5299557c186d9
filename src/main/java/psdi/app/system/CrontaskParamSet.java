/*
 * Set of parameter rows. It creates CrontaskParam objects and sets a flag on itself when
 * initialized.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CrontaskParamSet extends MboSet implements CrontaskParamSetRemote
{
        static final long serialVersionUID = 5721947198453325677L;

        /**
	 * Constructor
	 */
	public CrontaskParamSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * init
	 */
	public void init() throws MXException, RemoteException
	{
		setFlag(1L, true);
	}

	/**
	 * getMboInstance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CrontaskParam(ms);
	}
}
