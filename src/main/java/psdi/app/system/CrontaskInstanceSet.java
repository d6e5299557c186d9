/*
 * Set of cron task instance rows. It creates CrontaskInstance objects and only allows adds under a
 * definition that is new or has FULL access.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CrontaskInstanceSet extends MboSet implements CrontaskInstanceSetRemote
{
    static final long serialVersionUID = -7734733394009583136L;

    /**
	 * Constructor
	 */
	public CrontaskInstanceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
    }

    /**
	 * getMboInstance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
		return new CrontaskInstance(ms);
    }

    /**
	 * canAdd
	 */
	public void canAdd() throws MXException
	{
		try
		{
			MboRemote def = null;
			// When the owner is not a definition, def stays null and the add is allowed without a
			// check.
			if (getOwner() instanceof CrontaskDefRemote)
			{
				def = getOwner();
			}
			if (def != null)
			{
				// A definition not yet saved allows adds; otherwise its internal CRONACCESS value
				// must be FULL.
				if (
				 def.toBeAdded() ||
				 getTranslator().toInternalString("CRONACCESS",
				 def.getString("accesslevel")).equalsIgnoreCase("FULL"))
				{
					return;
				}
				else
				{
					throw new MXApplicationException("system", "CanOnlyAddFull");
				}
			}
		}
		catch (RemoteException e)
		{
			// A remote failure is logged and turned into an application error, since canAdd may
			// throw only MXException.
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(e);

			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
