package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * The attachments service (MAXSERVICE "DOCLINK"): documents attached to records and the folders
 * their files are kept in.
 */
public interface DoclinkServiceRemote extends AppServiceRemote
{
	/**
	 * The folder of the files of a document type (DOCTYPES.DEFAULTFILEPATH), or null when the type
	 * names none.
	 */
	public String getDefaultFilePath(String docType, UserInfo userInfo) throws MXException, RemoteException;

	/**
	 * Scans the file of a new attachment for viruses before it is stored; refuses it (throws) when
	 * a virus is found or the scan fails. Does nothing when no scan server is set.
	 */
	public void scanDocument(String documentName, byte[] data) throws MXException, RemoteException;
}
