package psdi.common.condition;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Evaluates a condition expression: a where clause on the object's table whose :attribute binds
 * take the values of the mbo. A fetched mbo is tested as its row; a new one with its values only.
 */
public class ExpressionCondition
{
	public boolean evaluateCondition(String expression, MboRemote mbo) throws MXException, RemoteException
	{
		SqlFormat sf = new SqlFormat(mbo, expression);
		String resolved = sf.format();
		String uid = mbo.getThisMboSet().getMboSetInfo().getUniqueIDName();
		String sql;
		boolean byRow = uid != null && !mbo.toBeAdded() && mbo.getThisMboSet().getMboSetInfo().isPersistent();
		if (byRow)
			sql = "select 1 from " + mbo.getThisMboSet().getMboSetInfo().getEntityName() + " where " + uid + "=? and (" + resolved + ")";
		else
			sql = "select 1 from (values(1)) x where (" + resolved + ")";
		Connection con = MXServer.getMXServer().getDBManager().getConnection(mbo.getUserInfo().getConnectionKey());
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			if (byRow)
				ps.setLong(1, mbo.getUniqueIDValue());
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		finally
		{
			MXServer.getMXServer().getDBManager().freeConnection(mbo.getUserInfo().getConnectionKey());
		}
	}

	/** The expression as a where clause of the set: binds from the set's owner, or the user. */
	public String toWhereClause(String expression, MboSetRemote set) throws MXException, RemoteException
	{
		SqlFormat sf = set.getOwner() != null ? new SqlFormat(set.getOwner(), expression) : new SqlFormat(set.getUserInfo(), expression);
		return sf.format();
	}
}
