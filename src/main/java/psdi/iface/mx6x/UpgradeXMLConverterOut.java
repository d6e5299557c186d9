/*
 * Converts a newer-format message back to the old format, for outbound publishing or as a reply to
 * an enterprise service. The public entry reads the new root's attributes and resolves the object
 * structure name from the publish channel or the service. It then builds an old root with a Header
 * and a Content element. Every primary object in the root's first child is copied recursively
 * under its own structure element. The transLanguage and action attributes on parent elements
 * become a TRANS_LANGCODE first child and an action attribute.
 */
package psdi.iface.mx6x;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.PublishChannelCache;
import psdi.iface.mic.StructureData;
import psdi.util.MXException;

public class UpgradeXMLConverterOut
{
	public static final String MX6X_NS = "http://www.mro.com/mx/integration";
	
	public static StructureData convertTo6X(StructureData doc, boolean response, String channelName, String recipient ) throws MXException, RemoteException
	{
		return new StructureData(convertTo6X(doc.getData(), response, channelName, recipient));
	}
	
	/**
	 * The old root is named after the channel or service, with "Response" appended for replies;
	 * for example "WOSvc" becomes "WOSvcResponse". The structure name comes from the publish
	 * channel when response is false, and from the enterprise service otherwise.
	 */
	public static Document convertTo6X(Document doc, boolean response, String channelOrServiceName, String recipient) throws MXException, RemoteException
	{
		Element rootelem = doc.getRootElement();
		String creationDateTime = rootelem.getAttributeValue("creationDateTime");
		String transLanguage = rootelem.getAttributeValue("transLanguage");
		String baseLanguage = rootelem.getAttributeValue("baseLanguage");
		String messageId = rootelem.getAttributeValue("messageID");
		String event = rootelem.getAttributeValue("event");
		
		String osName = null;
		if(!response)
			osName = PublishChannelCache.getInstance().getPublishInfo(channelOrServiceName).getMosName();
		else
			osName = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(channelOrServiceName).getMosName();
		
		String root6xName = channelOrServiceName;
		if(response)
			root6xName += "Response";
		
		Element root6x = new Element(root6xName, MX6X_NS);
		if(baseLanguage!=null)
			root6x.setAttribute("language",baseLanguage);
		
		Document doc6x = new Document(root6x);
		
		Element header6x = create6XHeader(creationDateTime,messageId,response,event,recipient);
		root6x.addContent(header6x);
		
		if(response)
		{
			// Paging totals are copied to the header only for responses.
			String rsTotal = rootelem.getAttributeValue("rsTotal");
			if(rsTotal!=null )
				header6x.setAttribute("rsTotal",rsTotal);
			String rsStart = rootelem.getAttributeValue("rsStart");
			if(rsStart!=null )
				header6x.setAttribute("rsStart",rsStart);
			String rsCount = rootelem.getAttributeValue("rsCount");
			if(rsCount!=null )
				header6x.setAttribute("rsCount",rsCount);
		}
		Element content6x = new Element("Content",MX6X_NS);
		root6x.addContent(content6x);
		
		// The first child of the root is taken as the Set or Query container. Each of its children
		// is a primary object and gets its own structure element inside Content.
		Element setElem = (Element)rootelem.getChildren().get(0);
		List primaryObjList = setElem.getChildren();
		for(int i = 0; i< primaryObjList.size(); i++)
		{
			Element primObj = (Element) primaryObjList.get(i);
			//create child os 
			Element osName6x = new Element(osName, MX6X_NS);
			content6x.addContent(osName6x);
			
			//create mbo of primary os
			Element primObj6x = new Element(primObj.getName(), MX6X_NS);
			osName6x.addContent(primObj6x);
			//copy data of primary os mbo
			
			copyData(primObj, primObj6x);
			
			//create trans_langcode
			Element tlangElem6x = primObj6x.getChild("TRANS_LANGCODE", Namespace.getNamespace(MX6X_NS));
			// The root-level transLanguage is added only when copyData has not already put a
			// TRANS_LANGCODE child on this object from the object's own transLanguage attribute.
			if(tlangElem6x == null && transLanguage != null)
			{
				tlangElem6x = new Element("TRANS_LANGCODE", Namespace.getNamespace(MX6X_NS));
				tlangElem6x.setText(transLanguage);
				primObj6x.addContent(0, tlangElem6x);//insert the trans langcode into mbo 1st position!
			}
		}
		
		return doc6x;
	}

	/**
	 * Only elements that have children turn transLanguage into a TRANS_LANGCODE element, inserted
	 * first, and copy action; blank values are skipped and other attributes on such elements are
	 * dropped. Leaves copy their text and all attributes, namespaces included.
	 */
	private static void copyData(Element srcElement, Element tgtElement) {
		
		Iterator itr = srcElement.getChildren().iterator();
		if(itr.hasNext())
		{
			//handle TRANS_LANGCODE
			String transLangCode = srcElement.getAttributeValue("transLanguage");
			String action = srcElement.getAttributeValue("action");
			if(transLangCode!=null && transLangCode.trim().length()> 0)
			{
				Element newChild = new Element("TRANS_LANGCODE", MX6X_NS);
				newChild.setText(transLangCode);
				tgtElement.addContent(0, newChild);
			}
			if(action !=null && action.trim().length() > 0)
			{
				tgtElement.setAttribute("action", action);
			}
			
			
			while(itr.hasNext())
			{
				Element child = (Element)itr.next();
				Element newChild = new Element(child.getName(), MX6X_NS);
				tgtElement.addContent(newChild);
				copyData(child,newChild);
			}
		}
		else
		{
			tgtElement.setText(srcElement.getText());
			
			//POPULATE attribute
			List srcAttrList = srcElement.getAttributes();
			if(srcAttrList!=null)
			{
				for(int i=0; i<srcAttrList.size(); i++)
				{
					Attribute attr = (Attribute)srcAttrList.get(i);
					tgtElement.setAttribute(attr.getName(), attr.getValue(), attr.getNamespace());
				}
					
			}
			
		}
		
	}

	/**
	 * Builds the old header: the operation is "Response" or "Notify", and the event defaults to
	 * "0". The SenderID comes from the MXSYSID setting, followed by CreationDateTime, RecipientID
	 * and MessageID in that order.
	 */
	private static Element create6XHeader(String creationDateTime, String messageId, boolean response, String event, String recipient) throws MXException, RemoteException
	{
		Element header = new Element("Header",MX6X_NS);
		String op = response?"Response":"Notify";
		header.setAttribute("operation",op);
		
		if(event==null)
			header.setAttribute("event","0");
		else
			header.setAttribute("event",event);
		
		//create SenderID
		Element elem_senderId = new Element("SenderID", MX6X_NS);
		elem_senderId.setText(MicUtil.getMaxVar("MXSYSID"));
		header.addContent(elem_senderId);
		
		//create creationDateTime
		Element elem_creationDateTime = new Element("CreationDateTime", MX6X_NS);
		elem_creationDateTime.setText(creationDateTime);
		header.addContent(elem_creationDateTime);
		
		//create recipientId
		Element elem_recipient = new Element("RecipientID", MX6X_NS);
		elem_recipient.setText(recipient);
		header.addContent(elem_recipient);
		
		//create messageId
		Element elem_messageId = new Element("MessageID", MX6X_NS);
		elem_messageId.setText(messageId);
		header.addContent(elem_messageId);
		
		return header;
	}
}
