/*
 * One parameter row of a cron task instance. It must be added under an instance, which supplies
 * its keys, and its name and description cannot be edited by users.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CrontaskParam extends Mbo implements CrontaskParamRemote
{
    static final long serialVersionUID = 5846592218149144298L;

    /**
	 * Constructor
	 */
	public CrontaskParam(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * init
	 */
	public void init()
	{
		setFlag(4L,true);
		// Users may only change the other fields, such as the display value; instance code writes
		// these two with NOACCESSCHECK.
		setFieldFlag(new String[]{"parameter", "description"}, READONLY, true) ;
	}

	/**
	 * add
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();

		// Adding under any owner other than an instance fails with OwnerToBeInstance.
		if (owner instanceof CrontaskInstanceRemote)
		{
			setValue("crontaskname",owner.getString("crontaskname"), NOACCESSCHECK);
			setValue("instancename",owner.getString("instancename"), NOACCESSCHECK);
		}
		else
			throw new MXApplicationException("system","OwnerToBeInstance");
	}

	/**
	 * getCrontaskInstance
	 */
	public CrontaskInstanceRemote getCrontaskInstance() throws MXException, RemoteException
	{
		// Returns the owning instance when there is one, otherwise the first instance matching
		// both the task name and the instance name.
		MboRemote owner = getOwner();
		if (owner != null && owner instanceof CrontaskInstanceRemote)
		   return (CrontaskInstanceRemote) owner;

		return (CrontaskInstanceRemote) getMboSet("$parent","crontaskinstance","crontaskname=:crontaskname and instancename=:instancename").getMbo(0);
	}
}
