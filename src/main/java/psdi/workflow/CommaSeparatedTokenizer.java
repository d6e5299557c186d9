package psdi.workflow;

/**
 * This class will help tokenize a comma separated string similar to StringTokenizer.
 * Tokens are split at comma only, so tokens such as user and role names may contain spaces.
 */
public class CommaSeparatedTokenizer 
{
	private char[] characters;
	boolean hasMore;
	String nextToken;
	int cursor;
	int numChar;
	
	public CommaSeparatedTokenizer(String s)
	{
		characters = s.toCharArray();
		numChar = characters.length;
		cursor = 0;
		computeNextToken();
	}
	
	/**
	 * Empty fields yield empty strings, so "a,,b" gives a, "", b. A trailing comma adds no token,
	 * and empty input gives none.
	 */
	private void computeNextToken()
	{
		hasMore = cursor < numChar;
		
		if(hasMore)
		{
		    int tokenCursor = 0;
		    char[] tokenChars = new char[numChar-cursor];
		    
		    while(cursor < numChar && characters[cursor] != ',')
		    {
		        tokenChars[tokenCursor] = characters[cursor];
		        tokenCursor++;
		        cursor++;
		    }
		    
		    // Skips the comma, or steps past the end when no comma remained.
		    cursor++;
		    
		    if(tokenCursor == 0)
		    {
		        nextToken = "";
		    }
		    else
		    {
		        nextToken = new String(tokenChars, 0, tokenCursor);
		    }
		}
	}
	
	public boolean hasMoreTokens()
	{
		return hasMore;
	}
	
	public String nextToken()
	{
		if(hasMore)
		{
			String retVal = nextToken;
			computeNextToken();
			return retVal;
		}
		else
		{
			// Returns null once the tokens are used up, instead of throwing.
			return null;
		}
	}
	
}
