package psdi.mbo;

import java.io.Serializable;

/**
 * KeyValue represents a key value for the keyValues hashtable used for local caching.
 */
public class KeyValue implements Serializable
{
	private String [] keyVals = null;

	public KeyValue (String[] keyVals)
	{
		super ();
		this.keyVals = keyVals;
	}

	public KeyValue (String keyValue)
	{
		super ();
		keyVals = new String[1];
		keyVals[0] = keyValue;
	}

	/**
	 * compares all key values
	 */
	public boolean equals (String [] keys)
	{
		// Lengths are compared first so the loop stays in range; values compare case-sensitively
		// and a null entry here throws NullPointerException.
		if (keyVals.length != keys.length)
			return false;
		for (int i=0; i < keyVals.length; i++)
			if (!keyVals[i].equals(keys[i]))
				return false;
		return true;
	}
	
	/**
	 * returns the key values as a String array
	 */
	public String [] getAsString ()
	{
		return keyVals;
	}
	
	/**
	 * returns true if this key value equals a paramter key value
	 */
	public boolean equals (KeyValue kv)
	{
		return equals(kv.getAsString());
	}
	
	public String toString ()
	{
		// Only the first value is shown, so a multi-part key prints as its first part.
		return keyVals[0];
	}
}
