package psdi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handling of text that may hold HTML (rich text fields, e-mail bodies): telling it from
 * plain text, decoding character references, making it plain, and cleaning it of script
 * before it is written into a page, an attribute, a script block or XML.
 */
public class HTML
{
	private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>");
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,7}|#[xX][0-9a-fA-F]{1,6}|[a-zA-Z]{2,8});");
	private static final Pattern SCRIPT = Pattern.compile("(?is)<\\s*(script|style|iframe|object|embed)\\b.*?(<\\s*/\\s*\\1\\s*>|$)");
	private static final Pattern EVENT_ATTR = Pattern.compile("(?i)(?:\\s+|(?<=[/\"'])(?=on[a-z]+\\s*=)(?<=<[a-z][^<>]{0,2000}))on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
	private static final Pattern JS_URL = Pattern.compile("(?i)(href|src|action)\\s*=\\s*([\"']?)\\s*(javascript|vbscript|data):(?:[^\"'>\\s]*\\2|(?<=<[a-z][^<>]{0,2000})(?:[^\"'>\\s]|(?!\\2)[\"'>\\s])*\\2)");
	private static final Pattern LINE_BREAK = Pattern.compile("(?i)<\\s*br\\s*/?\\s*>|<\\s*/\\s*(p|div|li|tr|h[1-6])\\s*>");

	private HTML()
	{
	}

	/** True when the text is marked as rich text or holds an HTML tag. */
	public static boolean isHtml(String value)
	{
		if (value == null || value.length() == 0)
			return false;
		if (value.startsWith(RichText.RICH_TEXT_MARKER))
			return true;
		return TAG.matcher(value).find();
	}

	/** Replaces character references (&amp;lt; &amp;#65; &amp;#x41; &amp;nbsp; ...) by their characters. */
	public static String decode(String value)
	{
		if (value == null || value.indexOf('&') < 0)
			return value;
		Matcher m = ENTITY.matcher(value);
		StringBuffer sb = new StringBuffer(value.length());
		while (m.find())
		{
			String ref = m.group(1);
			String repl = null;
			if (ref.startsWith("#x") || ref.startsWith("#X"))
				repl = codePoint(Integer.parseInt(ref.substring(2), 16));
			else if (ref.startsWith("#"))
				repl = codePoint(Integer.parseInt(ref.substring(1)));
			else
			{
				String name = ref.toLowerCase();
				if (name.equals("lt")) repl = "<";
				else if (name.equals("gt")) repl = ">";
				else if (name.equals("amp")) repl = "&";
				else if (name.equals("quot")) repl = "\"";
				else if (name.equals("apos")) repl = "'";
				else if (name.equals("nbsp")) repl = "\u00a0";
				else if (name.equals("copy")) repl = "\u00a9";
				else if (name.equals("reg")) repl = "\u00ae";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(repl == null ? m.group() : repl));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String codePoint(int cp)
	{
		return Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : null;
	}

	/** Cleans rich text with cleanHtml and other text with cleanText, then escapes it as asked. */
	public static String cleanValue(String value, boolean escapeForJavascript, boolean escapeForHtmlAttrib, boolean escapeForXmlCData)
	{
		if (value == null)
			return null;
		if (isHtml(value))
			return cleanHtml(value, escapeForJavascript, escapeForHtmlAttrib, escapeForXmlCData);
		String s = escapeHtml(value);
		if (escapeForJavascript)
			s = escapeJavascript(s);
		if (escapeForXmlCData)
			s = escapeCData(s);
		return s;
	}

	/** Escapes the HTML special characters of plain text, and for a script block if asked. */
	public static String cleanText(String text, boolean escapeForJavascript)
	{
		if (text == null)
			return null;
		String s = escapeHtml(text);
		return escapeForJavascript ? escapeJavascript(s) : s;
	}

	/**
	 * Removes script from HTML: script, style, iframe, object and embed elements, event
	 * handler attributes (onclick=...) and javascript:, vbscript: and data: links. The rest
	 * of the markup stays; it is then escaped as asked.
	 */
	public static String cleanHtml(String html, boolean escapeForJavascript, boolean escapeForHtmlAttribute, boolean escapeForXmlCData)
	{
		if (html == null)
			return null;
		String s = SCRIPT.matcher(html).replaceAll("");
		s = EVENT_ATTR.matcher(s).replaceAll("");
		s = JS_URL.matcher(s).replaceAll("$1=$2$2");
		if (escapeForHtmlAttribute)
			s = escapeHtml(s);
		if (escapeForJavascript)
			s = escapeJavascript(s);
		if (escapeForXmlCData)
			s = escapeCData(s);
		return s;
	}

	/**
	 * The text of HTML without its markup: line breaks for br and the ends of blocks,
	 * character references decoded. For an attribute (title, tooltip) the result is escaped.
	 */
	public static String toPlainText(String html, boolean forHtmlAttrib)
	{
		if (html == null)
			return null;
		String s = html;
		if (s.startsWith(RichText.RICH_TEXT_MARKER))
			s = s.substring(RichText.RICH_TEXT_MARKER.length());
		s = SCRIPT.matcher(s).replaceAll("");
		s = LINE_BREAK.matcher(s).replaceAll("\n");
		s = TAG.matcher(s).replaceAll("");
		s = decode(s).replace('\u00a0', ' ').trim();
		return forHtmlAttrib ? escapeHtml(s) : s;
	}

	private static String escapeHtml(String s)
	{
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJavascript(String s)
	{
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '/': sb.append("\\/"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeCData(String s)
	{
		return s.replace("]]>", "]]]]><![CDATA[>");
	}
}
