/*
 * Drives the web services registry through its MBO set. It fills candidate entries from enterprise
 * services and object structures, adds standard service entries, deploys selected entries into the
 * server's Axis2 engine and undeploys them, then checks the results over HTTP. Deployment and
 * schema generation write files under the folder named by mxe.int.globaldir. The first two tests
 * therefore point that property at a fresh temp directory and reload the MAXPROP cache before
 * working on the registry. SOAP calls go through MifTest.post; WSDL and the OSLC member listing
 * are fetched with plain GETs. Entries are selected before deployWebService or undeployWebService,
 * and the set is saved afterwards.
 */
package psdi.iface.app.wsregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;

import psdi.iface.mic.MifTest;
import psdi.iface.util.XMLUtils;
import psdi.iface.webservices.AxisWSDeployer;
import psdi.iface.webservices.EnterpriseServiceWSDLGenerator;
import psdi.iface.webservices.ExternalSchemaGenerator;
import psdi.iface.webservices.WSRegistryCache;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Web services are made from an enterprise service and an object structure, deployed into
 * the Axis2 engine of the server (their WSDL written) and undeployed; their schema is generated
 * and their operations listed with sample messages; a standard service's refusal over SOAP
 * answers its message text.
 */
public class WebServicesLibraryTest
{
    /**
     * Issues an authenticated GET that asks for JSON and returns the body decoded as UTF-8.
     * getInputStream throws on an error status, so a failed call ends the test with an exception
     * instead of returning an error body.
     */
    private static String get(String url) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // MAXAUTH carries the Base64 of user:password, the same header MifTest.post sends.
        con.setRequestProperty("MAXAUTH", Base64.getEncoder().encodeToString("maxadmin:maxadmin".getBytes(StandardCharsets.UTF_8)));
        con.setRequestProperty("Accept", "application/json");
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void structuresAreOfferedAndStandardServicesAnswerTheirOperations() throws Exception
    {
        MXServer server = TestServer.get();
        TestServer.sql("update maxpropvalue set propvalue = ? where propname = 'mxe.int.globaldir'", Files.createTempDirectory("mifstd").toString());
        // The updated value is only seen after the MAXPROP cache reloads, so the reload must come
        // before any registry work writes files.
        server.reloadMaximoCache("MAXPROP", false);
        MaxWSRegistrySet set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        // fillNewRegistry adds unsaved candidate rows for the given source type. The loop only
        // checks that MXPROP is among them, and this set is then dropped without a save.
        set.fillNewRegistry("Object Structure Service");
        boolean offered = false;
        for (int i = 0; set.getMbo(i) != null; i++)
            offered |= set.getMbo(i).getString("servicename").equals("MXPROP");
        assertTrue(offered);

        set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        for (String service : new String[] { "CONFIGURE", "SECURITY" })
        {
            MboRemote std = set.add();
            std.setValue("wsname", "MIF" + service);
            // source and sourcename are set with the 2L flag, as the object structure entry is set
            // in the next test.
            std.setValue("source", "Standard Service", 2L);
            std.setValue("servicename", service);
            std.setValue("sourcename", service, 2L);
        }
        set.save();
        // After the save, the query returns exactly the two new entries. Both are selected so that
        // one deployWebService call deploys them together.
        set.setWhere("wsname in ('MIFCONFIGURE', 'MIFSECURITY')");
        set.getMbo(0).select();
        set.getMbo(1).select();
        set.deployWebService(false);
        set.save();
        // isReservedWord with SELECT has a known true answer. answer[0] is the status and
        // answer[1] the body, which serves as each assertion's message.
        String[] answer = MifTest.post("/meaweb/services/MIFCONFIGURE", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><isReservedWordOPREQ xmlns=\"http://www.ibm.com/maximo\"><arg0>SELECT</arg0></isReservedWordOPREQ></soapenv:Body></soapenv:Envelope>", true);
        assertEquals(answer[1], "200", answer[0]);
        assertTrue(answer[1], answer[1].contains("isReservedWordOPRESP") && answer[1].contains(">true</"));

        // a refusal answers 400 with its message text
        String[][] calls = { { "SECURITY", "<checkUniqueLoginIDOPREQ><arg0>maxadmin</arg0></checkUniqueLoginIDOPREQ>", "The login ID maxadmin is already in use." },
            { "CONFIGURE", "<getMaxColumnLengthOPREQ><arg0>MAXUSER</arg0><arg1>NOSUCH</arg1></getMaxColumnLengthOPREQ>", "The database reported an error." },
            { "CONFIGURE", "<isReservedWordOPREQ></isReservedWordOPREQ>", "An unexpected error occurred." } };
        for (String[] call : calls)
        {
            answer = MifTest.post("/meaweb/services/MIF" + call[0], "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + call[1] + "</soapenv:Body></soapenv:Envelope>", true);
            // The body must equal the message text exactly, not merely contain it.
            assertEquals("400", answer[0]);
            assertEquals(call[2], answer[1]);
        }
    }

    @Test
    public void createDeployListAndUndeployWebServices() throws Exception
    {
        MXServer server = TestServer.get();
        File dir = Files.createTempDirectory("mifglobal").toFile();
        // This folder receives the WSDL and schema files checked later, under its wsdl and schema
        // subfolders.
        TestServer.sql("update maxpropvalue set propvalue = ? where propname = 'mxe.int.globaldir'", dir.getAbsolutePath());
        server.reloadMaximoCache("MAXPROP", false);

        // from an enterprise service: the new registry lists each service of each external system
        MaxWSRegistrySet set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        // The loop keeps the candidate named EXTSYS1_MXPROPInterface, the last one if several
        // match. That entry is selected and saved so the deploy query below can find it by name.
        set.fillNewRegistry("Enterprise Service");
        MboRemote es = null;
        for (int i = 0; set.getMbo(i) != null; i++)
            if (set.getMbo(i).getString("wsname").equals("EXTSYS1_MXPROPInterface"))
                es = set.getMbo(i);
        es.select();
        set.save();
        // from an object structure (source and source name are set as the application sets them)
        set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        MboRemote os = set.add();
        os.setValue("wsname", "MXPROPService");
        os.setValue("source", "Object Structure Service", 2L);
        os.setValue("servicename", "MXPROP");
        os.setValue("sourcename", "MXPROP", 2L);
        set.save();
        // Saving the object structure entry gave it the deployment type AXIS, which is read here
        // straight from the table.
        assertEquals("AXIS", TestServer.sql("select depltype from maxwsregistry where wsname = 'MXPROPService'"));

        // deploy both into Axis2
        set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        // The test does not rely on the order in which these two entries come back; both are
        // selected before one deploy call.
        set.setWhere("wsname in ('EXTSYS1_MXPROPInterface', 'MXPROPService')");
        set.getMbo(0).select();
        set.getMbo(1).select();
        set.deployWebService(false);
        set.save();
        AxisWSDeployer deployer = (AxisWSDeployer) WSRegistryCache.getInstance().getServerDeployer();
        // isServiceExists asks the Axis2 deployer held by the registry cache whether the engine
        // has the service.
        assertTrue(deployer.isServiceExists("EXTSYS1_MXPROPInterface"));
        assertTrue(deployer.isServiceExists("MXPROPService"));
        // The enterprise service's WSDL was written under the wsdl folder of the global directory.
        // It must name the Sync message and the service's own endpoint path.
        String wsdl = new String(Files.readAllBytes(new File(dir, "wsdl/EXTSYS1_MXPROPInterface.wsdl").toPath()), StandardCharsets.UTF_8);
        assertTrue(wsdl, wsdl.contains("SyncMXPROP") && wsdl.contains("/meaweb/services/EXTSYS1_MXPROPInterface"));

        // the deployed service answers SOAP calls; its WSDL is served
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<SyncMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP><PROPNAME>mif.ws.a</PROPNAME>"
                + "<DESCRIPTION>By SOAP</DESCRIPTION></MAXPROP></MXPROPSet></SyncMXPROP></soapenv:Body></soapenv:Envelope>";
        // The deployed object structure service takes the Sync request inside a SOAP envelope and
        // stores the property, which is then checked by SQL.
        String[] answer = MifTest.post("/meaweb/services/MXPROPService", soap, true);
        assertEquals(answer[1], "200", answer[0]);
        assertTrue(answer[1], answer[1].contains("Envelope") && answer[1].contains("SyncMXPROPResponse"));
        assertEquals("By SOAP", TestServer.sql("select description from maxprop where propname = 'mif.ws.a'"));
        String base = server.getProperty("mxe.oslc.webappurl").replace("/maximo/oslc/", "");
        HttpURLConnection get = (HttpURLConnection) new URL(base + "/meaweb/wsdl/EXTSYS1_MXPROPInterface.wsdl").openConnection();
        // The same WSDL is also served over HTTP under /meaweb/wsdl; only the status code is
        // checked.
        assertEquals(200, get.getResponseCode());
        // and the bus lists the services of the library
        Map member = (Map) ((JSONArray) ((Map) JSON.parse(get(base + "/maximo/oslc/members"))).get("rdfs:member")).get(0);
        String services = get(base + "/maximo/oslc/members/" + member.get("dcterms:identifier") + "/webservices");
        assertTrue(services, services.contains("MXPROPService") && services.contains("EXTSYS1_MXPROPInterface"));

        // operations of the object structure service with sample messages, and its schema
        set.reset();
        // reset re-reads the two deployed entries; since their order is unknown, the object
        // structure entry is picked by name.
        MboRemote osReg = set.getMbo(0).getString("wsname").equals("MXPROPService") ? set.getMbo(0) : set.getMbo(1);
        MaxWSOperationSet ops = (MaxWSOperationSet) osReg.getMboSet("MAXWSOPERATION");
        // setup fills the entry's operation rows as additions. Five are expected, the first being
        // CreateMXPROP.
        ops.setup();
        assertEquals(5, ops.count(psdi.mbo.MboConstants.COUNT_ADDITIONS));
        MaxWSOperation create = (MaxWSOperation) ops.getMbo(0);
        assertEquals("CreateMXPROP", create.getString("operation"));
        // createXML fills xmldata with a sample request and responsedata with a sample response
        // for that operation.
        create.createXML();
        assertTrue(create.getString("xmldata"), create.getString("xmldata").contains("<CreateMXPROP") && create.getString("xmldata").contains("<PROPNAME>"));
        assertTrue(create.getString("responsedata").contains("<CreateMXPROPResponse"));
        ((MaxWSRegistry) osReg).generateSchema();
        assertTrue(new File(dir, "schema/MXPROP.xsd").exists());

        // undeploy
        set = (MaxWSRegistrySet) server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo());
        set.setWhere("wsname = 'MXPROPService'");
        // Only MXPROPService is selected, so only it is undeployed. Its SOAP URL then answers 404,
        // while the enterprise service stays deployed.
        set.getMbo(0).select();
        set.undeployWebService(false);
        set.save();
        assertFalse(deployer.isServiceExists("MXPROPService"));
        assertEquals("404", MifTest.post("/meaweb/services/MXPROPService", soap, true)[0]);
        assertTrue(deployer.isServiceExists("EXTSYS1_MXPROPInterface"));
    }

    @Test
    public void newEntryListsNoOperationsAndExternalSchemaIsReferenced() throws Exception
    {
        MXServer server = TestServer.get();
        MboRemote added = server.getMboSet("MAXWSREGISTRY", server.getSystemUserInfo()).add();
        added.setValue("wsname", "MIFNEW");
        // An entry with only its name set gets no operations: setup returns null.
        assertNull(((MaxWSOperationSet) added.getMboSet("MAXWSOPERATION")).setup());

        // an enterprise service's external schema at an absolute path is served at its URL, and
        // its element given as "{namespace}name" is referenced by its name
        File dir = Files.createTempDirectory("mifext").toFile();
        // The external schema is written inside the folder that becomes the global directory
        // below.
        File xsd = new File(dir, "schema/ext.xsd");
        xsd.getParentFile().mkdirs();
        Files.write(xsd.toPath(), ("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:ext\">"
                + "<xsd:element name=\"Req\" type=\"xsd:string\"/></xsd:schema>").getBytes(StandardCharsets.UTF_8));
        TestServer.sql("update maxpropvalue set propvalue = ? where propname = 'mxe.int.globaldir'", dir.getAbsolutePath());
        server.reloadMaximoCache("MAXPROP", false);
        // getSchemaUrl turns the absolute file path into a URL on this server, and the 200 status
        // shows the schema is served there.
        String url = new ExternalSchemaGenerator(xsd.getAbsolutePath()).getSchemaUrl();
        assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // the reply element comes from a schema of its own
        File reply = new File(dir, "schema/extreply.xsd");
        Files.write(reply.toPath(), ("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:extrs\">"
                + "<xsd:element name=\"Resp\" type=\"xsd:string\"/></xsd:schema>").getBytes(StandardCharsets.UTF_8));
        // Inserts an enterprise service with external request and reply schemas, whose element
        // names use the {namespace}name form. The MAXIFACEIN reload makes the generator see it.
        TestServer.sql("insert into maxifacein (ifacename, intobjectname, messagetype, useexternalschema, schemalocation, elementname,"
                + " replyrequired, replyschemaloc, replyelementname, maxifaceinid) values ('MXPROPExt', 'MXPROP', 'Sync', 1, ?, '{urn:ext}Req', 1, ?,"
                + " '{urn:extrs}Resp', 14990)", xsd.getAbsolutePath(), reply.getAbsolutePath());
        server.reloadMaximoCache("MAXIFACEIN", false);
        EnterpriseServiceWSDLGenerator gen = new EnterpriseServiceWSDLGenerator("MXPROPExtWS", "EXTSYS1", "MXPROPExt", true);
        gen.generateWsdl();
        // The WSDL is serialized before the row is deleted and the cache reloaded, so the
        // assertions run after the cleanup.
        String wsdl = new String(XMLUtils.convertDocumentToBytes(gen.getWsdlAsDocument()), StandardCharsets.UTF_8);
        TestServer.sql("delete from maxifacein where ifacename = 'MXPROPExt'");
        server.reloadMaximoCache("MAXIFACEIN", false);
        // The request element is referenced by its local name under a generated prefix. The
        // reply's namespace appears both as a declared prefix and as a targetNamespace.
        assertTrue(wsdl, wsdl.contains("element=\"nsexrq:Req\""));
        assertTrue(wsdl, wsdl.contains("element=\"nsexrs:Resp\"") && wsdl.contains("xmlns:nsexrs=\"urn:extrs\"")
                && wsdl.contains("targetNamespace=\"urn:extrs\""));
    }
}
