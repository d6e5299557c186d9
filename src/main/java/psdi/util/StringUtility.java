package psdi.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.List;

public class StringUtility {
	
	/**
	 * Creates a comma separated String of the values in the specified Collection
	 * @param items the items to put in the comma separated String
	 * @return the created comma separated String
	 */
	public static String createCommaString(Collection<String> items){
		// The collection must not be null. Null elements appear as "null".
		return createListString(", ", items.toArray(new String[items.size()]));
	}
	
	
	/**
	 * Creates a String of list items separated by the separator of the values in the specified String[]
	 * @param separator the String to put between the values in the list
     * @param items the items to put in the comma separated String
	 * @return the created list String
	 */
	public static String createListString(String separator, String[] items) {
        
        // An empty array gives "". A null array throws.
        if (items.length == 0)
            return "";
        
        int i = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(items[i]);
        for (i = 1; i < items.length; i++) {
            sb.append(separator).append(items[i]);
        }

        return sb.toString();
    }	
	
	
	/**
	 * Creates a comma separated String of the values in the specified String[]
	 * @param items the items to put in the comma separated String
	 * @return the created comma separated String
	 */
	public static String createCommaString(String... items){
	    return createListString(", ", items);
	}
	
	
	/**
	 * Returns whether the specified String is null, empty, or whitespace only
	 */
	public static boolean isEmpty(String s){
		// Whitespace-only strings count as empty.
		return s == null || s.trim().equals("");
	}
	
	
	/**
	 * Finds all text inside single quotes (') and replaces those characters with 
	 * an X character.  Also handles duplicated single (') quotes
	 * @param s the String to be transformed
	 */
	public static String blankQuotes(String s){

		// Null and blank input are returned unchanged.
		if(StringUtility.isEmpty(s)){
			return s;
		}
		
		//find all characters in quotes and replace with X
		char[] ca = s.toCharArray();
		int numChar = ca.length;
		
		boolean inQuote = false;
		int c = 0;

		while(c < numChar){
		
			if(inQuote){
				//if it is a single quote, either end of string or duplicated quote
				if(ca[c] == '\''){
					// A quote in the last position closes the quoted text.
					if(c+1 == numChar){
						inQuote = false;
					}
					else if(ca[c+1] == '\''){
						// A doubled quote inside quotes is an escaped quote. Both become X, and
						// skipping the second keeps it from closing the text. Example: "a='it''s'"
						// gives "a='XXXXX'".
						ca[c] = 'X';
						c++;
						ca[c] = 'X';
					}
					else{
						inQuote = false;
					}
				}
				else{
					ca[c] = 'X';
				}
			}
			else{
			
				//if char is quote set inQuote flag to true
				if(ca[c] == '\''){
					inQuote = true;
				}
			}
			
			c++;
		}
		
		return new String(ca);
	}
	
	
	private static final char blank = 'X';

	
	/**
	 * Returns whether the specified Strings differ.  
	 * Considers two null Strings as identical.
	 * @return true if the Strings are different
	 */
	public static boolean stringsEqual(String a, String b){
	
		// Returns true when the strings differ. Two nulls give false.
		boolean isNew = false;
		
		if(a == null){
			isNew = b != null;
		}
		else{
			isNew = !a.equals(b);
		}
		return isNew;
		
	}
	
	/**
     * Creates a String of single-quote wrapped values separated by commas 
     * of the values in the specified Collection
     * @param items the items to put in the comma separated String
     * @return the created comma separated String
     */
    public static String createCommaStringQuoted(List<String> items){
        return createCommaStringQuoted(items.toArray(new String[items.size()]));
    }
	
	
	/**
     * Creates a String of single-quote wrapped values separated by commas 
     * of the values in the specified Collection
     * @param items the items to put in the comma separated String
     * @return the created comma separated String
     */
    public static String createCommaStringQuoted(String... items){
       
        int i = 0;
        // No items gives "".
        if (i >= items.length) {
            return "";
        }
        
        StringBuffer ret = new StringBuffer();
        // Example: ("a", "b") gives "'a', 'b'".
        ret.append(quote).append(items[i]).append(quote);
        
        for (i = i + 1; i < items.length; i++) {
            ret.append(", ").append(quote).append(items[i]).append(quote);
        }

        return ret.toString();
    }
	
    //using straight quote '
    public static final char quote = 39;
    
    /**
     * Returns if a String is only ascii characters
     */
    public static boolean isAsciiEncoded(String s){
        // A new encoder is made on each call because a CharsetEncoder must not be shared between
        // threads.
        CharsetEncoder asciiEncoder = Charset.forName("ASCII").newEncoder();
        return asciiEncoder.canEncode(s);
    }
    
    
    /**
     * Returns the string in upper case
     * @param in the String to change to upper case
     * @return the newly created String in upper case, or null if there is no input String defined
     */
    public static String toUpperCase(String in){
    	if(in == null){
    		return null;
    	}
    	else{
    		return in.toUpperCase();
    	}
    } 
    
    
    /**
     * Returns a String containing String values delimited by specified delimiter
     * @param keys name/value pairs in an array
     * @param delimiter to split up name/value pairs
     * @return delimited string
     */
    public static String delimit(String[] keys, String delimiter) {
        
        StringBuilder ret = new StringBuilder();
        
        // An empty array gives "".
        if (keys.length > 0)
            ret.append(keys[0]);
        
        for (int i = 1; i < keys.length; i++) {
            ret.append(delimiter).append(keys[i]);
        }
        return ret.toString();
    }
    
    
    /**
     * Returns a String containing String values delimited by specified delimiter
     * @param clauses name/value pairs in a List
     * @param delimiter to split up name/value pairs
     * @return delimited string
     */
    public static String delimit(List<String> clauses, String delimiter) {
        String[] keys = clauses.toArray(new String[clauses.size()]);
        return delimit(keys,delimiter);
    }
    
    
    /**
     * Takes the in String and shifts the single quotes (') to double quotes ('') to escape the single
     * quote character 
     * @param in the String to be transformed
     * @return the newly created String with single quotes escaped
     */
    public static String singleToDoubleQuotes(String in){
    	
    	// The same instance is returned when there is no quote to double.
    	if(in == null || in.equals("") || in.indexOf("'") < 0){
    		return in;
    	}
    	
    	char[] chars = in.toCharArray();
    	// The extra 4 is only starting capacity. The buffer grows as needed.
    	StringBuffer out = new StringBuffer(chars.length + 4);
    	for(int i = 0; i < chars.length; i++){
    		if(chars[i] == '\''){
    			out.append('\'').append('\'');
    		}
    		else{
    			out.append(chars[i]);
    		}
    	}
    	
    	return out.toString();
    }

    
    /**
     * Changes all the characters inside of parenthesis to the 'blank' character (i.e. the letter 'X')
     * @param statement String to be transformed
     * @return same string with all characters inside a parenthesis changed to the letter 'X'
     */
    public static String blankBetweenParenthesis(String statement) {
        if (statement == null)
            return null;
        
        char[] str = statement.toCharArray();
        int parenLevel = 0;
        
        // Nesting is tracked by level and the parentheses themselves are kept. Example: "f(a(b)c)
        // d" gives "f(X(X)X) d". An unmatched ")" makes the level negative, so text after it is
        // not blanked.
        for (int x = 0; x < str.length; x++) {
            if (str[x] == '(')
                parenLevel++;
            else if (str[x] == ')')
                parenLevel--;
            else if (parenLevel > 0) {
                str[x] = 'X';
            }
        }
        
        return new String(str);
    }
}
