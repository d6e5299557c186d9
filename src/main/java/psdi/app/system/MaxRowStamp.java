package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * <b>Title:</b> MaxRowStamp<br>
 */
public class MaxRowStamp extends Mbo implements MboRemote
{
	/**
	 * Keep this value fixed so serialized instances stay compatible across builds.
	 */
	static final long serialVersionUID = 8615717051109827147L;

	/**
	 * Constructor for the MaxRowStamp class.
	 * 
	 * @param ms
	 *            the owner mbo set
	 * @throws RemoteException
	 *             for any remote exception
	 */
	public MaxRowStamp(MboSet ms) throws RemoteException
	{
		super(ms);
	}

}
