package com.ibm.tivoli.maximo.dbmanage.transform;

import com.ibm.tivoli.maximo.dbmanage.ServerType;

import java.sql.Connection;
import java.sql.SQLException;

import psdi.util.StringUtility;

public class SQLSpecificTransformFactory
{
	/**
	 * The connection decides the transform. SQL Server needs the connection so it can reserve
	 * sequence values, and any other server type gets an EmptyTransform.
	 */
	public static SQLSpecificTransform getSQLSpecificTransform(Connection con) throws SQLException
	{		
		ServerType serverType = ServerType.findServerType(con);
		
		if (serverType.equals(ServerType.DB2))
		{
			return new DB2SqlTransform();
		}
		else if (serverType.equals(ServerType.SQLServer))
		{
			return new SQLServerTransform(con);
		}
		else
		{
			return new EmptyTransform();
		}
	}
		
	/**
	 * replace the occurrence of sysdate in the passed in sql with the passed in
	 * replacement.
	 * 
	 * This method returns the sql unchanged if it is null or shorter than 7 characters
	 * 
	 * @param sql
	 * @param sysdateReplacement
	 * @return sql with replaced string
	 */
	public static String fixSysDate(String sql, String sysdateReplacement)
	{
		if (sql != null && sql.length() >= 7)
		{
			// Only INSERT and UPDATE statements are rewritten; any other statement is returned
			// unchanged.
			String command = sql.trim().substring(0,6);
			
			if (command.equalsIgnoreCase("insert") || command.equalsIgnoreCase("update"))
			{
				//we blank the quotes in the clone of the sql to keep the index correct and avoid
				//replacing sysdate inside string literals
				
				String guide = sql.toLowerCase();
				
				// A match at index 0 would be the command itself, so a positive index is required.
				if (guide.indexOf("sysdate") > 0)
				{
					guide = StringUtility.blankQuotes(guide);
					
					int searchStart = 0;
								
					int sysdataPosition;
					
					for (
							sysdataPosition = guide.indexOf("sysdate", searchStart); 
							sysdataPosition > 0;
							sysdataPosition = guide.indexOf("sysdate", searchStart)
						)
					{
						boolean okay = false;

						char precede = guide.charAt(sysdataPosition - 1);

						// A match counts only as a whole token. It must be preceded by whitespace,
						// ',', '(' or '=', so "last_sysdate" is left alone.
						okay = (Character.isWhitespace(precede) || precede == ',' || precede == '(' || precede == '=');

						// The end of the string counts as a valid following character.
						char succede = (guide.length() > sysdataPosition + 7) ? guide.charAt(sysdataPosition + 7) : ' ';

						okay = okay && (Character.isWhitespace(succede) || succede == ',' || succede == ')');

						if (okay)
						{
							//replace sysdate for this location
							StringBuffer strBuf = new StringBuffer();

							strBuf.append(sql.substring(0, sysdataPosition));

							strBuf.append(sysdateReplacement);

							strBuf.append(sql.substring(sysdataPosition + 7));

							sql = strBuf.toString();
														
							//keep corresponding guide string at the same length so we dont mess up the index
							strBuf = new StringBuffer();
													
							// Both strings get the same replacement so they stay equal in length.
							// Positions found in the guide then keep pointing at the same text in
							// sql.
							strBuf.append(guide.substring(0, sysdataPosition));

							strBuf.append(sysdateReplacement);

							strBuf.append(guide.substring(sysdataPosition + 7));

							guide = strBuf.toString();
						}

						// The search moves on by one character whether or not this match was
						// replaced.
						searchStart = sysdataPosition + 1;
					}
				}
			}			
		}		
		
		return sql;		
	}
}
