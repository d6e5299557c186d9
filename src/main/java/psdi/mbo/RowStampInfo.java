package psdi.mbo;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The ROWSTAMP columns of the tables of a view: table name to view column name.
 */
public class RowStampInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	private LinkedHashMap<String, String> rowStamps = new LinkedHashMap<String, String>();

	public void addRowStamp(String tableName, String viewColumnName)
	{
		rowStamps.put(tableName, viewColumnName);
	}

	public String getRowStampColumnName(String tableName)
	{
		return rowStamps.get(tableName);
	}

	public int size()
	{
		return rowStamps.size();
	}
}
