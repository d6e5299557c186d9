/*
 * Non-persistent row for one operation of a web service, owned by the web service registry record.
 * Its createXML fills xmldata with a sample request and responsedata with a sample response for
 * the row's message type, choosing the generators by the owner's source. When neither
 * multi-tenancy nor dynamic WSDL and schema is enabled, it also runs the matching WSDL generator
 * for the service. Under multi-tenancy it refuses to run for a registry record that belongs to
 * another tenant.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.webservices.EnterpriseServiceWSDLGenerator;
import psdi.iface.webservices.ExternalSchemaGenerator;
import psdi.iface.webservices.MOSServiceSchemaGenerator;
import psdi.iface.webservices.MOSServiceWSDLGenerator;
import psdi.iface.webservices.WSDLGenerator;
import psdi.iface.webservices.WebServicesUtil;
import psdi.iface.webservices.action.MAXServiceSchemaGenerator;
import psdi.iface.webservices.action.MAXServiceWSDLGenerator;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxWSOperation extends NonPersistentMbo implements MaxWSOperationRemote 
{
	public MaxWSOperation(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	/**
	 * This method is for generating sample xml for the selected enterprise, object structure or standard service.
	 *
	 */
	public void createXML() throws MXException, RemoteException
	{
		
		MboRemote mbr = getOwner();
		
		//Do not allow generating XML for other tenants.
		if(MXServer.isMTEnabled() && (((Mbo)mbr).getTenantId(mbr.getName()) != MXServer.getTenantContext())) 
		{
			throw new MXApplicationException("mt", "createothertenantsxml");
		}
		
		String source = mbr.getString("source");
		
		if (source.equals("Enterprise Service"))
		{
			// The enterprise service settings read here decide whether the samples come from its
			// external schema or from its object structure.
			EnterpriseServiceInfo inte = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(getOwner().getString("servicename"));
			
			// With an external schema, the request sample comes from that schema. The response
			// sample comes from the reply schema only when a reply is required, and otherwise from
			// the object structure with "Response" appended to the message type.
			if (inte.useExternalSchema())
			{
				ExternalSchemaGenerator esg = new ExternalSchemaGenerator(inte.getSchemaLocation());
		
				setValue("xmldata", esg.generateSampleXml(inte.getElementName()), NOACCESSCHECK);
				
				if (inte.isReplyRequired())
				{
					ExternalSchemaGenerator esgReply = new ExternalSchemaGenerator(inte.getReplySchemaLocation());
					setValue("responsedata", esgReply.generateSampleXml(inte.getReplyElementName()), NOACCESSCHECK);
				}
				else
				{
					MOSServiceSchemaGenerator msg = new MOSServiceSchemaGenerator(inte.getMosName());
					// For example, message type Create asks the generator for a CreateResponse
					// sample.
					setValue("responsedata", msg.generateSampleXml(getString("messagetype") + "Response"), NOACCESSCHECK);
				}
			}
			else
			{
				MOSServiceSchemaGenerator msg = new MOSServiceSchemaGenerator(inte.getMosName());
				setValue("xmldata", msg.generateSampleXml(getString("messagetype")), NOACCESSCHECK);
				msg = new MOSServiceSchemaGenerator(inte.getMosName());
				setValue("responsedata", msg.generateSampleXml(getString("messagetype") + "Response"), NOACCESSCHECK);
			}
			
			// A WSDL is generated only when multi-tenancy is off and dynamic WSDL and schema is
			// off. The enterprise service generator also takes the external system name and the
			// synchronous flag.
			if(!MXServer.isMTEnabled() && !WebServicesUtil.isDynamicWSDLAndSchema())
			{
				WSDLGenerator msg = new EnterpriseServiceWSDLGenerator(mbr.getString("wsname"),
						mbr.getString("extsysname"), mbr.getString("servicename"),
						mbr.getBoolean("issynchronous"), mbr.getString("description"), mbr.getString("description_longdescription"));
				msg.generateWsdl();
			}
		}
		else if (source.equals("Object Structure Service"))
		{
			MOSServiceSchemaGenerator msg = new MOSServiceSchemaGenerator(mbr.getString("servicename"));
			setValue("xmldata", msg.generateSampleXml(getString("messagetype")), NOACCESSCHECK);
			msg = new MOSServiceSchemaGenerator(mbr.getString("servicename"));
			setValue("responsedata", msg.generateSampleXml(getString("messagetype")+ "Response"), NOACCESSCHECK);
			
			if(!MXServer.isMTEnabled() && !WebServicesUtil.isDynamicWSDLAndSchema())
			{
				// Object structure and standard service WSDL generators get null in the third
				// argument, where the enterprise generator gets the external system name.
				WSDLGenerator wsdlGen = new MOSServiceWSDLGenerator(mbr.getString("wsname"), mbr.getString("servicename"), null, mbr.getString("description"), mbr.getString("description_longdescription"));
				wsdlGen.generateWsdl();
			}			
		}
		else if (source.equals("Standard Service"))
		{
			MAXServiceSchemaGenerator maxsch = new MAXServiceSchemaGenerator(mbr.getString("servicename"));
			// Standard service samples append OPREQ to the message type for the request and OPRESP
			// for the response, so message type X gives XOPREQ and XOPRESP.
			setValue("xmldata", maxsch.generateSampleXml(getString("messagetype")+"OPREQ"), NOACCESSCHECK);
			maxsch = new MAXServiceSchemaGenerator(mbr.getString("servicename"));
			setValue("responsedata", maxsch.generateSampleXml(getString("messagetype")+"OPRESP"), NOACCESSCHECK);
			
			if(!MXServer.isMTEnabled() && !WebServicesUtil.isDynamicWSDLAndSchema())
			{
				WSDLGenerator wsdlGen = new MAXServiceWSDLGenerator(mbr.getString("wsname"), mbr.getString("servicename"), null, mbr.getString("description"), mbr.getString("description_longdescription"));
				wsdlGen.generateWsdl();
			}
		}
	}
}
