package psdi.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Unique ids from the table MAXSEQUENCE, for databases where a sequence cannot be used in
 * the statement itself. The row of a sequence (column SEQUENCENAME) holds in MAXRESERVED
 * the last id handed out; taking ids raises it.
 *
 * Without caching (the default, and init(con, false)) each id is reserved on its own in the
 * caller's connection and transaction. With caching, on a connection in auto-commit (where a
 * reservation is committed at once), blocks of RANGE ids (column RANGE, at least 1) are reserved
 * at once and handed out from memory; in a transaction each id is still reserved on its own.
 */
public class MaxSequenceProvider
{
	private boolean cache = false;

	/** Per sequence: {next id to give, last id reserved}. */
	private final HashMap<String, long[]> reserved = new HashMap<String, long[]>();

	public MaxSequenceProvider()
	{
	}

	public void init(Connection con, boolean cache)
	{
		this.cache = cache;
		reserved.clear();
	}

	/** The next id of the sequence. */
	public synchronized long getUniqueID(Connection con, String sequenceName) throws SQLException
	{
		String seq = sequenceName.toUpperCase();
		if (!cache || !con.getAutoCommit())
			return reserve(con, seq, 1);
		long[] block = reserved.get(seq);
		if (block == null || block[0] > block[1])
		{
			int range = getRange(con, seq);
			long last = reserve(con, seq, range);
			block = new long[] { last - range + 1, last };
			reserved.put(seq, block);
		}
		return block[0]++;
	}

	/** Raises MAXRESERVED by count and returns the new value, the last id reserved. */
	private long reserve(Connection con, String seq, int count) throws SQLException
	{
		PreparedStatement up = con.prepareStatement(
				"update maxsequence set maxreserved = maxreserved + ? where upper(sequencename) = ?");
		try
		{
			up.setInt(1, count);
			up.setString(2, seq);
			if (up.executeUpdate() == 0)
				throw new SQLException("No MAXSEQUENCE row for sequence " + seq);
		}
		finally
		{
			up.close();
		}
		PreparedStatement sel = con.prepareStatement(
				"select max(maxreserved) from maxsequence where upper(sequencename) = ?");
		try
		{
			sel.setString(1, seq);
			ResultSet rs = sel.executeQuery();
			rs.next();
			return rs.getLong(1);
		}
		finally
		{
			sel.close();
		}
	}

	private int getRange(Connection con, String seq) throws SQLException
	{
		PreparedStatement sel = con.prepareStatement(
				"select max(range) from maxsequence where upper(sequencename) = ?");
		try
		{
			sel.setString(1, seq);
			ResultSet rs = sel.executeQuery();
			int range = rs.next() ? rs.getInt(1) : 1;
			return range < 1 ? 1 : range;
		}
		finally
		{
			sel.close();
		}
	}
}
