package com.ibm.tivoli.maximo.optimization.util;

import java.util.Iterator;
import java.util.List;

public class MXODMInputLoadUtil {
	/**
	 * check if the passed string is null or "NULL".  If so then convert it to empty string
	 * 
	 * @param inputString
	 * @return inputString if it is not null or "NULL" otherwise returns empty String
	 */
	public static String checkNullString(String inputString)
	{
		String outputString = inputString;
		// The match ignores case, so "null", "Null" and "NULL" all become "". Any other text,
		// including blanks, is returned unchanged.
		if (inputString == null || inputString.equalsIgnoreCase("NULL"))
			  outputString = ""; //$NON-NLS-1$
		
		return outputString;
	}
	
	/**
	 * Join the list entries into a comma separated string, each entry wrapped in single quotes.
	 * 
	 * @param inputStringList
	 * @return the joined string, or empty String if the list is null or empty
	 */
	public static String getCommSeparateString(List inputStringList)
	{
		String outputString = null;
		
		// Example: ["A","B"] gives 'A','B', and one entry gives 'A' with no comma. A null element
		// is written as 'null'.
		if (inputStringList != null && !inputStringList.isEmpty())
		{
			for(Iterator addresscodes = inputStringList.iterator(); addresscodes.hasNext();)
			{
				if (outputString == null)
					outputString = "'"+addresscodes.next()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
				else
				{
					outputString = outputString + "," + "'"+addresscodes.next()+"'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}

			}
		}
		else
			outputString = ""; //$NON-NLS-1$
		
		return outputString;
	}
}
