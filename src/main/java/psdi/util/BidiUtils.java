package psdi.util;

import psdi.mbo.MboSetInfo;

/**
 * Support for right-to-left languages (Arabic, Hebrew) in texts built by the server: marks
 * that fix the direction of a piece of text inside a message.
 *
 * This server runs without bidirectional text support, so isBidiEnabled() is false and
 * callers leave their texts alone. The other methods do their work when called.
 */
public class BidiUtils
{
	/** Left-to-right embedding, right-to-left embedding, pop directional formatting. */
	private static final char LRE = '\u202a';
	private static final char RLE = '\u202b';
	private static final char PDF = '\u202c';

	private BidiUtils()
	{
	}

	public static boolean isBidiEnabled()
	{
		return false;
	}

	/** True for the languages written right to left (Arabic and Hebrew). */
	public static boolean isGUIMirrored(String langCode)
	{
		if (langCode == null)
			return false;
		String l = langCode.trim().toUpperCase();
		return l.equals("AR") || l.equals("HE") || l.equals("IW");
	}

	/** Embeds the text in the given direction ("RTL" or "LTR"). */
	public static String enforceBidiDirection(String text, String direction)
	{
		if (text == null)
			return null;
		char start = "RTL".equalsIgnoreCase(direction) ? RLE : LRE;
		return start + text + PDF;
	}

	/** Embeds a value in the direction of the user's language, for use in a message. */
	public static String buildAndPush(String value, String langCode)
	{
		return enforceBidiDirection(value, isGUIMirrored(langCode) ? "RTL" : "LTR");
	}

	/** As buildAndPush(value, langCode); the object and attribute the value belongs to are named. */
	public static String buildAndPush(String objectName, String attributeName, String value, String langCode)
	{
		return buildAndPush(value, langCode);
	}

	public static String buildAndPush(MboSetInfo info, String attributeName, String value, String langCode)
	{
		return buildAndPush(value, langCode);
	}

	/** The value of an attribute with the direction of the user's language applied. */
	public static String applyBidiAttributes(String objectName, String attributeName, String value, String langCode)
	{
		return buildAndPush(value, langCode);
	}

	/** Appends a piece of text, keeping its own direction. */
	public static String appendBidiString(String text, String append)
	{
		if (text == null)
			return append;
		if (append == null)
			return text;
		return text + LRE + append + PDF;
	}
}
