package psdi.app.system;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class that validates the tenant database user id.
 *
 */

public class FldTenantDbUserId extends MboValueAdapter
{
	public FldTenantDbUserId(MboValue aMbo)
	{
		super(aMbo);
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
                super.validate();
        //Get the TenantDbUserId String from the field
        String tenantDbUserId = getMboValue().getString();
        boolean valid = true;

        String positionZeroRegex = "";
        String regex = "";

        //Character rules are only set for database platform 3
        if(MXServer.getMXServer().getDBPlatform() == 3)
        {
            //first character must be a letter, the rest alphanumeric or . @ $ _ -
            positionZeroRegex = "[a-zA-Z]";
            regex = "[a-zA-Z0-9.@$_-]";
        }

        // The character rules run before the database check, so a malformed id never reaches the
        // security service.
        if (!tenantDatabaseUserIdValidator(tenantDbUserId, positionZeroRegex, regex)) {
                valid = false;
        }

        if (!valid)
        {
                throw new MXApplicationException("tenantreg", "invalidTenantDbUserIdName");
        }

        //ask the security service whether the database user id is valid
        SecurityService service = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
        // The last check asks the security service whether the id is a usable database user, in
        // the context of the current user.
        valid = service.isValidDBUser(getMboValue().getMbo().getUserInfo(), tenantDbUserId);

        if (!valid) {
                String params[] = {tenantDbUserId};
                throw new MXApplicationException("tenantreg", "invalidDbLogon", params);
        }
    }


    /**
     * Returns true only when the id does not start with "IBM" and every character matches its
     * pattern: the first character posZeroRegex, the rest regex. With the platform 3 patterns,
     * "app_1" passes while "1app" and "IBMapp" fail. An empty id returns false.
     */
    public boolean tenantDatabaseUserIdValidator(String databaseUserId, String posZeroRegex, String regex) 
    {
    	//User names must not start with uppercase "IBM"
    	if(databaseUserId.startsWith("IBM"))
    	{
    		return false;
    	}
       
    	Pattern pattern = null;
    	Matcher matcher = null;
    	char dbUIdArray[] = databaseUserId.toCharArray();
        boolean valid = false;

    	for (int pos = 0; pos < dbUIdArray.length; pos++)
		{
    		pattern = null;
    		matcher = null;
    		
    		String s = Character.toString(dbUIdArray[pos]);
			if (pos == 0)
			{
				pattern = Pattern.compile(posZeroRegex);
			}
			else
			{
				pattern = Pattern.compile(regex);
			}
			// matches() tests the single character against the whole pattern, so each pattern must
			// describe exactly one character.
			matcher = pattern.matcher(s);

			if (!matcher.matches())
			{
				return false;
			}
		
			valid = true;
		}
		return valid;
	}
}
