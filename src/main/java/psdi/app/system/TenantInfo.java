/*
 * The constructor copies twelve TENANTREG attributes into private fields, and each getter returns
 * only its stored copy, so later edits to the row are not seen. TenantReg.setPassword uses the
 * user ID and tenant ID to update MAXUSER, and the email address, tenant code and login ID to
 * build the mail.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The values of a new tenant, read once from its TENANTREG row, that tenant registration works
 * with after the row is saved.
 */
public class TenantInfo
{
	private int tenantID;
	/**
	 * dbUserName holds the tenantdbuserid attribute; each other field holds the attribute of the
	 * same name in lower case.
	 */
	private String tenantCode, dbUserName, userID, loginID, firstName, lastName, emailAddress, language;
	private String adminUserGroup, allUserGroup, newUserGroup;

	public TenantInfo(TenantRegRemote tenant) throws MXException, RemoteException
	{
		tenantID = tenant.getInt("tenantid");
		tenantCode = tenant.getString("tenantcode");
		dbUserName = tenant.getString("tenantdbuserid");
		userID = tenant.getString("userid");
		loginID = tenant.getString("loginid");
		firstName = tenant.getString("firstname");
		lastName = tenant.getString("lastname");
		emailAddress = tenant.getString("emailaddress");
		language = tenant.getString("language");
		adminUserGroup = tenant.getString("adminusergroup");
		allUserGroup = tenant.getString("allusergroup");
		newUserGroup = tenant.getString("newusergroup");
	}

	/**
	 * There are no setters, so every value stays as it was read when the object was built.
	 */
	public int getTenantID() { return tenantID; }
	public String getTenantCode() { return tenantCode; }
	public String getDbUserName() { return dbUserName; }
	public String getUserID() { return userID; }
	public String getLoginID() { return loginID; }
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getEmailAddress() { return emailAddress; }
	public String getLanguage() { return language; }
	public String getAdminUserGroup() { return adminUserGroup; }
	public String getAllUserGroup() { return allUserGroup; }
	public String getNewUserGroup() { return newUserGroup; }
}
