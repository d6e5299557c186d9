/*
 * Loads rows of the condition table into per-condition objects and keeps, per condition number, a
 * small MaxCondition wrapper holding the row's conditionid and whether it is expression-only.
 * reload rebuilds the whole map from one query, reload(key) refreshes or drops a single entry, and
 * get loads a missing key on demand. All three are synchronized on the instance and share the
 * conditions map, which init must create before any of them runs. The full condition objects go to
 * the shared repository through addToRepository, while the map holds only the wrapper used to find
 * them.
 */
package psdi.common.condition;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import psdi.mbo.MaximoCache;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.CachedObject;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/*
**
** Caches the Condition entries from the table condition.
**
*/
public class MaxConditionCache implements MaximoCache, FixedLoggers
{
	/*
	 ** store the condition wrappers in a hash table by condition number
	 */
	private HashMap<String, MaxCondition> conditions = null;

	/**
	 * One evaluator shared by every instance, so the caches of all tenants hand out the same
	 * object.
	 */
	static ExpressionCondition expressionEvaluator = new ExpressionCondition();

	// NOTE: this constructor is package private
	MaxConditionCache()
	{
	}

	public static ExpressionCondition getExpressionEvaluator()
	{
		return expressionEvaluator;
	}

	/*
	 * @return the name of the cache
	 */
	public String getName() {
		return "MaxConditionCache";
	}

	/*
	 * initialize the cache
	 * @return void
	 */
	public void init() throws MXException
	{
		conditions = new HashMap<String, MaxCondition>();
	}

	/*
	 * reload the data in the cache
	 * @return void
	 */
	public synchronized void reload() throws MXException
	{
		// Stays 0 when multitenancy is off, since the tenantid column is read only when it is on.
		int tenantId = 0;
		// Clearing first means rows deleted from the table vanish from the map; if the query then
		// fails, the map stays empty until a later load.
		conditions.clear();

		PreparedStatement s = null;
		ResultSet rs = null;
		Connection con = null;
		ConnectionKey sKey = null;
		boolean isExp = false;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (con != null) {
				s = con.prepareStatement("select * from condition");
				rs = s.executeQuery();
				while (rs.next())
				{
					String conditionNum = rs.getString("conditionnum");
					String exp = rs.getString("expression");
					String className = rs.getString("classname");
					// getInt gives 0 for SQL NULL, so only an explicit 1 in nocaching marks the
					// condition as not cachable; 0 or NULL leave it cachable.
					boolean cachable = (rs.getInt("nocaching") != 1);
					long uniqueId = rs.getLong("conditionid");

					if (MXServer.isMTEnabled())
					{
						tenantId = 	rs.getInt("tenantid");
					}

					CachedObject info = null;
					// A null or blank classname, e.g. "  ", makes an expression-only condition
					// flagged isExp; any other value builds a class-based one with the expression
					// passed along.
					if (className == null || className.trim().equals("")) {
						info = new MaxConditionBase(conditionNum, exp, tenantId, uniqueId);

						isExp = true;		
					}
					else 
					{
						info = new MaxConditionBase(conditionNum, className, exp, false, tenantId, uniqueId);
						isExp = false;
					}					

					((MaxConditionBase) info).setMboCachable(cachable);

					// The full object lives in the shared repository; the map keeps only the id
					// and the expression flag.
					info.addToRepository();

					MaxCondition wrapperInfo = new MaxCondition(uniqueId, isExp);
					// Keyed by conditionnum, so a later row with the same number replaces the
					// earlier wrapper.
					conditions.put(conditionNum, wrapperInfo);
				}
			}

		}
		catch (SQLException e1)
		{
			// The SQL error code becomes the single message parameter, e.g. code 942 is passed as
			// the string "942".
			Object[] params =
			{ (new Integer(e1.getErrorCode())).toString() };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException e2)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(e2);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			// Each close sits in its own try so a failure in one still lets the next resource be
			// released, and cleanup errors never replace the exception thrown above.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (SQLException ignored)
			{
			}

			try
			{
				if (s != null)
				{
					s.close();
				}
			}
			catch (SQLException ignored)
			{
			}

			try
			{
				if (con != null) {
					// The connection is handed back through its system key rather than closed
					// directly.
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/*
	 * reload the specific data for the key
	 * @return void
	 */
	public synchronized void reload(String key) throws MXException
	{
		int tenantId = 0;
		
		ResultSet rs = null;
		PreparedStatement s = null;
		Connection con = null;
		ConnectionKey sKey = null;
		boolean isExp = false;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			s = con.prepareStatement("select * from condition where conditionnum=?");

			s.setString(1, key);
			rs = s.executeQuery();
			// found tells a key with rows apart from one with none, which decides between
			// refreshing the entry and evicting it.
			boolean found = false;
			while (rs.next())
			{
				found = true;
				String className = rs.getString("classname");
				boolean cachable = (rs.getInt("nocaching") != 1);
				long uniqueId = rs.getLong("conditionid");

				if (MXServer.isMTEnabled())
				{
					tenantId = 	rs.getInt("tenantid");
				}

				CachedObject info = null;
				if (className == null || className.trim().equals("")) {
					info = new MaxConditionBase(key, rs.getString("expression"), tenantId, uniqueId);
					isExp = true;
				}
				else 
				{
					info = new MaxConditionBase(key, className, rs.getString("expression"), false, tenantId, uniqueId);
					isExp = false;
				}			
				
				((MaxConditionBase) info).setMboCachable(cachable);

				info.addToRepository();

				MaxCondition wrapperInfo = new MaxCondition(uniqueId, isExp);
				conditions.put(key, wrapperInfo);
			}
			if (found)
			{
				return;
			}

			// the condition no longer exists: drop it from the cache and the repository
			MaxCondition fnd = conditions.get(key);
			// When the row is gone but an entry is cached, its conditionid drops the matching
			// objects from the repository before the key leaves the map; when nothing was cached
			// the method does nothing more.
			if (fnd != null)
			{
				long id = get(key).getID();
				conditions.remove(key);
				CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MaxConditionCache.MAXCONDITION").clearTenant(id);
				return;
			}

		}
		catch (SQLException e1)
		{
			Object[] params =
			{ (new Integer(e1.getErrorCode())).toString() };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException e2)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(e2);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (SQLException ignored)
			{
			}
			try
			{
				if (s != null)
				{
					s.close();
				}
			}
			catch (SQLException ignored)
			{
			}

			try
			{
				if (con != null) {
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/*
	 * @return The cached condition for the key, loading it if not yet cached.
	 */
	public synchronized MaxCondition get(String key)
	{
		// A miss calls reload(key) under the same lock; any exception, or a key with no row,
		// yields null, so callers must handle null.
		MaxCondition found = conditions.get(key);
		if (found == null)
		{
			try
			{
				reload(key);
				return conditions.get(key);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		else
		{
			return found;
		}

	}
}
