/*
 * Rewrites SQL statements for SQL Server before they run. It replaces sysdate with getdate()
 * through the shared factory helper. In INSERT statements it also replaces each name.nextval with
 * a literal number reserved from a sequence provider bound to the connection given at
 * construction. Within one statement, repeated references to the same sequence get one shared
 * reserved value. The constructor initialises the provider, so it must complete before transform
 * or nextval is called.
 */
package com.ibm.tivoli.maximo.dbmanage.transform;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import psdi.util.MaxSequenceProvider;

/**
 * Some SQL-Specific Transformations that cannot be automated.
 */
public class SQLServerTransform implements SQLSpecificTransform
{
	/**
	 * Initialised in the constructor against con; getSequenceNextValue draws every reserved value
	 * from it.
	 */
	MaxSequenceProvider msp;
	Connection con;
	public SQLServerTransform(Connection con) throws SQLException
	{
		this.con = con;
		
		msp = new MaxSequenceProvider();
		
		msp.init(con, false); 
	}
	
	/**
	 * Some SQL-Specific Transformations that cannot be automated.
	 * Currently in use:
	 * * replacing sysdate with per RDBMS equivalent
	 * * replacing sequence.nextval in inserts with a reserved value
	 * 
	 */
	public String transform(String sql) throws SQLException
	{		
		sql = SQLSpecificTransformFactory.fixSysDate(sql, "getdate()");
				
		// substring(0,6) needs at least six characters after trimming, so very short statements
		// cannot pass through this check.
		boolean isInsert = sql.trim().substring(0,6).equalsIgnoreCase("insert");
		
		if (isInsert)
		{
			// same sequence within one statement gets the same value
			HashMap<String, String> nextValMap = new HashMap<String, String>();
						
			int nextValLocation;
			// The search restarts from the beginning after each rewrite and ends because every
			// pass removes one ".nextval" and inserts only a number.
			for (
					nextValLocation = sql.toLowerCase().indexOf(".nextval"); 
					nextValLocation != -1; 
					nextValLocation = sql.toLowerCase().indexOf(".nextval")
				)
			{						
				int startIndex = nextValLocation - 1;
				char startChar = sql.charAt(startIndex);
				
				// Walks back from the dot to the nearest comma, parenthesis or space to find where
				// the sequence name starts; for "values (wosq.nextval," the scan stops at '(' and
				// yields WOSQ.
				while (
						startChar != ',' 
					&&  startChar != ')'
					&&  startChar != ' '
					&&  startChar != '(' 
				) 
				{
					startIndex--;

					startChar = sql.charAt(startIndex);
				}
								
				String seqName = sql.substring(startIndex + 1, nextValLocation).trim().toUpperCase();
												
				// Looks up the uppercased name so that a second "wosq.nextval" in the same insert
				// reuses the number reserved for the first.
				String nextSeqValue = nextValMap.get(seqName);
				
				if (nextSeqValue == null)
				{
					nextSeqValue = getSequenceNextValue(seqName);
					
					nextValMap.put(seqName, nextSeqValue);
				}
																
				StringBuffer strBuf = new StringBuffer();
				
				strBuf.append(sql.substring(0, startIndex + 1));
				
				strBuf.append(nextSeqValue);
				
				// Adding 8 skips exactly the length of ".nextval".
				strBuf.append(sql.substring(nextValLocation + 8));
								
				sql = strBuf.toString();
			}
		}
		
		return sql;
	}
	
    /**
     * Reserves the next value for the sequence through msp.getUniqueID and returns it as a decimal
     * string for direct insertion into the SQL.
     */
    public String getSequenceNextValue(String seqName) throws SQLException {
    	Long maxReserved = null;
    	
    	String sequence = seqName.toUpperCase();
    	
		maxReserved = msp.getUniqueID(con, sequence);
		
		return maxReserved.toString();
    }	
	
	public String nextval(String seqName) throws SQLException
	{
        return getSequenceNextValue(seqName);
	}
}
