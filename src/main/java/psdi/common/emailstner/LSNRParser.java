/*
 * Detects and parses structured data carried in inbound email bodies. Data comes either as
 * "ATTR=value" entries between #MAXIMO_EMAIL_BEGIN and #MAXIMO_EMAIL_END markers, each ended by a
 * ";" line, or as child elements of a MAXIMOEMAILCONTENT XML root. emailFormatMode classifies the
 * body, and readFormattedMessageToHashtable fills the shared msgHash table. The getters for object
 * name, action, where clause, result columns and attributes parse only while msgHash is null, so
 * on one instance the format passed to the first call decides what later calls read. HTML bodies
 * are decoded and, unless they mention MAXIMOEMAILCONTENT, stripped of tags first.
 */
package psdi.common.emailstner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.HTML;

public class LSNRParser
{
	public LSNRParser()
	{
		// A null msgHash means the body has not been parsed yet.
		msgHash = null;
	}

	public int emailFormatMode(MboRemote inboundComm)
    throws LSNRParseException
    {
        // Stays 0 if a failure happens before the unique id is read, so errors during HTML
        // handling report 0.
        long key = 0;

        try
        {
        	String messageBody=inboundComm.getString("msgbody");
	        boolean isHtml = HTML.isHtml(messageBody);
	        boolean containsXml = false;
	        if(isHtml){messageBody=HTML.decode(messageBody);}
	        int potentialXmlBegin =  messageBody.indexOf("MAXIMOEMAILCONTENT");
	        // Any mention of the bare name counts, even a closing tag alone, and it keeps HTML
	        // tags in place for the XML path.
	        if(potentialXmlBegin!=-1){containsXml=true;}

	        if(isHtml && !containsXml) {//have html tags

	    		messageBody = new LSNRHTMLTagRemover().removeTag(messageBody);
	        }
        	int beginIndex = 0;
            int endIndex = 0;

            key = inboundComm.getUniqueIDValue();
            // An empty or whitespace-only body means no structured content, which returns 0.
            if(messageBody == null || messageBody.trim().length() == 0)
            	return 0;

            beginIndex = messageBody.indexOf("#MAXIMO_EMAIL_BEGIN");
            endIndex = messageBody.indexOf("#MAXIMO_EMAIL_END");
            // Marker format wins whenever both markers appear, even if XML tags are present too
            // and whatever the order of the markers.
            if(beginIndex > -1 && endIndex > -1)
            	return 1;

            beginIndex = messageBody.indexOf("<MAXIMOEMAILCONTENT>");
            endIndex = messageBody.indexOf("</MAXIMOEMAILCONTENT>");

            if(beginIndex > -1 && endIndex > -1)
            	return 2;
            // Only one XML tag present returns 3, for an opening tag without a closing tag or the
            // reverse.
            if(beginIndex > -1 && endIndex == -1)
            	return 3;
            if(endIndex > -1 && beginIndex == -1)
            	return 3;

            return 0;
        }
        catch(Exception exception)
        {
            Object asObj[] = {
                new Long(key)
            };
            throw new LSNRParseException("emaillstner", "parsefmtmode", asObj, exception);
        }
    }

    public String getObjectName(MboRemote inboundComm, int msgFormat)
    throws LSNRParseException
    {
    	String objectName = null;
        long key = 0;

        try
        {
        	key = inboundComm.getUniqueIDValue();
        	// The body is parsed lazily on first use, and once parsed the table is reused whatever
        	// msgFormat is passed later.
        	if (msgHash == null)
        		readFormattedMessageToHashtable(inboundComm, msgFormat);

        	if (msgHash != null)
        		objectName = msgHash.get("LSNRAPPLIESTO");

        	return objectName;
        }
        catch (Exception exception)
        {
            Object asObj[] = {
                new Long(key)
            };
            throw new LSNRParseException("emaillstner", "parseobjname", asObj, exception);
        }

    }

    public String getActionName(MboRemote inboundComm, int msgFormat) throws LSNRParseException
    {
        String actionName = null;
        long key = 0;

        try
        {
        	key = inboundComm.getUniqueIDValue();
        	if (msgHash == null)
        		readFormattedMessageToHashtable(inboundComm,msgFormat);

        	if(msgHash != null)
        		 actionName = msgHash.get("LSNRACTION");

        	return actionName;
        }
        catch (Exception exception)
        {
            Object asObj[] = {
                new Long(key)
            };
            throw new LSNRParseException("emaillstner", "parseaction", asObj, exception);
        }

	}

	/**
	 * Returns false as soon as one key attribute of objectName's set is missing from has,
	 * comparing names exactly and case-sensitively. For example, keys {TICKETID, CLASS} with has
	 * holding only TICKETID give false. When the key list or has is null, the result is true.
	 */
	public boolean isPrimaryKeyProvided(MboRemote inboundComm, String objectName, Hashtable has)
	    throws LSNRParseException
	    {
	        boolean keyPresent = true;
	        long key = 0;

	        try
	        {
	        	key = inboundComm.getUniqueIDValue();
	        	String keyCols[] = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getKeyAttributes();

	        	if (keyCols != null && has != null )
	        		for (int i=0; i<keyCols.length; i++)
	        			if (!(has.containsKey(keyCols[i])))
	        			{
	        				keyPresent = false;
	        				break;
	        			}
	        	return keyPresent;
	        }
	        catch (Exception exception)
	        {
	            Object asObj[] = {
	                new Long(key)
	            };
	            throw new LSNRParseException("emaillstner", "parsekeycheck", asObj, exception);
	        }
	}

	public String[] getPrimaryKeyCols(MboRemote inboundComm) throws LSNRParseException {

		String keyCols[] = null;
	    long key = 0;

	    try {
	    	key = inboundComm.getUniqueIDValue();
	    	// The object name comes from the email record's own objectname field, not from the
	    	// parsed body, and a null name returns null.
	    	String objectName = inboundComm.getString("objectname");

	    	if (objectName != null)
	    		keyCols = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getKeyAttributes();
	        }
	    catch (Exception exception) {
	        	Object asObj[] = {
	                new Long(key)
	            };
	            throw new LSNRParseException("emaillstner", "parsekeycol", asObj, exception);
	        }

		return keyCols;
	}

	public Hashtable getAttributeValues(MboRemote inboundComm, int msgFormat) throws LSNRParseException {

		Hashtable<String, String> map = new Hashtable<String, String>();
		String key;
		long myKey = 0;

		try
		{
			myKey = inboundComm.getUniqueIDValue();
		    if (msgHash == null)
		    	readFormattedMessageToHashtable(inboundComm, msgFormat);

		    if(msgHash != null){
		    	for (Enumeration e = msgHash.keys(); e.hasMoreElements();){
		    		key = (String)e.nextElement();
		    		key = key.trim();
		    		// The four control entries are excluded case-insensitively, and the other keys
		    		// come back trimmed and upper-cased, so "description" becomes "DESCRIPTION".
		    		if(key != null && (!key.equalsIgnoreCase("LSNRAPPLIESTO") && !key.equalsIgnoreCase("LSNRACTION") && !key.equalsIgnoreCase("LSNRRESULTCOLUMNS") && !key.equalsIgnoreCase("LSNRWHERECONDITION")))
		    			map.put(key.toUpperCase(), msgHash.get(key));
		    	}
		    }
		    return map;
		}
		catch (Exception exception)
        {
            Object asObj[] = {
                new Long(myKey)
            };
            throw new LSNRParseException("emaillstner", "parseattrvalue", asObj, exception);
        }
	}

	public Hashtable readFormattedMessageToHashtable(MboRemote inboundComm, int formatMode) throws LSNRParseException{

    	// Each call starts a new table, so a direct call replaces whatever an earlier parse
    	// stored.
    	msgHash = new Hashtable<String, String> ();

    	long key = 0;

		try
		{
    		String messageBody=inboundComm.getString("msgbody");
            StringReader sr=null;
            // An empty body yields an empty table, not an error.
            if(messageBody == null || messageBody.trim().length() == 0)
            	return msgHash;


            boolean isHtml = HTML.isHtml(messageBody);
            boolean containsXml = false;
            if(isHtml){messageBody=HTML.decode(messageBody);}
            int potentialXmlBegin =  messageBody.indexOf("MAXIMOEMAILCONTENT");
            if(potentialXmlBegin!=-1){containsXml=true;}

	        if(isHtml && !containsXml) {//have html tags

			messageBody = new LSNRHTMLTagRemover().removeTag(messageBody);

	        }

        	key = inboundComm.getUniqueIDValue();
        	// A format mode other than 1 or 2 leaves the table empty.
        	switch(formatMode){

        	case 1: //format 1

                int beginIndex = messageBody.indexOf("#MAXIMO_EMAIL_BEGIN");
                int endIndex = messageBody.indexOf("#MAXIMO_EMAIL_END");
                // The substring starts at the begin marker and stops before the end marker, so the
                // first line read is the begin marker, which is skipped below.
                String realMsgBody = messageBody.substring(beginIndex, endIndex);
                if(realMsgBody != null)
                {
                	sr = new StringReader(realMsgBody);
                	BufferedReader in = new BufferedReader(sr);
                	StringBuffer lineStr = new StringBuffer();
                	String line = in.readLine();
                	boolean checkLD = false;
                	while(line != null)
                	{
                		line = line.trim();
                		// Remove HTML code from the line and validate.
                		if(line.indexOf(";")!= -1 && isHtml){
                			// In HTML bodies, a line with a ";" but no word characters, such as ";
                			// ." after trimming, is treated as a bare ";" terminator.
                			if(line.replaceAll("\\W+", "").equals("")){
                				line = ";";
                			}
                		}

                		// Lines that open an attribute are checked here only to detect the long
                		// description, which turns on keeping blank lines until the next ";".
                		int isattridx=line.indexOf("=");
                		if(isattridx>-1){

                			String attr = line.substring(0, isattridx);
	                		attr = attr.trim();
	                		if(isHtml){
	                			attr = attr.replaceAll("\\W+", "");
	                		}
	                		if(attr.equals("DESCRIPTION_LONGDESCRIPTION")){
	                			checkLD = true;
	                		}

                		}

                		if(line.equalsIgnoreCase("#MAXIMO_EMAIL_BEGIN") || line.equalsIgnoreCase("#MAXIMO_EMAIL_END"))
                		{
                			line = in.readLine();
                			continue;
                		}
                		// A ";" line ends one entry, and the text gathered since the previous
                		// terminator is split at its first "=".
                		if(line.equalsIgnoreCase(";")){
                			// stop appending when ";" is found, whatever the checkLD flag is.
                			checkLD = false;

                			// Lines are joined with no separator, so "#DESCRIPTION = Pump", then
                			// "fails", then ";" store the key DESCRIPTION with the value
                			// "Pumpfails".
                			String token = lineStr.toString();
                			if(token != null)
                			{
                				token = token.trim();

                				int equalIndex = token.indexOf("=");



                				if(equalIndex > -1)
                				{
               						String attr = token.substring(0, equalIndex);
               						if(attr != null){
		                				attr = attr.trim();
		                				if(isHtml){
		                					attr = attr.replaceAll("\\W+", "");
		                				}
		                				// Anything before the first "#" in the name is dropped, so
		                				// "x#LSNRACTION" becomes "LSNRACTION".
		                				int index = attr.indexOf("#");
		                				if(index > - 1){
		                					attr = attr.substring(index + 1);
		                					if(attr != null) {
		                						attr = attr.trim();
		                						if(isHtml){
		                							attr = attr.replaceAll("\\W+", "");
		                						}
		                					}
		                				}
               						}

               						String val = token.substring(equalIndex + 1);
               						if(val != null)
               							val = val.trim();
               						// A repeated attribute replaces the earlier value.
               						msgHash.put(attr, val);
               					}
                			}
                			lineStr.delete(0, lineStr.length());
                			line = in.readLine();
                    		continue;
                		}
                		// Inside the long description, a blank or "<br>" line is kept and followed
                		// by a line separator, while other lines are still joined directly.
                		if(checkLD)  {   // We don't remove any blank lines from the longdescription attributes.
                			if(line.equalsIgnoreCase("") || line.equalsIgnoreCase("<br>"))  {
                        		String newLine = System.getProperty("line.separator");
                        		lineStr.append(line);
                        		lineStr.append(newLine);
                        	}
    						else
    							lineStr.append(line);
                		}
                		else
                		lineStr.append(line);
                		line = in.readLine();
                	}
                }

                Enumeration<String> enumKey = msgHash.keys();


                while(enumKey.hasMoreElements()) {
                    String hashKey = enumKey.nextElement();
                    String val = msgHash.get(hashKey);
                }
                break;

        	case 2:

            	sr=null;

            	beginIndex = messageBody.indexOf("<MAXIMOEMAILCONTENT>");
                endIndex= messageBody.indexOf("</MAXIMOEMAILCONTENT>");
                // The closing tag is included so the XML block is well formed for the parser.
                realMsgBody = messageBody.substring(beginIndex, endIndex+"</MAXIMOEMAILCONTENT>".length());

            	// The check matches "br" anywhere, even inside words, but only <br...> tags are
            	// removed, because an unclosed <br> would make the XML fail to parse.
            	if(realMsgBody.indexOf("br") != -1 || realMsgBody.indexOf("BR") != -1)
                {
                	realMsgBody = realMsgBody.replaceAll("<br[^>]*>", "");
                	realMsgBody = realMsgBody.replaceAll("<BR[^>]*>", "");
                }

                DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                // Coalescing merges CDATA sections into the surrounding text nodes.
                df.setCoalescing(true);
                // With this feature the parser rejects any DOCTYPE declaration, so a body that
                // contains one fails with a parse exception.
                df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

                DocumentBuilder db =  df.newDocumentBuilder();
                byte[] theBytes = realMsgBody.getBytes("UTF-8");


                InputStream in = new ByteArrayInputStream(theBytes);
                Document d = db.parse(in);

                if (d != null)
                {
                   NodeList list = d.getChildNodes();
                   Node n;
                   //get the root element
                   for (int i = 0; i < list.getLength(); i++)
                   {
                       n = list.item(i);
                       // The root is found among the document's element children, and its name is
                       // compared without regard to case.
                       if (n != null && n.getNodeType() == Node.ELEMENT_NODE)
                       {
                           String element = n.getNodeName();
                           if (element.equalsIgnoreCase("MAXIMOEMAILCONTENT")) {
                               //cycle through the children of the root element
                               NodeList childList = n.getChildNodes();

                               Node childN;
                               for (int j=0; j<childList.getLength(); j++)
                               {
                                   childN = childList.item(j);
                                   if (childN != null && childN.getNodeType() == Node.ELEMENT_NODE)
                                   {
                                	   String childElement = childN.getNodeName();
                                       if(childElement != null)
                                    	   childElement = childElement.trim();
                                       // An element with no text child is stored as a single
                                       // space.
                                       String value = " ";
                                       NodeList children = childN.getChildNodes();
                                       Node child;
                                       for (int k=0; k<children.getLength(); k++)
                                       {
                                           child = children.item(k);
                                           if (child.getNodeType() == Node.TEXT_NODE)
                                           {
                                               Text text = (Text)child;
                                               //get the value of the Text node
                                               value = text.getData();
                                               if(value != null)
                                            	   value = value.trim();
                                           }
                                       }
                                       // Nested elements are not descended into, so
                                       // "<A><B>x</B></A>" stores A as a single space.
                                       msgHash.put(childElement, value);
                                   }
                               }
                           }
                       }
                   }
                }
                break;

        	}
		}
		catch(Exception exception){
			Object asObj[] = {
	                new Long(key)
	            };
		    throw new LSNRParseException("emaillstner", "parsereadmsg", asObj, exception);
		}
        return msgHash;
	}

	public String getWhereClauseForQuery(MboRemote inboundComm, int msgFormat)
	    throws LSNRParseException
	{
	    String whereStr = null;
	    long key = 0;

	    try
	    {
	    	key = inboundComm.getUniqueIDValue();

	    	if (msgHash == null)
	    		readFormattedMessageToHashtable(inboundComm, msgFormat);

	    	if (msgHash != null)
	    		whereStr = msgHash.get("LSNRWHERECONDITION");

	    	return whereStr;
	    }
	    catch (Exception exception)
	    {
	        Object asObj[] = {
	            new Long(key)
	        };
	        throw new LSNRParseException("emaillstner", "parsewhereclause", asObj);
	    }
	}


	public String getResultColumnsForQuery(MboRemote inboundComm, int msgFormat)
	    throws LSNRParseException
	{
	    String resultStr = null;
	    long key = 0;

	    try
	    {
	    	key = inboundComm.getUniqueIDValue();

	    	if (msgHash == null)
	    		readFormattedMessageToHashtable(inboundComm, msgFormat);

	    	if (msgHash != null)
	    		resultStr = msgHash.get("LSNRRESULTCOLUMNS");

	    	return resultStr;
	    }
	    catch (Exception exception)
	    {
	        Object asObj[] = {
	            new Long(key)
	        };
	        throw new LSNRParseException("emaillstner", "parseresultcols", asObj, exception);
	    }
	}

	/**
	 * The shared parse result, which every getter reads and which readFormattedMessageToHashtable
	 * replaces on each call.
	 */
	public Hashtable<String, String> msgHash;
}
