package psdi.app.system;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import psdi.configure.Util;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class TenantRegSet extends MboSet implements TenantRegSetRemote
{
    public TenantRegSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
            java.rmi.RemoteException
    {        return new TenantReg(ms);
    }

    /**
     * Save method.
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    @Override
	public void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
    	MXServer.getMXServer().clearTenantRealmMap();
    	boolean inTenantRegAlready = false;
    	TenantInfo tenantInfo = null;
    	try
    	{
    		//remember whether the caller is already in the tenant registry context
        	inTenantRegAlready = MXServer.isTenantRegContext();
        	//switch to highest value for accessing system level server objects
        	MXServer.setTenantRegContext(10);

            MboRemote tenant = this.getNewTenant();

            // Without a new tenant nothing tenant-specific runs, and the set saves like any other
            // MboSet.
            if(tenant == null)
            {
                super.save();
                return;
            }

            //validate tenant
            tenant.validate();

            //Make sure that all of the security groups provided by the user
            //are unique
            HashSet<String> testSet = new HashSet<String>(3);
            testSet.add(tenant.getString("NEWUSERGROUP"));
            testSet.add(tenant.getString("ALLUSERGROUP"));
            testSet.add(tenant.getString("ADMINUSERGROUP"));

            // A set of the three group names has fewer than three entries when any two are equal.
            // For example, "ADM", "ADM", "ALL" gives size 2 and is rejected.
            if (testSet.size() != 3)
            {
                throw new MXApplicationException("tenantreg", "invalidSecurityGroups");
            }

            // forcibly get right case for DB2
            String tenantDbUserId = tenant.getString("tenantdbuserid");
            String dbAdminUser = MXServer.getMXServer().getProperty("mxe.mt.db.adminuser");

            // check uniqueness of the tenant db user id
            checkTenantDbUserId(tenantDbUserId, false);

            // check for DB2 and set the correct case
            if (MXServer.getMXServer().getDBPlatform() == 3)
            {
                dbAdminUser = dbAdminUser.toUpperCase();
                tenantDbUserId = tenantDbUserId.toUpperCase();
                tenant.setValue("tenantdbuserid", tenantDbUserId, 11L);
            }

            SecurityService securityService = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            UserInfo landlordUserInfo = this.getUserInfo();

            if (!securityService.createDb2TenantDbUserId(landlordUserInfo, tenantDbUserId)) {
                Object tenantDbParam[] = { tenantDbUserId };
                throw new MXApplicationException("tenantreg", "couldNotCreateTenantDbUserId", tenantDbParam);
            }

            else if (!securityService.isValidDBUserForMT(landlordUserInfo, tenantDbUserId)) {
                Object tenantDbParam[] = { tenantDbUserId };
                throw new MXApplicationException("tenantreg", "invalidDbLogon", tenantDbParam);
            }

            // set tenantInfo object
            tenantInfo = new TenantInfo((TenantRegRemote) tenant);

            // set the db user to presumed default db user.  We will go back and reset this later.
            tenant.setValue("tenantdbuserid", dbAdminUser, 11L);

            // set tenant to null
            tenant = null;

            //save tenant info

            super.save();

            // boolean flag to indicate if the template data was loaded.
            boolean hasTemplateData = false;

            // Reload the tenant reg data, so that maximo cache will not reuse old data from the cache object.
            if (tenantInfo != null) {
                // Refreshes the cached registry entry now that the row exists. The same refresh is
                // repeated after the database user is changed.
                securityService.reloadTenantReg(tenantInfo.getTenantCode());
            }

            int tenantID = tenantInfo.getTenantID();

            try {

                //load the template data
                this.loadTenantData(tenantInfo, landlordUserInfo);

                // Set only after loadTenantData returns. If the load itself fails, it removes its
                // own template rows, so the catch deletes template data only when a later step
                // fails.
                hasTemplateData = true;

                if (this.getMboLogger().isDebugEnabled())
                    this.getMboLogger().debug("Tenant data loaded for " + tenantID);

                // Set context to maximo DB using system connection
                MXServer.setTenantContext(landlordUserInfo, 2);

                // Now set the tenant's own db user id.
                this.updateTenantDBUser(tenantID, tenantInfo.getDbUserName(), landlordUserInfo);

                if (this.getMboLogger().isDebugEnabled())
                    this.getMboLogger().debug("Database password reset for " + tenantID);

                // Reload the tenant reg data, so that maximo cache will not reuse old data from the cache object.
                if (tenantInfo != null) {
                    securityService.reloadTenantReg(tenantInfo.getTenantCode());
                }

                // Set the context to the current tenant.
                MXServer.setTenantContext(landlordUserInfo, tenantID);

                // A temporary user of the new tenant, so the MAXVARS set below is opened and saved
                // in the tenant's scope.
                UserInfo userInfo = securityService.getTempUserInfoForTenant(landlordUserInfo, tenantID, tenantInfo.getUserID(),
                        tenantInfo.getLoginID(), tenantInfo.getDbUserName(), Locale.getDefault(), tenantInfo.getLanguage());

                MboSetRemote maxVarsSet = MXServer.getMXServer().getMboSet("MAXVARS", userInfo);

                // delta update the ADMINGROUP, NEWUSERGROUP, and the ALLUSERGROUP maxvars.
                addMaxVarDelta(maxVarsSet, "ADMINGROUP", tenantInfo.getAdminUserGroup());
                addMaxVarDelta(maxVarsSet, "ALLUSERGROUP", tenantInfo.getAllUserGroup());
                addMaxVarDelta(maxVarsSet, "NEWUSERGROUP", tenantInfo.getNewUserGroup());

                maxVarsSet.cleanup();

                if (this.getMboLogger().isDebugEnabled())
                    this.getMboLogger().debug("Tenant delta maxvars processed for " + tenantID);

                // Reloads the MAXIMO properties cache.
                MXServer.getMXServer().reloadMaximoCache("MAXPROP", true);

                TenantReg.setPassword(tenantInfo, userInfo);

                if (this.getMboLogger().isDebugEnabled())
                    this.getMboLogger().debug("Maximo password generated and sent for " + tenantID);
            }

            catch (Exception e) {

                if (this.getMboLogger().isErrorEnabled())
                    this.getMboLogger().error(new MXSystemException("mt", "TenantAddFailed", e));

                /*
                 * There was an Exception while adding a tenant.
                 * If some the template data was added, we must delete it.
                 */

                if (hasTemplateData) {
                    // try to delete template data but don't overwrite the original exception
                    try {
                        // As in loadTenantData, the tenant context is set before
                        // deleteTemplateData takes its system connection.
                        MXServer.setTenantContext(landlordUserInfo, tenantID);
                        TenantRegSet.deleteTemplateData(tenantID);
                    } catch (Exception ex) {
                        Object[] params = { tenantID };

                        if (this.getMboLogger().isErrorEnabled())
                            this.getMboLogger().error(new MXSystemException("mt", "TemplateDataDelateFailed", params, ex));
                    }
                }

                // Removes the registry row saved above so a failed add leaves no registered
                // tenant. Errors here are logged only, so the original failure still decides what
                // is thrown.
                try {
                    MXServer.setTenantContext(landlordUserInfo, 2);
                    MboSetRemote tenantSet = MXServer.getMXServer().getMboSet("TENANTREG", landlordUserInfo);
                    SqlFormat sqf = new SqlFormat(tenantSet.getMboSetInfo().getEntityName() + ".tenantid = :1");
                    sqf.setInt(1, tenantID);
                    tenantSet.setWhere(sqf.format());
                    tenantSet.deleteAll(NOACCESSCHECK);
                    tenantSet.save();
                    tenantSet.cleanup();
                }

                catch (Exception ex) {

                    if (this.getMboLogger().isErrorEnabled())
                        this.getMboLogger().error(new MXSystemException("tenantreg", "TenantDataDeleteFailed", ex));
                }

                // Exceptions that are not MXApplicationException reach the caller as a generic
                // tenantSaveFailed. An emailError is reported as emailErrorSaveFailed.
                if (!(e instanceof MXApplicationException)) {
                    throw new MXApplicationException("tenantreg", "tenantSaveFailed");
                }

                else if (((MXApplicationException) e).getErrorKey().equalsIgnoreCase("emailError")) {
                    throw new MXApplicationException("tenantreg", "emailErrorSaveFailed");
                }

                else {
                    throw (MXApplicationException) e;
                }
            }

            finally {

                if (tenant != null) {
                    SecurityService securityServiceLookup = (SecurityService) MXServer.getMXServer().lookup("SECURITY");

                    // If not null, then tenantinfo is the information of the tenant just added.
                    if (tenantInfo != null) {
                        securityServiceLookup.reloadTenantReg(tenantInfo.getTenantCode());
                    }

                    securityService.resetSystemUserInfo();
                }

                // Return the context to the landlord DB
                MXServer.setTenantContext(landlordUserInfo, 2);
            }
        }
    	//back to caller's context
    	finally
    	{
        	// Clears the registry context only if this call set it. A caller that was already in
        	// that context keeps it after a nested save.
        	if (!inTenantRegAlready)
        	{
            	MXServer.setTenantRegContext(null);
        	}
    	}
    }




    /**
     * Updates the db user id of the tenant.
     *
     * @param tenantID - tenant ID
     * @param dbUser - db user to update with
     * @param userInfo - user info used to open the tenant set
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    private void updateTenantDBUser(int tenantID, String dbUser, UserInfo userInfo) throws MXException,
            java.rmi.RemoteException
    {

        MboSetRemote tenantSet = MXServer.getMXServer().getMboSet("TENANTREG", userInfo);
        SqlFormat sqf = new SqlFormat(tenantSet.getMboSetInfo().getEntityName() + ".tenantid = :1");
        sqf.setInt(1, tenantID);
        tenantSet.setWhere(sqf.format());
        // Expects exactly the row with this tenant id. It is the row saved earlier in save().
        MboRemote tenant = tenantSet.getMbo(0);

        tenant.setValue("tenantdbuserid", dbUser, 11L);
        tenantSet.save();
        tenantSet.cleanup();
    }

    /**
     * Load the template data into the database.
     *
     * @param tenantInfo - information of the new tenant
     * @param landlordUserInfo - user info of the landlord
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    private void loadTenantData(TenantInfo tenantInfo, UserInfo landlordUserInfo) throws MXException, java.rmi.RemoteException
    {
        // System connection
        ConnectionKey conKey = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Starts empty and always holds the last statement built, so the catch below can log the
        // SQL that was running when the failure happened.
        String sql = "";
        MXServer mxServer = MXServer.getMXServer();

        int tenantID = tenantInfo.getTenantID();
        String userID = tenantInfo.getUserID();
        String firstName = tenantInfo.getFirstName();
        String lastName = tenantInfo.getLastName();
        Util util = null;

        try {
            // Set context to landlord DB using system connection
            MXServer.setTenantContext(landlordUserInfo, 0);

            // Following are master data in landlord DB

            // MAXIMO ADMIN userid
            String masterAdminUser = MXServer.getMXServer().getProperty("mxe.adminuserid");

            // default system registration user id for tenant registration
            String masterRegUser = MXServer.getMXServer().getProperty("mxe.system.reguser");

            // default integration user id
            String masterIntUser = MXServer.getMXServer().getProperty("mxe.int.dfltuser");

            // Rejects the landlord's admin, registration and integration user ids before any row
            // is written.
            if (userID.equals(masterAdminUser) || userID.equals(masterRegUser) || userID.equals(masterIntUser)) {
                throw new MXApplicationException("tenantreg", "cannotusesystemuser", new String[] { userID });
            }

            // Master admin group name and all user group name
            MaxVarServiceRemote maxVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
            // The landlord's group names are used only to select the template groupuser rows to
            // copy. The tenant's own group names go to processTemplateData and the maxvar deltas.
            String masterAdminGroup = maxVarService.getString("ADMINGROUP", "");
            String masterAllUserGroup = maxVarService.getString("ALLUSERGROUP", "");

            // Following are template data in tenant DB

            // Set context to tenant DB using system connection
            MXServer.setTenantContext(landlordUserInfo, tenantID);

            // Create a new system Connection
            conKey = mxServer.getDBManager().getSystemConnectionKey();
            con = mxServer.getDBManager().getConnection(conKey);

            // Template data utility working on the system connection
            util = new Util(con, null, MXServer.getMXServer().getDBManager().getSchemaOwner());

            String tabName = "maxuser";
            String uniqueColumn;
            String whereClause;
            String allCols;
            String newValue;

            // maxuser table, note master data in landlord DB and template data in tenant DB share the same
            // maxuserid value even they are not related
            uniqueColumn = "maxuserid";
            whereClause = " userid = '" + masterAdminUser + "'";
            allCols = util.getColumnNamesNative(tabName);
            // Example: for tenant 5 on a non-DB2 platform, a list like "maxuserid, userid,
            // personid, loginid, isconsultant, tenantid" becomes "maxuserseq.nextval, ?, ?, ?, 0,
            // 5". The result is the select list that copies the template row.
            newValue = allCols.replace("tenantid", new Integer(tenantID).toString()); // set tenant id
            // The order of these replaceFirst calls matters: "userid" is a substring of
            // "maxuserid", so the key column must be swapped for the sequence first, or the user
            // id placeholder would land inside it. Each replaceFirst changes only the first text
            // match in the column list, so a column whose name merely contains the searched word
            // and comes earlier would be hit instead.
            newValue = newValue.replaceFirst(uniqueColumn, getSequenceString("maxuserseq")); // get next maxuserid
            newValue = newValue.replaceFirst("userid", "?"); // user id
            newValue = newValue.replaceFirst("personid", "?"); // person id
            newValue = newValue.replaceFirst("loginid", "?"); // login id
            newValue = newValue.replaceFirst("isconsultant", "0"); // no consultant

            // insert all matching columns from
            // template tenant in, but only if it does
            // not exist in this tenant.
            sql = "insert into " + tabName + " (" + allCols + ")" + " select " + newValue + " from " + tabName
                    + " tb where tenantid = 0 " + " and not exists (select 1 from " + tabName + " where tenantid = "
                    + tenantID + " and " + uniqueColumn + " = tb." + uniqueColumn + ")" + " and " + whereClause;

            // The three placeholders are bound by their position in the select list, not by the
            // order they were substituted above. The bindings assume userid comes before personid
            // and personid before loginid in the column list. The where clause adds no placeholder
            // here.
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userID);
            pstmt.setString(2, userID);
            pstmt.setString(3, tenantInfo.getLoginID());
            pstmt.executeUpdate();

            /*
             * maxusermt row for the tenant's admin user, with a fixed specialid of 2.
             */
            sql = "insert into maxusermt (userid, loginid, specialid, maxusermtid, tenantid) "
                    + "values (?, ?, 2, " + getSequenceString("maxusermtseq") + ", ?)";

            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userID);
            pstmt.setString(2, tenantInfo.getLoginID());
            pstmt.setInt(3, tenantID);
            pstmt.executeUpdate();

            tabName = "person";

            // person table
            uniqueColumn = "personuid";
            whereClause = " personid = '" + masterAdminUser + "'";
            allCols = util.getColumnNamesNative(tabName);
            newValue = allCols.replace("tenantid", new Integer(tenantID).toString()); // set tenant id
            newValue = newValue.replaceFirst(uniqueColumn, getSequenceString("personseq")); // get next person id
            newValue = newValue.replaceFirst("personid", "?"); // person id
            newValue = newValue.replaceFirst("displayname", "?"); // displayname
            newValue = newValue.replaceFirst("firstname", "?"); // first name
            newValue = newValue.replaceFirst("lastname", "?"); // last name
            newValue = newValue.replaceFirst("language", "?"); // language

            // insert all matching columns from
            // template tenant in, but only if it does
            // not exist in this tenant.
            sql = "insert into " + tabName + " (" + allCols + ")" + " select " + newValue + " from " + tabName
                    + " tb where tenantid = 0 " + " and not exists (select 1 from " + tabName + " where tenantid = "
                    + tenantID + " and " + uniqueColumn + " = tb." + uniqueColumn + ")" + " and " + whereClause;

            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userID);
            pstmt.setString(2, firstName + " " + lastName);
            pstmt.setString(3, firstName);
            pstmt.setString(4, lastName);
            pstmt.setString(5, tenantInfo.getLanguage());
            pstmt.executeUpdate();

            tabName = "groupuser";

            // groupuser table
            uniqueColumn = "groupuserid";
            allCols = util.getColumnNamesNative(tabName);
            whereClause = " groupname in (?, ?) and userid = '" + masterAdminUser + "'";
            newValue = allCols.replaceFirst(uniqueColumn, getSequenceString("groupuserseq")); // get next groupuser id
            newValue = newValue.replaceFirst("tenantid", new Integer(tenantID).toString()); // tenant id
            newValue = newValue.replaceFirst("userid", "?"); // user id

            // insert all matching columns from
            // template tenant in, but only if it does
            // not exist in this tenant.
            sql = "insert into " + tabName + " (" + allCols + ")" + " select " + newValue + " from " + tabName
                    + " tb where tenantid = 0 " + " and not exists (select 1 from " + tabName + " where tenantid = "
                    + tenantID + " and " + uniqueColumn + " = tb." + uniqueColumn + ")" + " and " + whereClause;
            // The select list holds one placeholder (userid) and the where clause holds two
            // (groupname in (?, ?)), so parameter 1 is the new user and 2 and 3 are the landlord's
            // group names. The not exists subquery takes no parameter.
            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userID);
            pstmt.setString(2, masterAdminGroup); // parameter for checking to see if record exists and for insert data
            pstmt.setString(3, masterAllUserGroup); // parameter for checking to see if record exists and for insert data
            pstmt.executeUpdate();

            tabName = "grpreassignauth";

            // grpreassignauth table
            uniqueColumn = "grpreassignauthid";
            whereClause = " userid = ?";
            allCols = util.getColumnNamesNative(tabName);

            newValue = allCols.replace("tenantid", new Integer(tenantID).toString()); // tenant id
            newValue = newValue.replaceFirst(uniqueColumn, getSequenceString("grpreassignauthseq")); // get next grpreassignauth id
            newValue = newValue.replaceFirst("userid", "?"); // user id

            // insert all matching columns from
            // template tenant in, but only if it does
            // not exist in this tenant.
            sql = "insert into " + tabName + " (" + allCols + ")" + " select " + newValue + " from " + tabName
                    + " tb where tenantid = 0 " + " and not exists (select 1 from " + tabName + " where tenantid = "
                    + tenantID + " and " + uniqueColumn + " = tb." + uniqueColumn + ")" + " and " + whereClause;
            // Parameter 1 fills the userid placeholder in the select list. Parameter 2 is the
            // "userid = ?" where clause, which picks the template rows of the landlord admin user.
            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userID);
            pstmt.setString(2, masterAdminUser);
            pstmt.executeUpdate();

            // process the records defined for the tenant
            util.processTemplateData(tenantID, false, tenantInfo.getAdminUserGroup(), tenantInfo.getAllUserGroup(),
                    tenantInfo.getNewUserGroup(), null);

            // publish events
            try
            {
                // Listeners receive the tenant id, the open system connection and the admin user
                // id. A listener failure is only logged and does not stop the load.
                MXServer.getEventTopicTree().eventValidate("maximo.tenantregafteraddtemplatedata",
                        new EventMessage("maximo.tenantregafteraddtemplatedata", new Object[] {tenantID, con, userID} ));
                MXServer.getEventTopicTree().eventAction("maximo.tenantregafteraddtemplatedata",
                        new EventMessage("maximo.tenantregafteraddtemplatedata", new Object[] {tenantID, con, userID} ));
            }
            catch(Exception e)
            {
            	MAXIMOLOGGER.warn(e);
            }

            // as these maxpropvalue records were created using the template admin user id.
            // remove as these values is specific to the tenant created
            sql = "delete from maxpropvalue where "
                    + "propname in ('mxe.adminEmail','mxe.adminPasswd', 'mxe.adminuserloginid','mxe.adminusercredential', "
                    + "'mxe.adminuserid', 'mxe.int.adminfromemail', 'mxe.int.admintoemail','mxe.workflow.admin') and tenantid = "
                    + tenantID;

            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.executeUpdate();

            // Insert tenant level mxe.adminEmail, mxe.adminPasswd, mxe.adminusercredential, mxe.adminuserid,
            // mxe.workflow.admin, mxe.adminuserloginid, mxe.int.adminfromemail and mxe.int.admintoemail
            String email = tenantInfo.getEmailAddress();
            // The sequence expression is part of the SQL text, so every executeUpdate on this
            // statement draws a fresh maxpropvalueid. The date expression also comes from a
            // property and is spliced in as SQL, not bound.
            sql = "insert into maxpropvalue (propname, servername, propvalue, encryptedvalue, changeby, "
                    + "changedate, maxpropvalueid, tenantId, accesstype) values (?, 'COMMON', ?, ?, ?, "
                    + MXServer.getMXServer().getProperty("mxe.db.systemdateformat") + ", "
                    + getSequenceString("maxpropvalueseq") + ", ?, ?)";

            // The same statement is reused for eight rows. All six parameters are rebound before
            // each executeUpdate so no value carries over from the previous row.
            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, "mxe.adminEmail");
            pstmt.setString(2, email);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.adminPasswd");
            pstmt.setNull(2, java.sql.Types.VARCHAR);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.adminusercredential");
            pstmt.setString(2, null);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.adminuserid");
            pstmt.setString(2, userID);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.workflow.admin");
            pstmt.setString(2, userID);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.adminuserloginid");
            pstmt.setString(2, tenantInfo.getLoginID());
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.int.adminfromemail");
            pstmt.setString(2, email);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            pstmt.setString(1, "mxe.int.admintoemail");
            pstmt.setString(2, email);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            pstmt.setInt(5, tenantID);
            pstmt.setInt(6, 3);
            pstmt.executeUpdate();

            // Delete these values for this tenant
            sql = "delete from maxpropvalue where "
                    + "propname in ('mxe.int.dfltuser','mxe.system.regpassword', 'mxe.system.reguser') and tenantid = "
                    + tenantID;

            pstmt.close();
            pstmt = con.prepareStatement(sql);
            pstmt.executeUpdate();

            // Insert a row in maxpropvalue table for 'mxe.int.dfltuser' with tenantID, reusing the existing
            // maxpropvalueid of that property.
            sql = "select maxpropvalueid, propname from maxpropvalue where  "
                    + "propname in ('mxe.int.dfltuser','mxe.workflow.admin')";
            pstmt.close();
            pstmt = con.prepareStatement(sql);
            rs = pstmt.executeQuery();

            HashMap<String, Integer> mapID = new HashMap<String, Integer>();

            while (rs.next()) {
                mapID.put(rs.getString("propname"), rs.getInt("maxpropvalueid"));
            }

            sql = "insert into maxpropvalue (propname, servername, propvalue, encryptedvalue, changeby, "
                    + "changedate, maxpropvalueid, tenantId, accesstype) values (?, 'COMMON', ?, ?, ?, "
                    + MXServer.getMXServer().getProperty("mxe.db.systemdateformat") + ", ?, ?, ?)";

            pstmt.close();
            pstmt = con.prepareStatement(sql);

            pstmt.setString(1, "mxe.int.dfltuser");
            pstmt.setString(2, userID);
            pstmt.setNull(3, java.sql.Types.BLOB); // no encrypted value
            pstmt.setString(4, userID); // ID of admin user
            // A mxe.int.dfltuser row must already exist, or get returns null and unboxing throws.
            // That lands in the catch below, which removes the loaded template data.
            pstmt.setInt(5, mapID.get("mxe.int.dfltuser").intValue());
            pstmt.setInt(6, tenantID);
            pstmt.setInt(7, 2);
            pstmt.executeUpdate();

            // This commit is the only one in this method. A failure before it reaches the catch
            // without committing.
            con.commit();
        }

        catch (Exception e) {

            // Cleanup runs only when the utility exists, that is, when the connection was opened
            // and template loading may have started. A failure during cleanup only prints the
            // stack trace, so the original exception is still the one wrapped and thrown.
            try {

                if (util != null) {
                	//publish events
                    try
                    {
                        MXServer.getEventTopicTree().eventValidate("maximo.tenantregbeforedeletetemplatedata",
                                new EventMessage("maximo.tenantregbeforedeletetemplatedata", new Object[] {tenantID, con}));
                        MXServer.getEventTopicTree().eventAction("maximo.tenantregbeforedeletetemplatedata",
                                new EventMessage("maximo.tenantregbeforedeletetemplatedata", new Object[] {tenantID, con}));
                    }
                    catch(Exception eventEx)
                    {
                    	MAXIMOLOGGER.warn(eventEx);
                    }

                    // This is the same call deleteTemplateData uses to remove the tenant's
                    // template data.
                    util.processTemplateData(tenantID, true, null, null, null, null);
                }
            } catch (Exception ex) {
                e.printStackTrace();
            }

            Object[] params = { tenantInfo.getTenantID() };
            MXSystemException mxe = new MXSystemException("mt", "LoadTemplateDataFailed", params, e);

            if (this.getMboLogger().isErrorEnabled())
            {
                this.getMboLogger().error(sql);
                this.getMboLogger().error(mxe);
            }

            throw mxe;
        }

        finally {
            try
            {
                if (rs != null) rs.close();
            }
            catch (Exception rsCloseEx) {}

            try
            {
                if (pstmt != null) pstmt.close();
            }
            catch (Exception pstmtCloseEx) {}

            // Runs on success and failure alike. Close failures above are ignored so the
            // connection key is always released.
            mxServer.getDBManager().freeConnection(conKey);
        }
    }

    /**
     * Get the format of a sequence valid for the current database.
     *
     * @param columnName - name of column
     *
     * @return Sequence to get the next key for a column.
     *
     * @throws java.rmi.RemoteException
     */
    private String getSequenceString(String columnName) throws java.rmi.RemoteException
    {
        // platform 3 is DB2
        if (MXServer.getMXServer().getDBPlatform() == 3)
        {
            // Example: "maxuserseq" gives "nextval for maxuserseq" on platform 3 and
            // "maxuserseq.nextval" otherwise. The result is spliced into SQL text as an
            // expression, not bound as a value.
            return "nextval for " + columnName;
        }

        return columnName + ".nextval";
    }

    /**
     * Deletes the template data with the specified tenantID.
     *
     * @param tenantID - tenant whose template data is deleted
     * @throws Exception
     */

    private static void deleteTemplateData(int tenantID) throws Exception {

        // Use the system connection.
        ConnectionKey conKey = null;
        Connection con = null;
        Statement stmt = null;
        MXServer mxServer = MXServer.getMXServer();

        try {
            conKey = mxServer.getDBManager().getSystemConnectionKey();
            con = mxServer.getDBManager().getConnection(conKey);

            // Template data utility working on the system connection
            Util util = new Util(con, null, MXServer.getMXServer().getDBManager().getSchemaOwner());

          //publish events
            try
            {
                // Listeners receive the tenant id and the open connection before the template rows
                // are removed. A listener failure is only logged and does not stop the deletion.
                MXServer.getEventTopicTree().eventValidate("maximo.tenantregbeforedeletetemplatedata",
                        new EventMessage("maximo.tenantregbeforedeletetemplatedata", new Object[] {tenantID, con}));
                MXServer.getEventTopicTree().eventAction("maximo.tenantregbeforedeletetemplatedata",
                        new EventMessage("maximo.tenantregbeforedeletetemplatedata", new Object[] {tenantID, con}));
            }
            catch(Exception e)
            {
            	MAXIMOLOGGER.warn(e);
            }

            util.processTemplateData(tenantID, true, null, null, null, null);

            stmt = con.createStatement();
            // Also removes the tenant's maxvars rows, which processTemplateData has already
            // removed with the other template tables.
            stmt.execute("delete from maxvars where tenantid=" + tenantID);
        }

        finally {

            // Close failures are ignored so that freeConnection below still runs.
            try {

                if (con != null)
                    con.close();

                if (stmt != null)
                    stmt.close();
            }

            catch (Exception ex) {
                // ignore exceptions closing these objects
            }

            mxServer.getDBManager().freeConnection(conKey);
        }
    }

    /**
     * Updates a maxvar value if it differs from the given one.
     *
     * @param maxVarsSet - MaxVars MboSet
     * @param varName - name of variable
     * @param varValue - value of variable
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    private void addMaxVarDelta(MboSetRemote maxVarsSet, String varName, String varValue) throws MXException,
            java.rmi.RemoteException
    {

        // The same set is reused for each variable, so the where clause is replaced and the set
        // reset before every read.
        SqlFormat sqf = new SqlFormat("varname = :1");
        sqf.setObject(1, "MAXVARS", "VARNAME", varName);
        maxVarsSet.setWhere(sqf.format());
        maxVarsSet.reset();

        // Assumes the variable already exists for this tenant. The set is saved only when the
        // value actually changes.
        MboRemote maxVar = maxVarsSet.getMbo(0);

        if (!maxVar.getString("varvalue").equals(varValue)) {
            maxVar.setValue("varvalue", varValue, NOACCESSCHECK);
            maxVarsSet.save(NOACCESSCHECK);
        }
    }

    /**
     * userInputChecks method.
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    @Override
	public void userInputChecks() throws MXException, java.rmi.RemoteException
    {
        MboRemote tenant = this.getNewTenant();

        if(tenant == null)
        {
            return;
        }

        tenant.validate();

        String tenantDbUserId = tenant.getString("tenantdbuserid");

        checkTenantDbUserId(tenantDbUserId, true);
    }

    /**
     * Get the newly created tenant.
     *
     * @return New tenant that is to be saved to the database.
     *
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    private MboRemote getNewTenant() throws MXException, java.rmi.RemoteException
    {
        // At most one new tenant may be saved at a time. Zero new rows returns null, and more than
        // one is rejected.
        MboRemote tenant = null;
        int newTenantCount = 0;

        MboSetEnumeration tenantEnum = new MboSetEnumeration(this);
        while(tenantEnum.hasMoreElements())
        {
            MboRemote currentTenant = tenantEnum.nextMbo();

            // Check to see if this is a new Business Object

            if (currentTenant.toBeAdded()) {
                newTenantCount++;
                tenant = currentTenant;
            }
        }

        if (newTenantCount > 1) {
            throw new MXApplicationException("tenantreg", "activateOneTenant");
        }

        return tenant;
    }

    /**
     * This method checks the uniqueness of tenantDbUserId
     * and interrogates user if tenant's database user does not exist
     *
     * @param tenantDbUserId - database user id
     * @param confirmCreateUser - flag to determine if user should be confirmed
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    private void checkTenantDbUserId(String tenantDbUserId, boolean confirmCreateUser)
            throws MXException, java.rmi.RemoteException {
        // tenantdbuserid is always compared in uppercase
        tenantDbUserId = tenantDbUserId.toUpperCase();

        // check for uniqueness of tenantdbuserid
        String dbAdminUser = MXServer.getMXServer().getProperty("mxe.mt.db.adminuser");
        dbAdminUser = dbAdminUser.toUpperCase();

        // Compares in upper case so ids differing only by case count as the same. The admin
        // database user itself is also refused.
        SqlFormat sqlFormat = new SqlFormat("upper(tenantdbuserid)=:1");
        sqlFormat.setObject(1, "TENANTREG", "TENANTDBUSERID", tenantDbUserId);
        MboSetRemote tenantMboSet = MXServer.getMXServer().getMboSet("TENANTREG", this.getUserInfo());
        tenantMboSet.setWhere(sqlFormat.format());
        boolean tenantDbUserIdTaken = !(tenantMboSet.isEmpty());
        tenantMboSet.cleanup();

        if (tenantDbUserIdTaken || tenantDbUserId.equals(dbAdminUser)) {
            throw new MXApplicationException("tenantreg", "tenantDbUserIdUnavailable");
        }

        // Only userInputChecks asks for confirmation. save calls this with false and repeats only
        // the uniqueness check.
        if (confirmCreateUser) {
            int userInputUserAvailable = MXApplicationYesNoCancelException.getUserInput("tenantRegDbUserIdOkCancel",
                    MXServer.getMXServer(), this.getUserInfo());

            switch (userInputUserAvailable) {
                // A value of -1 means no answer has been recorded. Throwing this exception asks
                // the question, and the check runs again with the answer.
                case -1:
                    // no answer yet, ask the user
                    throw new MXApplicationYesNoCancelException("tenantRegDbUserIdOkCancel", "tenantreg",
                            "tenantDbUserDoesNotExist");
                // An answer of 4 ends the save with the cancel message. Any other answer lets the
                // save continue.
                case 4:
                    throw new MXApplicationException("tenantreg", "cancelTenantDbUserIdSave");
                default:
                    break;
            }
        }
    }
}
