package psdi.txn;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/**
 * One database transaction over several participants (the mbo sets to save, and the related
 * sets of their mbos): each is validated and written, then the connections of their users are
 * committed together, or rolled back when any part fails.
 */
public class MXTransaction implements FixedLoggers
{
	private List<Transactable> participants = new ArrayList<Transactable>();
	private HashMap<Object, Object> properties = new HashMap<Object, Object>();
	private boolean saving = false;
	private Transactable home = null;

	public MXTransaction()
	{
	}

	/** The own transaction of a set: saved without participants, it saves that set. */
	public MXTransaction(Transactable home)
	{
		this.home = home;
	}

	/** Joins a participant (once). */
	public void add(Transactable t)
	{
		if (t != null && !participants.contains(t))
			participants.add(t);
	}

	/** Joins the participants of another transaction. */
	public void add(MXTransaction other)
	{
		if (other == null || other == this)
			return;
		for (Transactable t : other.participants)
			add(t);
		properties.putAll(other.properties);
	}

	/** Drops a participant (a Transactable, e.g. an mbo set); anything else is ignored. */
	public void remove(Object t)
	{
		participants.remove(t);
	}

	public void put(Object key, Object value)
	{
		properties.put(key, value);
	}

	public Object get(Object key)
	{
		return properties.get(key);
	}

	/**
	 * Validates and writes every participant (and the related sets that appear meanwhile), then
	 * commits; on failure rolls back and passes the error on.
	 */
	public void save() throws MXException, RemoteException
	{
		if (saving)
			return;
		if (participants.isEmpty() && home != null)
			add(home);
		saving = true;
		LinkedHashSet<ConnectionKey> keys = new LinkedHashSet<ConnectionKey>();
		List<Transactable> done = new ArrayList<Transactable>();
		try
		{
			for (int i = 0; i < participants.size(); i++)
			{
				Transactable t = participants.get(i);
				if (t instanceof MboSetRemote)
				{
					UserInfo ui = ((MboSetRemote) t).getUserInfo();
					if (ui != null)
						keys.add(ui.getConnectionKey());
				}
				t.validateTransaction(this);
				t.fireEventsBeforeDB(this);
				t.saveTransaction(this);
				t.fireEventsAfterDB(this);
				done.add(t);
				if (t instanceof psdi.mbo.MboSet)
				{
					for (Object r : relatedOf((psdi.mbo.MboSet) t))
						add((Transactable) r);
				}
			}
			DBManager dbm = MXServer.getMXServer().getDBManager();
			for (ConnectionKey k : keys)
			{
				Connection c = dbm.getConnection(k);
				try
				{
					c.commit();
				}
				finally
				{
					dbm.freeConnection(k);
				}
			}
		}
		catch (Exception e)
		{
			rollback(keys);
			for (Transactable t : done)
			{
				try
				{
					t.rollbackTransaction(this);
				}
				catch (Exception ignored)
				{
				}
			}
			saving = false;
			participants.clear();
			if (e instanceof MXException)
				throw (MXException) e;
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		try
		{
			for (Transactable t : done)
				t.commitTransaction(this);
			for (Transactable t : done)
				t.fireEventsAfterDBCommit(this);
		}
		finally
		{
			saving = false;
			participants.clear();
		}
	}

	private static List<?> relatedOf(psdi.mbo.MboSet set)
	{
		return set.getRelatedSetsToSave();
	}

	private void rollback(LinkedHashSet<ConnectionKey> keys)
	{
		try
		{
			DBManager dbm = MXServer.getMXServer().getDBManager();
			for (ConnectionKey k : keys)
			{
				Connection c = dbm.getConnection(k);
				try
				{
					c.rollback();
				}
				finally
				{
					dbm.freeConnection(k);
				}
			}
		}
		catch (Exception e)
		{
			MAXIMOLOGGER.error(e);
		}
	}
}
