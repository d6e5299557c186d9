package psdi.app.configure;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * An attribute's definition as configured (MAXATTRIBUTECFG), before the database configuration
 * applies it. It answers its field classes' questions: the attribute as it is now (MAXATTRIBUTE),
 * the attribute it copies (same as), its column and sequence in the database.
 */
public class MaxAttributeCfg extends Mbo implements MaxAttributeCfgRemote
{
	public MaxAttributeCfg(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The attribute as the data dictionary has it now (MAXATTRIBUTE), or null for a new one.
	 */
	public MboRemote getCurrentAttribute() throws MXException, RemoteException
	{
		return findRow("MAXATTRIBUTE", "objectname = :objectname and attributename = :attributename");
	}

	/**
	 * The attribute this one copies (SAMEASOBJECT, SAMEASATTRIBUTE): a row of this set, which may
	 * not be saved yet, else the saved row; null when there is none.
	 */
	public MboRemote getSameAsParent() throws MXException, RemoteException
	{
		if (isNull("sameasobject") || isNull("sameasattribute"))
			return null;
		MboRemote row;
		for (int i = 0; (row = getThisMboSet().getMbo(i)) != null; i++)
		{
			if (row != this && !row.toBeDeleted() && row.getString("objectname").equals(getString("sameasobject"))
					&& row.getString("attributename").equals(getString("sameasattribute")))
				return row;
		}
		return findRow("MAXATTRIBUTECFG", "objectname = :sameasobject and attributename = :sameasattribute");
	}

	/**
	 * Copies the parent's type, length, scale, domain and field class. With lock the type can't
	 * be changed here; with mustBe neither can length and scale (else they may grow).
	 */
	public void setValuesForSameAs(MboRemote parent, boolean lock, boolean mustBe) throws MXException, RemoteException
	{
		String[] attrs = { "maxtype", "length", "scale", "domainid", "classname" };
		for (int i = 0; i < attrs.length; i++)
		{
			if (parent.isNull(attrs[i]))
				setValueNull(attrs[i], 11L);
			else
				setValue(attrs[i], parent.getString(attrs[i]), 11L);
		}
		setFieldFlag("maxtype", READONLY, lock);
		setFieldFlag(new String[] { "length", "scale" }, READONLY, lock && mustBe);
	}

	/**
	 * The type, length and scale of an attribute the product defines (not user defined) stay
	 * as they are.
	 */
	public void preventInternalChanges() throws MXException, RemoteException
	{
		if (!getBoolean("userdefined"))
			setFieldFlag(new String[] { "maxtype", "length", "scale" }, READONLY, true);
	}

	/**
	 * Dates, times and numbers are shown in the user's locale; other types are not.
	 */
	public boolean getLocDefault() throws MXException, RemoteException
	{
		String t = getString("maxtype");
		return t.equals("DATE") || t.equals("DATETIME") || t.equals("TIME") || t.equals("DECIMAL") || t.equals("FLOAT")
				|| t.equals("AMOUNT") || t.equals("DURATION");
	}

	/**
	 * true when the table ENTITYNAME has the column COLUMNNAME in the database.
	 */
	public boolean nativeColumnExists() throws MXException, RemoteException
	{
		if (isNull("entityname") || isNull("columnname"))
			return false;
		DBManager dbm = MXServer.getMXServer().getDBManager();
		ConnectionKey key = getUserInfo().getConnectionKey();
		try (ResultSet rs = dbm.getConnection(key).getMetaData().getColumns(null, null, getString("entityname").toUpperCase(), getString("columnname").toUpperCase()))
		{
			return rs.next();
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * true when no row of the table holds a value in the column.
	 */
	public boolean columnIsEmpty() throws MXException, RemoteException
	{
		ConfigureServiceRemote cfgserv = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
		String table = getString("entityname");
		String column = getString("columnname");
		if (!cfgserv.isValidChar(table) || !cfgserv.isValidChar(column))
			throw new MXApplicationException("configure", "InvalidChar");
		return count("select count(*) from " + table + " where " + column + " is not null") == 0;
	}

	/**
	 * The domain must fit the attribute: the same type, and (checks bit 1) a length no longer
	 * than the attribute's, (checks bit 2) the same scale.
	 */
	public void validateDomain(String domainId, String title, String maxType, int length, int scale, int checks) throws MXException, RemoteException
	{
		if (domainId == null || domainId.length() == 0)
			return;
		SqlFormat sqf = new SqlFormat(this, "domainid = :1");
		sqf.setObject(1, "MAXDOMAIN", "DOMAINID", domainId);
		MboRemote domain = findRow("MAXDOMAIN", sqf.format());
		if (domain == null)
			return;
		if ((!domain.isNull("maxtype") && !domain.getString("maxtype").equals(maxType))
				|| ((checks & 1) != 0 && domain.getInt("length") > length)
				|| ((checks & 2) != 0 && domain.getInt("scale") != scale))
			throw new MXApplicationException("configure", "DomainMismatch", new Object[] { domainId, title });
	}

	/**
	 * An attribute that copies another may not have a smaller scale (checkLength: nor a smaller
	 * length) than its parent, since the parent's values are copied into it.
	 */
	public void sameAsMiscChecks(MboRemote attribute, boolean checkLength) throws MXException, RemoteException
	{
		MboRemote parent = ((MaxAttributeCfgRemote) attribute).getSameAsParent();
		if (parent == null)
			return;
		if (attribute.getInt("scale") < parent.getInt("scale") || (checkLength && attribute.getInt("length") < parent.getInt("length")))
			throw new MXApplicationException("configure", "SameAsMismatch", new Object[] {
				attribute.getString("attributename"), parent.getString("objectname") + "." + parent.getString("attributename") });
	}

	/**
	 * The sequence that fills the column now (MAXSEQUENCE of the table and column): its name,
	 * or { null } when there is none.
	 */
	public String[] getSequenceInfo() throws MXException, RemoteException
	{
		return new String[] { firstValue("select sequencename from maxsequence where tbname = ? and name = ?", getString("entityname"), getString("columnname")) };
	}

	/**
	 * true when MAXSEQUENCE names the sequence, or (inDatabase) the database has it.
	 */
	public boolean sequenceExists(String sequenceName, boolean inDatabase) throws MXException, RemoteException
	{
		String name = sequenceName.toUpperCase();
		if (count("select count(*) from maxsequence where upper(sequencename) = ?", name) > 0)
			return true;
		return inDatabase && count("select count(*) from syscat.sequences where seqname = ?", name) > 0;
	}

	/** The first row of the object that the where clause (binding this mbo's values) finds. */
	private MboRemote findRow(String objectName, String where) throws MXException, RemoteException
	{
		MboSetRemote ms = MXServer.getMXServer().getMboSet(objectName, getUserInfo());
		try
		{
			ms.setWhere(new SqlFormat(this, where).format());
			ms.reset();
			return ms.getMbo(0);
		}
		finally
		{
			ms.close();
		}
	}

	private int count(String sql, String... params) throws MXException, RemoteException
	{
		return Integer.parseInt(firstValue(sql, params));
	}

	/** The first column of the query's first row (null when there is none). */
	private String firstValue(String sql, String... params) throws MXException, RemoteException
	{
		DBManager dbm = MXServer.getMXServer().getDBManager();
		ConnectionKey key = getUserInfo().getConnectionKey();
		try (PreparedStatement ps = dbm.getConnection(key).prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i].toUpperCase());
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}
}
