package com.ibm.tivoli.maximo.dbmanage.transform;

import java.sql.SQLException;

/**
 * Some SQL-Specific Transformations that cannot be automated.
 */
public class DB2SqlTransform implements SQLSpecificTransform
{
	/**
	 * Some SQL-Specific Transformations that cannot be automated.
	 * Currently in use:
	 * * replacing sysdate with per RDBMS equivalent
	 * * replacing sequence.nextval in inserts with the DB2 form
	 * 
	 */
	public String transform(String sql) throws SQLException
	{
		sql = SQLSpecificTransformFactory.fixSysDate(sql, "current timestamp");
				
		// Assumes the trimmed statement is at least six characters long; only INSERT statements
		// get sequence rewriting.
		boolean isInsert = sql.trim().substring(0,6).equalsIgnoreCase("insert");
		
		if (isInsert)
		{
			int nextValLocation;
			// The scan restarts from the beginning after each rewrite. It ends because the
			// replacement text never contains ".nextval".
			for (
					nextValLocation = sql.toLowerCase().indexOf(".nextval"); 
					nextValLocation != -1; 
					nextValLocation = sql.toLowerCase().indexOf(".nextval")
				)
			{						
				int startIndex = nextValLocation - 1;
				char startChar = sql.charAt(startIndex);
				
				// Walks back to the character just before the sequence name. A qualified name such
				// as "s.seq" is kept whole.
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
								
				String seqName = sql.substring(startIndex + 1, nextValLocation).trim();
				
				seqName = seqName.toUpperCase();
																
				StringBuffer strBuf = new StringBuffer();
				
				strBuf.append(sql.substring(0, startIndex + 1));
				
				strBuf.append(nextval(seqName));
				
				// 8 is the length of ".nextval", so the suffix is dropped. For example "values
				// (myseq.nextval)" becomes "values (NEXTVAL FOR MYSEQ)".
				strBuf.append(sql.substring(nextValLocation + 8));
						
				sql = strBuf.toString();
			}
		}
		
		return sql;
	}
		
	public String nextval(String seqName) throws SQLException
	{
        return "NEXTVAL FOR " + seqName;
	}
}
