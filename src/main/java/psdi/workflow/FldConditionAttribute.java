/*
 * Checks a workflow condition expression by having the database prepare and run it as a where
 * clause on the table behind the process's object. An SQL error becomes a workflow
 * invalidCondition error that quotes the expression.
 */
package psdi.workflow;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A condition expression of a workflow record: it must be a valid where clause on the table of
 * the process's object (its :attribute binds are checked as the columns they name).
 */
public class FldConditionAttribute extends MboValueAdapter
{
	public FldConditionAttribute(MboValue mbv)
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		MboValue mbv = getMboValue();
		if (mbv.isNull())
			return;
		// The process is found by the record's processname and processrev; with no process or no
		// object name, the expression is not checked.
		MboRemote process = mbv.getMbo().getMboSet("$PROCESS", "WFPROCESS", "processname = :processname and processrev = :processrev").getMbo(0);
		if (process == null || process.isNull("OBJECTNAME"))
			return;
		String table = MXServer.getMXServer().getMaximoDD().getMboSetInfo(process.getString("OBJECTNAME")).getEntityName();
		// Turns binds into SQL: ":yes" becomes 1, ":no" becomes 0 and any other ":name" becomes
		// the column name, so "status = :yes and assetnum = :assetnum" becomes "status = 1 and
		// assetnum = assetnum".
		String where = mbv.getString().replaceAll("(?i):yes\\b", "1").replaceAll("(?i):no\\b", "0").replaceAll(":(\\w+)", "$1");
		psdi.server.DBManager dbm = MXServer.getMXServer().getDBManager();
		Connection con = dbm.getConnection(mbv.getMbo().getUserInfo().getConnectionKey());
		// "1 = 0" means no rows come back, so running the query only tests its syntax and column
		// names.
		try (PreparedStatement ps = con.prepareStatement("select 1 from " + table + " where 1 = 0 and (" + where + ")"))
		{
			ps.executeQuery().close();
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("workflow", "invalidCondition", new Object[] { mbv.getString() }, e);
		}
		finally
		{
			// The connection is freed by the same key on success and on error.
			dbm.freeConnection(mbv.getMbo().getUserInfo().getConnectionKey());
		}
	}
}
