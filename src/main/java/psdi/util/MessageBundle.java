package psdi.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A set of messages read from a text stream of "key=text" lines (UTF-8). Lines that are
 * empty or start with '#' are skipped; a key may contain any character but '='.
 */
public class MessageBundle
{
	private final HashMap<String, Message> messages = new HashMap<String, Message>();

	public MessageBundle()
	{
	}

	/** Adds the messages of the stream, replacing those with the same key, and closes it. */
	public void loadFromStream(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.indexOf('=') < 0)
					continue;
				Message m = new Message(trimmed);
				messages.put(m.getKey(), m);
			}
		}
		finally
		{
			reader.close();
		}
	}

	/** The message of the key, or null. */
	public Message getMessage(String key)
	{
		return messages.get(key);
	}
}
