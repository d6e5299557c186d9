package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A GL account split into the segments of the organization's chart of accounts (GLCONFIGURE:
 * one row a segment with its order, length, name and the delimiter that follows it). An
 * organization without configuration has one segment.
 */
public class GLFormat
{
	private String[] segments;
	private String[] names;
	private String[] delimiters;

	public GLFormat(String value, String orgId) throws MXException
	{
		List<String[]> config = loadConfig(orgId);
		if (value == null)
			value = "";
		if (config.isEmpty())
		{
			segments = new String[] { value };
			names = new String[] { "GLACCOUNT" };
			delimiters = new String[] { "" };
			return;
		}
		int n = config.size();
		segments = new String[n];
		names = new String[n];
		delimiters = new String[n];
		String rest = value;
		for (int i = 0; i < n; i++)
		{
			String[] c = config.get(i);
			int length = Integer.parseInt(c[0]);
			names[i] = c[1];
			delimiters[i] = c[2] == null ? "" : c[2];
			String seg;
			if (i < n - 1 && delimiters[i].length() > 0)
			{
				int at = rest.indexOf(delimiters[i]);
				if (at < 0)
				{
					if (rest.length() > length)
						throw new MXApplicationException("system", "delreqd", new Object[] { value });
					seg = rest;
					rest = "";
				}
				else
				{
					seg = rest.substring(0, at);
					rest = rest.substring(at + delimiters[i].length());
				}
			}
			else
			{
				seg = rest;
				rest = "";
			}
			if (seg.length() > length)
				throw new MXApplicationException("system", "maxlength", new Object[] { value, names[i] });
			segments[i] = seg;
		}
	}

	/** {length, segment name, delimiter} of the organization's segments, in order. */
	private static List<String[]> loadConfig(String orgId) throws MXException
	{
		List<String[]> config = new ArrayList<String[]>();
		DBManager dbm = MaximoDD.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			try (PreparedStatement ps = con.prepareStatement("select gllength, segmentname, delimiter from glconfigure where orgid=? order by glorder"))
			{
				ps.setString(1, orgId == null ? "" : orgId);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
						config.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
				}
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
		return config;
	}

	/** The segments (empty for those the value leaves out). */
	public String[] getSegments()
	{
		return segments;
	}

	public String getSegmentName(int index)
	{
		return names[index];
	}

	/** The segments with their delimiters, trailing empty segments left out. */
	public String toDisplayString()
	{
		int last = segments.length - 1;
		while (last > 0 && segments[last].length() == 0)
			last--;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i <= last; i++)
		{
			sb.append(segments[i]);
			if (i < last)
				sb.append(delimiters[i]);
		}
		return sb.toString();
	}
}
