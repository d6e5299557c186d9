package psdi.util;

/**
 * One message, made from a "key=text" line. The text may hold the places {0}, {1}, ... that
 * getMessage(params) fills with the parameters (String.valueOf of each); places without a
 * parameter stay as they are.
 */
public class Message
{
	private String key = null;
	private String text = null;

	public Message(String keyAndText)
	{
		int eq = keyAndText.indexOf('=');
		if (eq < 0)
		{
			key = keyAndText.trim();
			text = "";
		}
		else
		{
			key = keyAndText.substring(0, eq).trim();
			text = keyAndText.substring(eq + 1);
		}
	}

	public String getKey()
	{
		return key;
	}

	public String getMessage()
	{
		return text;
	}

	public String getMessage(Object param)
	{
		return getMessage(new Object[] { param });
	}

	public String getMessage(Object[] params)
	{
		if (params == null || params.length == 0)
			return text;
		StringBuilder sb = new StringBuilder(text.length() + 32);
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (c == '{')
			{
				int close = text.indexOf('}', i);
				if (close > i + 1)
				{
					String num = text.substring(i + 1, close);
					try
					{
						int n = Integer.parseInt(num.trim());
						if (n >= 0 && n < params.length)
						{
							sb.append(String.valueOf(params[n]));
							i = close + 1;
							continue;
						}
					}
					catch (NumberFormatException e)
					{
						// not a place, keep the text
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	public String toString()
	{
		return key + "=" + text;
	}
}
