/*
 * Converts an inbound message from the old format, with a Header and Content under the old
 * namespace, into the newer layout. The old root element's name is looked up as an enterprise
 * service, which supplies the object structure name and the operation. These form a new root
 * carrying attributes taken from the old header, holding a single Set or Query element. The
 * Content children are copied into that element recursively, tracking their depth. For queries,
 * repeated element names are merged or newly inserted depending on that depth and on whether the
 * name is a child object of the structure.
 */
package psdi.iface.mx6x;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.StructureData;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UpgradeXMLConverterIn
{
	/**
	 * XSI is only declared on the new root; OLD_NAMESPACE is used to find Header and Content in
	 * the incoming document.
	 */
	private static Namespace XSI_NAMESPACE = Namespace.getNamespace( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
	private static Namespace OLD_NAMESPACE = Namespace.getNamespace( "http://www.mro.com/mx/integration" );

	public static StructureData convertTo7X( StructureData in ) throws MXException, RemoteException
	{
		Document data = in.getData();
		Element root6x = data.getRootElement();

		// For example, message type "Sync" and structure "MXWO" give a root "SyncMXWO" holding
		// "MXWOSet"; a "Query" gives "QueryMXWO" holding "MXWOQuery".
		EnterpriseServiceInfo info = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo( root6x.getName() );
		String osName = info.getMosName();
		String operation = info.getMessageType();

		String currentNamespaceURI = MXServer.getMXServer().getProperty( "mxe.int.xmlnamespace" );
		Element top = new Element( operation + osName, currentNamespaceURI );
		top.addNamespaceDeclaration( XSI_NAMESPACE );

		// The old document must contain Header and Content children, because both are dereferenced
		// without a null check.
		Element header = root6x.getChild( "Header", OLD_NAMESPACE );

		String dateTime = header.getChildText( "CreationDateTime", OLD_NAMESPACE );
		// A missing creation time is replaced by the current time, formatted by ConversionUtil.
		if( dateTime == null )
			dateTime = ConversionUtil.dateToString( new Date() );
		top.setAttribute( "creationDateTime", dateTime );
		String id = header.getChildText( "MessageID", OLD_NAMESPACE );
		if( id != null )
			top.setAttribute( "messageID", id );

		if( operation.equals( "Query" ) )
		{
			// Paging values are read as attributes of the old Header, not as child elements, and
			// they are copied only for queries.
			String maxItems = header.getAttributeValue( "maxItems" );
			if( maxItems != null )
				top.setAttribute( "maxItems", maxItems );
			String rsStart = header.getAttributeValue( "rsStart" );
			if (rsStart != null)
				top.setAttribute("rsStart", rsStart);
			String rsCount = header.getAttributeValue("rsCount");
			if (rsCount != null)
				top.setAttribute("rsCount", rsCount);
		}

		Element mos = null;
		if( operation.equals( "Query" ) )
		{
			mos = new Element( osName + "Query",currentNamespaceURI );
		}
		else
		{
			mos = new Element( osName + "Set", currentNamespaceURI );
		}
		top.addContent( mos );

		List mos6x = root6x.getChild( "Content", OLD_NAMESPACE ).getChildren();
		for( int l = 0; l < mos6x.size(); l++ )
		{
			Element oldChild = (Element)mos6x.get( l );
			// Level starts at 0 and copyData increments it on entry, so direct Content children
			// are handled at level 1.
			copyData( oldChild, mos, Namespace.getNamespace(currentNamespaceURI), 0, operation, osName );
		}

		Document doc = new Document( top );
		return new StructureData(doc);
	}

	/**
	 * Copies an old element's subtree under newElement in namespace ns. Its action attribute is
	 * set on newElement, and a leaf's text replaces newElement's text.
	 */
	private static void copyData( Element oldElement, Element newElement, Namespace ns, int level, String operation, String osName ) throws MXException, RemoteException
	{
		level++;
		Iterator itr = oldElement.getChildren().iterator();
		
		String action = oldElement.getAttributeValue("action");
		if(action!=null)
			newElement.setAttribute("action", action);
		
		if( itr.hasNext() )
		{
			while( itr.hasNext() )
			{
				Element child = (Element)itr.next();
				List childAttr = child.getAttributes();
				Element newChild = null;
				if(child.getName().equals("TRANS_LANGCODE"))
				{
					// A TRANS_LANGCODE child does not become an element; its text becomes a
					// transLanguage attribute on the parent's new element.
					newElement.setAttribute("transLanguage",child.getText());
					continue;
				}
				else if( operation.equals( "Query" ) && newElement.getChild( child.getName(), ns ) != null )
				{
					// This branch runs only for queries whose new element already has a child with
					// this name. Level 1 reuses that child. Level 2 reuses it when the name is a
					// child object of the structure. Any other case, at level 2 or deeper, gets a
					// fresh element inserted at the front.
					if( level == 1 )
					{
						//in mosquery level 1 could not contain propmapping mbo
						newChild = newElement.getChild( child.getName(), ns );
					}
					else if( level == 2 && hasChild( osName, child.getName() ) )
					{
						//in mosquery level 2 :
						//	1. may contains propmapping mbo and not every 2 level attribute is propmapping mbo, so contains should be checked;
						if( newElement.getChild( child.getName(), ns ) != null )
						{
							newChild = newElement.getChild( child.getName(), ns );
						}
						else
						{
							newChild = new Element( child.getName(), ns );
							newElement.addContent( newChild );
						}
					}
					else
					{
						//in mos query level 3 and after , if been reach here must be propmapping mbo, so new propmapping node should always generated
						newChild = new Element( child.getName(), ns );
						newElement.addContent( 0, newChild );
					}
				}
				else
				{
					// Non-query messages, and the first occurrence of a name in a query, always
					// get a new element appended at the end.
					newChild = new Element( child.getName(), ns );
					newElement.addContent( newChild );
				}
				
				// transfer the 6X attribute to 7X, it is also useful for proprietary node 
				if ( childAttr != null && !childAttr.isEmpty()){
					Iterator attrItr = childAttr.iterator();
					while ( attrItr.hasNext() ){
						Attribute att = (Attribute)attrItr.next();
						// Attributes are copied by name and value only, so any namespace on an old
						// attribute is dropped.
						newChild.setAttribute(att.getName(), att.getValue() );
					}
				}
				
				copyData( child, newChild, ns, level, operation, osName );
			}
		}
		else
		{
			newElement.setText( oldElement.getText() );
		}
	}

	/**
	 * Returns true only if some child object of the structure's primary object has exactly this
	 * name (case-sensitive); a null child list returns false.
	 */
	public static boolean hasChild( String osName, String name ) throws MXException, RemoteException
	{
		List<MosDetailInfo> infoList = ObjectStructureCache.getInstance().getMosInfo( osName ).getPrimaryMosDetailInfo().getChildren();
		if( infoList == null )
		{
			return false;
		}
		Iterator itr = infoList.iterator();
		while( itr.hasNext() )
		{
			MosDetailInfo info = (MosDetailInfo)itr.next();
			if( info.getObjectName().equals( name ) )
			{
				return true;
			}
		}
		return false;
	}
}
