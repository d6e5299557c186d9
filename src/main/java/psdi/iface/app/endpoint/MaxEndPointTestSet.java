/*
 * Non-persistent set that sends test XML through an end point and stores the result. setup() makes
 * sure one record exists. execute() reads that record's "testdata" and builds routing metadata
 * from attributes on the root element. It then passes the bytes to the MIC service with the
 * owner's end point name and writes either the reformatted reply or a stack trace to "response".
 * An integration context is created for the call and destroyed afterwards.
 */
package psdi.iface.app.endpoint;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicServiceRemote;
import psdi.iface.mic.PublishChannelCache;
import psdi.iface.mic.PublishInfo;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class MaxEndPointTestSet extends NonPersistentMboSet {

	public MaxEndPointTestSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxEndPointTest(ms);
	}
	
	public MboRemote setup() throws MXException, RemoteException
	 {
		   // Creates the single test record on first use and returns the same record on later
		   // calls.
		   if (isEmpty())
		   {
			   add();
		   }
		   return getMbo(0);
	 }

	 public void execute() throws MXException, RemoteException
	 {
       MboRemote mbo = null;
	   try
	   {
		   // The context must exist before routing, and the finally block tears it down whatever
		   // the outcome.
		   IntegrationContext.createCurrentContext ();
		   mbo = getMbo();
		   // The bytes are in the encoding the XML declares (UTF-8 when it declares none).
		   String testData=mbo.getString("testdata");
		   // The StAX reader is used only to read the declared encoding; the document itself is
		   // parsed afterwards by convertBytesToDocument.
		   String encoding=XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(testData)).getCharacterEncodingScheme();
		   byte[] data=testData.getBytes(encoding==null?"UTF-8":encoding);
		   Document doc=XMLUtils.convertBytesToDocument(data);
		   HashMap<String, String> metaData=new HashMap<String, String>();
		   Element el=doc.getRootElement();
		   
		   // Each optional root attribute adds metadata only when present and non-empty; for
		   // example, externalSystem="EXT1" becomes destination=EXT1.
		   if (el.getAttributeValue("externalSystem")!=null
				   &&el.getAttributeValue("externalSystem").length()>0)
		   {
			   metaData.put("destination", el.getAttributeValue("externalSystem"));
		   }
		   if (el.getAttributeValue("serviceName")!=null
				   &&el.getAttributeValue("serviceName").length()>0)
		   {
			   metaData.put("INTERFACE", el.getAttributeValue("serviceName"));
			   metaData.put("osname", MboXMLUtil.getMosName(doc));
		   }
		   if (el.getAttributeValue("pollTableName")!=null
				   &&el.getAttributeValue("pollTableName").length()>0)
		   {
			   String pollTbName=el.getAttributeValue("pollTableName");
			   metaData.put("polltable", pollTbName);
			   // A poll table starting with MXOUT or mxout is resolved as a publish channel, and
			   // any other as an enterprise service, both keyed by serviceName, to find the
			   // interface table name. A mixed case such as "MxOut" goes to the enterprise service
			   // branch.
			   if (pollTbName.startsWith("MXOUT")||pollTbName.startsWith("mxout"))
			   {
				   PublishInfo pubInfo=PublishChannelCache
						   .getInstance().getPublishInfo(el.getAttributeValue("serviceName"));
				   metaData.put("ifacetbname", pubInfo.getIfaceTbName());
			   }
			   else 
			   {
				   EnterpriseServiceInfo srvInfo=EnterpriseServiceCache
           				.getInstance().getEnterpriseServiceInfo(el.getAttributeValue("serviceName"));
				   metaData.put("ifacetbname", srvInfo.getIfaceTbName());
			   }
		   }
			   
		   
		   MicServiceRemote micService=(MicServiceRemote)MXServer.getMXServer().lookup("MIC");
		   // The end point name comes from the set's owner, so the set must be opened beneath an
		   // end point record.
		   byte[] responseData=micService.routeData(data, getOwner().getString("endpointname"), metaData);
		   // An absent or whitespace-only reply clears "response"; any other reply is parsed and
		   // re-serialized as UTF-8 text.
		   if (responseData==null||new String(responseData).trim().length()==0)
		   {
		   	  mbo.setValueNull("response", NOACCESSCHECK);
		   }
		   else
		   {
	   		   mbo.setValue("response", new String(XMLUtils.convertDocumentToBytes(XMLUtils.convertBytesToDocument(responseData)), "UTF-8"));
		   }
	   }
	   catch (MXException mxe)
	   {
		   // Failures are shown as the full stack trace in "response" instead of being rethrown to
		   // the caller.
		   ByteArrayOutputStream stackOut = new ByteArrayOutputStream();
		   mxe.printStackTrace(new PrintWriter(stackOut, true));
		   mbo.setValue("response", stackOut.toString());
	   }
	   catch (Exception e)
	   {
		   ByteArrayOutputStream stackOut = new ByteArrayOutputStream();
		   e.printStackTrace(new PrintWriter(stackOut, true));
		   mbo.setValue("response", stackOut.toString());
	   }
	   finally
	   {
		   if (IntegrationContext.getCurrentContext() != null) {
                 IntegrationContext.destroyCurrentContext ();
             }
	   }
	 }
	
}
