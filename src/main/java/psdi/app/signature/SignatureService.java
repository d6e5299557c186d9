/*
 * Finds the labor record of a user's person within one organization, querying a LABOR set obtained
 * by the service itself.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The signature service SIGNATURE: the users' labor records.
 */
public class SignatureService extends AppService implements SignatureServiceRemote
{
	public SignatureService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public MboRemote getLaborForUserAndOrg(String userName, String orgId, UserInfo userInfo) throws MXException, RemoteException
	{
		// The subquery turns the login ID into its person ID, so LABOR is matched on PERSONID
		// within that organization only.
		SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1 and personid = (select personid from maxuser where userid = :2)");
		sqf.setObject(1, "LABOR", "ORGID", orgId);
		sqf.setObject(2, "MAXUSER", "USERID", userName);
		MboSetRemote laborSet = getMboSet("LABOR", userInfo);
		laborSet.setWhere(sqf.format());
		// reset applies the new where clause before the first row is fetched.
		laborSet.reset();
		// Only the first matching row is returned; when nothing matches, the interface states the
		// result is null.
		return laborSet.getMbo(0);
	}
}
