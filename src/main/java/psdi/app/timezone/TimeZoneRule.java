/*
 * Time zone rule record. It stamps the change date and user when added and on its first
 * modification, and checks that the rule's comma-separated relationship names exist for its
 * object. add also locks procrule, orgid and siteid, which FldTimeZoneRuleProcess unlocks once a
 * process is set. validateRule reads MAXRELATIONSHIP through getRelationships, follows dotted
 * paths one object at a time and raises timezone/invalidrel on the first name it cannot find.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TimeZoneRule extends Mbo
    implements TimeZoneRuleRemote
{

    public TimeZoneRule(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        // The change date comes from the server clock through the app service.
        this.setValue("changedate", ((AppService)this.getMboServer()).getMXServer().getDate(), 11L);
        this.setValue("changeby", this.getUserInfo().getUserName(), 11L);
        this.setFieldFlag("procrule", READONLY, true);
        this.setFieldFlag("orgid", READONLY, true);
        this.setFieldFlag("siteid", READONLY, true);
    }

    /**
     * Guards modify so the stamping happens at most once per instance. The flag is never reset, so
     * later edits on the same instance keep the first stamp.
     */
    boolean isModified = false;
    
    public void modify()
        throws MXException, RemoteException
    {
    	if(!isModified) 
    	{
    		isModified = true;
	    	// A value already changed in this edit is kept rather than overwritten.
	    	if (!this.getMboValue("changedate").isModified() )
	    	{
	    		//only set changedate if not already updated
	    		this.setValue("changedate", ((AppService)this.getMboServer()).getMXServer().getDate(), NOACCESSCHECK);
	        }
	    	if (!this.getMboValue("changeby").isModified())
	    	{
	    		//only set changeby if not already updated
	    		this.setValue("changeby", this.getUserInfo().getUserName(), NOACCESSCHECK);
	    	}
    	}
    }

    public void canDelete() throws MXException, RemoteException
    {
        super.canDelete();
    }

    public void delete(long accessModifier)
            throws MXException, RemoteException
        {
            super.delete(accessModifier);
        }

    /**
     * Checks that every relationship of the rule, including each step of a dotted
     * relationship path, exists for the object.
     */
    public void validateRule(String ruleRels)
        throws MXException, RemoteException
    {
        // Each comma-separated entry is sorted by whether it contains a dot. Plain names are
        // checked directly against the object, and dotted ones are checked step by step.
        String[] ruleRelsArray = ruleRels.split(",");
        List straightRuleRelsList = new ArrayList();
        List dotRuleRelsList = new ArrayList();
        HashMap rels = new HashMap();
        for(int i = 0; i < ruleRelsArray.length; i++)
        {
            if(ruleRelsArray[i].indexOf(".") == -1)
                straightRuleRelsList.add(ruleRelsArray[i]);
            else
                dotRuleRelsList.add(ruleRelsArray[i]);
        }

        // Plain names are checked against one lookup of the relationships whose parent is the
        // record's objectname. Entries are trimmed, so "A, B" checks A and B.
        rels = getRelationships(getString("objectname"));
        for(int i = 0; i < straightRuleRelsList.size(); i++)
        {
            if(!rels.containsKey(((String)straightRuleRelsList.get(i)).trim()))
            {
                Object params[] = {
                	getString("procrule"), getString("process"), ((String)straightRuleRelsList.get(i)).trim(), getString("objectname")
                };
                throw new MXApplicationException("timezone", "invalidrel", params);
            }
        }
        
        for(int i = 0; i < dotRuleRelsList.size(); i++)
        {
            String parent = getString("objectname");
            // Inside a dotted entry, colons also split. For example, "R1.R2" checks R1 on
            // objectname and then R2 on R1's child object.
            String[] relsArray = dotRuleRelsList.get(i).toString().replace(".", ":").split(":");
            for(int j = 0; j < relsArray.length; j++)
            {
                rels = getRelationships(parent);
                if(!rels.containsKey(relsArray[j].trim()))
                {
                    // For a dotted path, the first message parameter is the current parent object
                    // rather than procrule.
                    Object params[] = {
                    	parent, getString("process"), relsArray[j].trim(), getString("objectname")
                    };
                    throw new MXApplicationException("timezone", "invalidrel", params);
                }
                // The child object found at this step becomes the parent for the next step.
                parent = (String)rels.get(relsArray[j].trim());
            }
        }

    }
    
	/**
	 * Maps each relationship name to its child object for the given parent. On a query error the
	 * exception is printed and rethrown as a RemoteException.
	 */
	private HashMap getRelationships(String parent) throws RemoteException, MXApplicationException
    {
		HashMap rels = new HashMap();
		ResultSet rs = null;
		// Opens a new connection on each call and closes it in finally, so each path step costs
		// one query.
		DBShortcut dbShortcut = new DBShortcut();
		dbShortcut.connect(getUserInfo().getConnectionKey());
		try {
			SqlFormat sqf = new SqlFormat(getUserInfo(), "select name, child from maxrelationship where parent=:1");
			sqf.setObject(1, "MAXRELATIONSHIP", "PARENT", parent);
			rs = dbShortcut.executeQuery(sqf.format());
			while(rs.next())
			{
				// Keys are relationship names and values are child objects; a repeated name keeps
				// the last row read.
				rels.put(rs.getString(1),rs.getString(2));
			}
			rs.close();
		} catch(Exception e) {
			e.printStackTrace();;
			throw new RemoteException("Relationship query failed for " + parent, e);
		} finally {
			dbShortcut.close();
		}
		return rels;
	}

	public void validateRule()
        throws MXException, RemoteException
    {
        // Checks the record's own procrule value as the relationship list.
        validateRule(getString("procrule"));
    }
}
