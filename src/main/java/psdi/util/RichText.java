package psdi.util;

/**
 * Provides utilities to handle cleansing of rich text values against Javascript XSS attacks. 
 *
 *
 * @see psdi.util.HTML 
 */
public class RichText {
   
    /**
     * Constant the identifies rich text  <b>{@value}</b>
     */
    public static final String RICH_TEXT_MARKER = "<!-- RICH TEXT -->"; 
    /**
     * Constant that represents BR block node <b>{@value}</b>
     */
    public static final String BLOCK_NODE_FOR_ENTER = "BR"; 
    

    /**
     * Not instantiable. Every method only forwards to HTML, so the cleaning rules live there.
     */
    private RichText() {
        
    }
    
    /**
     * Clean a String value and encode it for safe usage in Javascript and HTML views.
     * @param value String value to clean and encode
     * @param escapeForJavascript true to escape for a Javascript block
     * @param escapeForHtmlAttrib true to escape for HTML attribute block.
     * @return clean and encoded string
     * @see psdi.util.HTML#cleanValue(String, boolean, boolean, boolean)
     */
    public static String cleanValue(String value, boolean escapeForJavascript, boolean escapeForHtmlAttrib)    {
        // This form never escapes for XML CDATA. Use the four-argument form for XML, SOAP or REST
        // output.
        return HTML.cleanValue(value, escapeForJavascript, escapeForHtmlAttrib, false);
    }
    
    /**
     * Clean a String value and encode it for safe usage in XML/SOAP and REST responses,
     * Javascript and HTML views.
     * @param value String value to clean and encode
     * @param escapeForJavascript true to escape for a Javascript block
     * @param escapeForHtmlAttrib true to escape for HTML attribute block.
     * @param escapeForXmlCData true to escape for XML CDATA
     * @return clean and encoded string
     * @see psdi.util.HTML#cleanValue(String, boolean, boolean, boolean)
     */
    public static String cleanValue(String value, boolean escapeForJavascript, boolean escapeForHtmlAttrib, boolean escapeForXmlCData)    {
        // The flags are passed to HTML unchanged and in the same order.
        return HTML.cleanValue(value, escapeForJavascript, escapeForHtmlAttrib, escapeForXmlCData);
    }
    
    /**
     * Checks whether a string is rich text.
     * @param value string value to check for rich text.
     * @see psdi.util.HTML#isHtml(String)
     * @return true if the string is rich text
     */
    public static boolean isHtml(String value) {
        // The result is exactly that of HTML.isHtml.
        return HTML.isHtml(value);
    }

    /**
     * Convert a String that potentially has HTML content into
     * plain text.  
     * 
     * @see psdi.util.HTML#toPlainText(String, boolean)
     * @param html HTML text for conversion.
     * @param forHtmlAttrib true to make the text safe for HTML Attribute (Title, Tooltips).  
     * @return plain text for the input html.
     */
    public static String toPlainText(String html, boolean forHtmlAttrib ) {
        // Set forHtmlAttrib when the text goes into a title or tooltip attribute.
        return HTML.toPlainText(html, forHtmlAttrib);
    }
    
    /**
     * Clean text so it is safe to write onto the page, and optionally
     * into a Javascript block.   
     * @param text string value to clean.
     * @param escapeForJavascript true to escape for a Javascript block
     * @return clean and encoded text 
     * @see psdi.util.HTML#cleanText(String, boolean)
     */
    public static String cleanText(String text, boolean escapeForJavascript) {
        // Unlike cleanValue, this has no HTML attribute or XML CDATA options.
        return HTML.cleanText(text, escapeForJavascript); 
    }
    
    /**
     * Clean html text so that it can be safely written into attributes and onto the page.  
     *
     * @param html String that possibly contains html text     
     * @param escapeForJavascript true to escape for a Javascript block
     * @param escapeForHtmlAttribute true to escape for HTML attribute block
     * @param escapeForXmlCData true to escape for XML CDATA
     * @return the cleaned HTML
     * @see psdi.util.HTML#cleanHtml(String, boolean, boolean, boolean)
     */
    public static String cleanHtml(String html, boolean escapeForJavascript, boolean escapeForHtmlAttribute, boolean escapeForXmlCData ) {
        // Same flag order as cleanValue, but it forwards to HTML.cleanHtml rather than
        // HTML.cleanValue.
        return HTML.cleanHtml(html, escapeForJavascript, escapeForHtmlAttribute, escapeForXmlCData);
    }
}
