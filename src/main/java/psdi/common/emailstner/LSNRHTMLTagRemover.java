/*
 * Reduces an HTML email body to plain text in one of two ways. A body containing the marker
 * LSNRIDVALUE has a fixed set of tags removed with regular expressions, which leaves text and
 * unknown tags in place. Any other body goes through the Swing HTML parser, whose callback writes
 * text into the shared contentBuffer: BR becomes a line break, P becomes two, style text is
 * skipped and links are written as their text followed by the href in angle brackets.
 */
package psdi.common.emailstner;

import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class LSNRHTMLTagRemover {
	/**
	 * Parsed text builds up here and is never cleared, so a second parse on the same instance
	 * returns the earlier text as well.
	 */
	StringBuffer contentBuffer = new StringBuffer();
	String markupFreeContent;

	public String removeTag(String msgBody) throws Exception
	{
		if(msgBody.contains("LSNRIDVALUE")){
			if(msgBody.contains("<html")) {
	    		// The pattern that includes the trailing line separator runs first, so a removed
	    		// tag does not leave an empty line behind, and the plain pattern then catches the
	    		// rest.
	    		msgBody = msgBody.replaceAll("<html.*?>"+System.getProperty("line.separator"), "");
	    		msgBody = msgBody.replaceAll("<html.*?>", "");
	    		msgBody = msgBody.replaceAll("</html>", "");
	    	}
	    	if(msgBody.contains("<head")) {
	    		msgBody = msgBody.replaceAll("(?s)<head>.*?</head>"+System.getProperty("line.separator"), "");
	    		msgBody = msgBody.replaceAll("(?s)<head>.*?</head>", "");
	    	}
	    	if(msgBody.contains("<body")) {
	    		msgBody = msgBody.replaceAll("<body.*?>"+System.getProperty("line.separator"), "");
	    		msgBody = msgBody.replaceAll("</body>", "");
	    	}
	    	if(msgBody.contains("<span")) {
	    		msgBody = msgBody.replaceAll("<span.*?>", "");
	    		msgBody = msgBody.replaceAll("</span>", "");
	    	}

	    	if(msgBody.contains("<font")) {
	    		msgBody = msgBody.replaceAll("<font.*?>", "");
	    		msgBody = msgBody.replaceAll("</font>", "");
	    	}

	    	if(msgBody.contains("<br>")) {
	    		// Only a <br> directly followed by a line separator is collapsed into that
	    		// separator, and a <br> anywhere else stays in the text.
	    		msgBody = msgBody.replaceAll("<br>"+System.getProperty("line.separator"), System.getProperty("line.separator"));
	    	}
	    	if(msgBody.contains("<p")) {
	    		msgBody = msgBody.replaceAll("<p>","");
	    		// The required space keeps tags that merely begin with p, such as <pre>, from
	    		// matching here, but they can still match other patterns below.
	    		msgBody = msgBody.replaceAll("<p .*?>","");
	    		msgBody = msgBody.replaceAll("</p>","");
	    	}
	    	// Matches any tag whose name starts with o, such as Office <o:p> tags, but also <ol>.
	    	if(msgBody.contains("<o")) {
	    		msgBody = msgBody.replaceAll("<o.*?>","");
	    		msgBody = msgBody.replaceAll("</o.*?>","");
	    	}
	    	if(msgBody.contains("<a ")) {
	    		msgBody = msgBody.replaceAll("<a .*?>","");
	    		msgBody = msgBody.replaceAll("</a>","");
	    	}
	    	if(msgBody.contains("<div")) {
	    		msgBody = msgBody.replaceAll("<div.*?>"+System.getProperty("line.separator"), "");
	    		msgBody = msgBody.replaceAll("<div.*?>", "");
	    		msgBody = msgBody.replaceAll("</div>", "");
	    	}
	    	return msgBody;
		}
	   try{
		StringReader rawcontentReader = new StringReader(msgBody);
		TagRemovalParserCallback callback = new TagRemovalParserCallback();
		// The third argument tells the parser to ignore any charset declared inside the HTML.
		new ParserDelegator().parse(rawcontentReader, callback, true);
		markupFreeContent = contentBuffer.toString();
	}

	catch(Exception e){
		throw e;
	}
	return markupFreeContent;
  }

	class TagRemovalParserCallback extends HTMLEditorKit.ParserCallback
	{

		   @Override
		public void handleComment(char[] data, int pos)
		{
		}

		   @Override
		public void handleError(String errorMsg, int pos)
		{
		}

		   @Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs, int pos)
		{
			if(tag == HTML.Tag.BR)   {
				String newLine = System.getProperty("line.separator");
				contentBuffer.append(newLine);
			}
		}

		private boolean isStyleTag = false;
		private boolean insideAnchorTag = false;
		private StringBuilder anchorTagText;
		private String anchorTagUrl = "";

		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrs, int pos)   {
			if(tag == HTML.Tag.P)   {
				String newLine = System.getProperty("line.separator");
				contentBuffer.append(newLine);
				contentBuffer.append(newLine);
			}
			// Every start tag resets this flag, so style text is dropped only up to the next start
			// tag after <style>.
			if(tag == HTML.Tag.STYLE)
				isStyleTag = true;
			else
				isStyleTag = false;

			if(tag == HTML.Tag.A)   {
				insideAnchorTag = true;
				anchorTagText = new StringBuilder();
				// The href can be absent, which leaves null here, and the end tag then writes the
				// text without brackets.
				anchorTagUrl = (String) attrs.getAttribute(HTML.Attribute.HREF);
			}
		}

		   @Override
		public void handleEndTag(HTML.Tag tag, int pos)   {
			if(tag == HTML.Tag.A && insideAnchorTag == true)  {
				// For example, a link with text "Home" and href value H is written as "Home <H>".
				contentBuffer.append(anchorTagText + (anchorTagUrl != null ? " <"+anchorTagUrl+">" : ""));
				insideAnchorTag = false;
			}
		}

		@Override
		public void handleText(char[] data, int pos)   {
			// Text inside a link is held back in anchorTagText until the closing A tag, so it
			// lands in the buffer together with its href.
			if(!isStyleTag && insideAnchorTag == false)
				contentBuffer.append(data );
			if(insideAnchorTag == true)
				anchorTagText.append(data);
		}
	}
}
