package psdi.app.doclink;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ibm.tivoli.maximo.antivirus.exceptions.AVScannerException;
import com.ibm.tivoli.maximo.antivirus.impl.icap.AVScannerICAP;
import com.ibm.tivoli.maximo.antivirus.interfaces.Infection;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The attachments service (MAXSERVICE "DOCLINK"), server of the DOCLINKS, DOCINFO and DOCTYPES
 * sets. A document type without a folder of its own leaves the choice to the caller, which then
 * takes the property mxe.doclink.doctypes.defpath.
 */
public class DoclinkService extends AppService implements DoclinkServiceRemote
{
	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("maximo.service.DOCLINK");

	public DoclinkService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public String getDefaultFilePath(String docType, UserInfo userInfo) throws MXException, RemoteException
	{
		if (docType == null || docType.length() == 0)
			return null;
		MboSetRemote docTypes = getMboSet("DOCTYPES", userInfo);
		try
		{
			SqlFormat sf = new SqlFormat(userInfo, "doctype = :1");
			sf.setObject(1, "DOCTYPES", "DOCTYPE", docType);
			docTypes.setWhere(sf.format());
			MboRemote docTypeMbo = docTypes.getMbo(0);
			return docTypeMbo == null || docTypeMbo.isNull("defaultfilepath") ? null : docTypeMbo.getString("defaultfilepath");
		}
		finally
		{
			docTypes.close();
		}
	}

	/**
	 * The file goes to the ICAP scan server of mxe.antivirus.icap.host and mxe.antivirus.icap.port
	 * (default 1344, the ICAP port); with no host set, nothing is scanned. A file with a threat is
	 * refused naming the threats; a scan that fails (no server, no answer in time, an error answer)
	 * refuses the file too.
	 */
	public void scanDocument(String documentName, byte[] data) throws MXException, RemoteException
	{
		String host = getMXServer().getProperty("mxe.antivirus.icap.host");
		if (host == null || host.trim().length() == 0)
			return;
		int port = Integer.parseInt(getMXServer().getProperty("mxe.antivirus.icap.port", "1344").trim());
		List<Infection> infections;
		try
		{
			infections = new AVScannerICAP(host.trim(), port).scan(new ByteArrayInputStream(data)).getInfections();
		}
		catch (AVScannerException e)
		{
			LOGGER.error("The virus scan of " + documentName + " on " + host + ":" + port + " failed", e);
			throw new MXApplicationException("doclink", "virusscanfailed", new Object[] { documentName, e.getMessage() }, e);
		}
		if (!infections.isEmpty())
		{
			Set<String> threats = new LinkedHashSet<String>();
			for (Infection infection : infections)
				threats.add(infection.getThreat());
			String threatList = String.join(", ", threats);
			LOGGER.warn("The attachment " + documentName + " was refused: " + threatList);
			throw new MXApplicationException("doclink", "virusfound", new Object[] { documentName, threatList });
		}
	}
}
