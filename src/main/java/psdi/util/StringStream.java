/*
 * Exposes a string's bytes as an InputStream, read one byte at a time from a cursor.
 */
package psdi.util;

import java.io.IOException;
import java.io.InputStream;

public class StringStream extends InputStream{
	private byte[] stream;
	private int streamSize;
	private int cursor;
	
	public StringStream(String s)
	{
		stream = s.getBytes();
		streamSize = stream.length;
		cursor = 0;
	}
	
	public int read() throws IOException
	{
		int retVal = -1;
		if(cursor < streamSize){
			// Masking keeps 0xFF bytes from returning -1, which means end of stream.
			retVal = stream[cursor] & 0xFF;
			cursor++;
		}
		return retVal;
	}
	public int available() throws IOException
	{
		return streamSize - cursor;
	}
	
	public boolean markSupported() { return false; }
}
