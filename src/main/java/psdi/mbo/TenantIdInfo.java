package psdi.mbo;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The TENANTID columns of the tables of a view: table name to view column name.
 */
public class TenantIdInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	private LinkedHashMap<String, String> tenantIds = new LinkedHashMap<String, String>();

	public void addTenantIdData(String tableName, String viewColumnName)
	{
		tenantIds.put(tableName, viewColumnName);
	}

	public String getTenantIdColumnName(String tableName)
	{
		return tenantIds.get(tableName);
	}

	public int size()
	{
		return tenantIds.size();
	}
}
