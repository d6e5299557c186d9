package psdi.configure;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.logging.MXLogger;

/**
 * Database helper of the configuration tools, as far as tenant registration calls it: the native
 * column list of a table, and the tenant's template data (the rows of the registration tables
 * that carry its tenant id, and its copy of the template settings, MAXVARS).
 */
public class Util
{
	/** The tables whose rows of a tenant are its template data. */
	private static final String[] TEMPLATE_TABLES = { "maxpropvalue", "grpreassignauth", "groupuser", "person", "maxusermt", "maxuser", "maxvars" };

	private Connection con;
	private MXLogger logger;
	private String schemaOwner;

	public Util(Connection con, MXLogger logger, String schemaOwner)
	{
		this.con = con;
		this.logger = logger;
		this.schemaOwner = schemaOwner;
	}

	/**
	 * The columns of the table in the database, lower case, comma separated in column order.
	 */
	public String getColumnNamesNative(String tableName) throws SQLException
	{
		DatabaseMetaData md = con.getMetaData();
		ResultSet rs = md.getColumns(null, schemaOwner == null ? null : schemaOwner.toUpperCase(), tableName.toUpperCase(), null);
		StringBuilder cols = new StringBuilder();
		try
		{
			while (rs.next())
			{
				if (cols.length() > 0)
					cols.append(", ");
				cols.append(rs.getString("COLUMN_NAME").toLowerCase());
			}
		}
		finally
		{
			rs.close();
		}
		return cols.toString();
	}

	/**
	 * With delete, removes the tenant's template data from the tables that have a tenant id. When
	 * adding, copies the template settings (MAXVARS of tenant 0) to the tenant, which then sets its
	 * own groups in them; the other rows the caller copied carry the tenant id. The last argument,
	 * when set, limits the delete to one table.
	 */
	public void processTemplateData(int tenantID, boolean delete, String adminGroup, String allUserGroup,
			String newUserGroup, String tableName) throws SQLException
	{
		if (!delete)
		{
			String cols = getColumnNamesNative("maxvars");
			String values = cols.replace("tenantid", "?").replace("maxvarsid", "next value for maxseq");
			PreparedStatement ps = con.prepareStatement("insert into maxvars (" + cols + ") select " + values
				+ " from maxvars where tenantid = 0");
			try
			{
				ps.setInt(1, tenantID);
				ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
			return;
		}
		for (String table : TEMPLATE_TABLES)
		{
			if (tableName != null && !tableName.equalsIgnoreCase(table))
				continue;
			if (getColumnNamesNative(table).matches("(.*, )?tenantid(, .*)?"))
			{
				PreparedStatement ps = con.prepareStatement("delete from " + table + " where tenantid = ?");
				try
				{
					ps.setInt(1, tenantID);
					int n = ps.executeUpdate();
					if (logger != null && logger.isDebugEnabled())
						logger.debug(n + " template rows of tenant " + tenantID + " deleted from " + table);
				}
				finally
				{
					ps.close();
				}
			}
		}
	}
}
