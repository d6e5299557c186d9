package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The attachments service (MAXSERVICE "DOCLINK"), server of the DOCLINKS, DOCINFO and DOCTYPES
 * sets. A document type without a folder of its own leaves the choice to the caller, which then
 * takes the property mxe.doclink.doctypes.defpath.
 */
public class DoclinkService extends AppService implements DoclinkServiceRemote
{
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
}
