package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <b>Title:</b> MaxRowStampSet<br>
 */
public class MaxRowStampSet extends MboSet implements MboSetRemote
{
	/**
	 * Keep this value fixed so serialized instances stay compatible across builds.
	 */
	static final long serialVersionUID = 6272162094984373784L;

	/**
	 * MaxRowStampSet
	 * 
	 * @param ms
	 *            the MboServerInterface
	 * @throws RemoteException
	 *             for any remote exception
	 */
	public MaxRowStampSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * getMboInstance
	 * 
	 * @param ms
	 *            the MboSet
	 * @return the MaxRowStamp instance
	 * @throws MXException
	 *             for any MXException
	 * @throws RemoteException
	 *             for any RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Every row this set creates or fetches is a MaxRowStamp.
		return new MaxRowStamp(ms);
	}

}
