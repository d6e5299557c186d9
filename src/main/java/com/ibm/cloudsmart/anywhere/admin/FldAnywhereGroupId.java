/*
 * Field class for maxgroupid. It checks the group against MAXGROUP and adds a warning when a user
 * of the chosen group is also in another group tied to the same resource. validate finds an id for
 * the message and loads the chosen group's users. getAllGroupsOfAnywhereBO collects the other
 * groups from ANYWHEREGROUP rows. Nested loops then compare user ids. Warnings are added to the
 * owning set, not thrown, and the loops stop once the set has any warning.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

public class FldAnywhereGroupId extends MAXTableDomain {

    public FldAnywhereGroupId(MboValue mbv) {
        super(mbv);
        // The lookup copies MAXGROUP.groupname into maxgroupid.
        setRelationship("MAXGROUP", "groupname = :maxgroupid");
        String[] target = new String[1];
        target[0] = "maxgroupid";
        String[] source = new String[1];
        source[0] = "groupname";
        setLookupKeyMapInOrder(target, source);
    }

    public void validate() throws MXException, RemoteException {        
        MboRemote mbo = getMboValue().getMbo();
        String mboId = null;
        try
        {
            // If reading propid fails, LOOKUP rows fall back to resourceid. Any other type leaves
            // mboId null, and the user check is skipped.
            mboId = mbo.getString("propid");
        }
        catch (Exception ae) 
        {
            if(mbo.getString("type").equals("LOOKUP"))
            {
                mboId = mbo.getString("resourceid");
            }
        }
        
        // Without an id the user check is skipped, but super.validate still runs.
        if (mboId != null && mboId.length()>0) {
            MboSetRemote mboAllGroups = null;
            try {
                MboSetRemote mboGroupSet = mbo.getMboSet("MAXGROUP");
                // This is the chosen group; it is null when no MAXGROUP row matches.
                MboRemote mboGroup = mboGroupSet.getMbo(0);
                
                if (mboGroup != null) {
                    MboSetRemote userCurrentGroupSet = mboGroup.getMboSet("GROUPUSER");    
                    MboRemote userCurrentGroup;
                    int i = 0;
                    
                    mboAllGroups = getAllGroupsOfAnywhereBO();    
                    
                    if (mboAllGroups != null)
                    {
                        MboSet thisMboSet = (MboSet)mbo.getThisMboSet();          
                        // The loop stops once the set has any warning, even one added before this
                        // validation.
                        while ((userCurrentGroup = userCurrentGroupSet.getMbo(i)) != null && !thisMboSet.hasWarnings())
                        {
                            String userCurrentGroupName = userCurrentGroup.getString("userid");
                            MboRemote group;
                            int j = 0;

                            while((group = mboAllGroups.getMbo(j))!= null && !thisMboSet.hasWarnings())
                            {
                                // The chosen group itself is skipped.
                                if (!group.getString("groupname").equals(mbo.getString("maxgroupid")))
                                {
                                    MboSetRemote userGroupSet = group.getMboSet("GROUPUSER");
                                    MboRemote userGroup;
                                    int k = 0;

                                    while ((userGroup = userGroupSet.getMbo(k))!=null)
                                    {
                                        String userGroupName = userGroup.getString("userid");
                                        // If user U is in chosen group G1 and also in G2, the
                                        // warning gets {U, G2, G1, mboId}.
                                        if (userGroupName.equals(userCurrentGroupName))
                                        {
                                            Object[] params={userGroupName, group.getString("groupname"), mboGroup.getString("groupname"), mboId};
                                            thisMboSet.addWarning(new MXApplicationWarningException("awadmin","groupWarning",params));
                                            // Stops scanning this group's users. The warning then
                                            // ends both outer loops through hasWarnings.
                                            break;
                                        }
                                        k++;
                                    } 
                                }
                                j++;                            
                            }
                            i++;                
                        }
                    }          
                }                    
            }
            finally {
                try {
                    // Only the set built by getAllGroupsOfAnywhereBO is released here.
                    if (mboAllGroups!=null) {
                        mboAllGroups.clear();
                        mboAllGroups.close();
                    }
                }
                catch (Exception ex) {}
            }
        }
        super.validate();
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
    }
    
    /**
     * Returns null when no ANYWHEREGROUP row has a group. validate treats that as nothing to
     * check.
     */
    private MboSetRemote getAllGroupsOfAnywhereBO() throws MXException, RemoteException
    {
        MboSetRemote mboGroupSet = null;
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote anywhereBOSet = mbo.getMboSet("ANYWHEREGROUP");
        try
        {   
            // Narrows the ANYWHEREGROUP set to rows of the resource with this appid, resourceid
            // and type, and reset re-runs the query. Exceptions are swallowed, and the set is then
            // used as it stands.
            if(mbo.getString("type")!=null)
            {
                StringBuilder sql = new StringBuilder();
                sql.append("exists");
                sql.append(" (select 1 from anywhereresource");
                sql.append(" where appid=:1" );
                sql.append(" and resourceid=:2");
                sql.append(" and type=:3)");
                SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sql.toString());
                sqf.setObject(1, "ANYWHERERESOURCE", "appid", mbo.getString("appid"));
                sqf.setObject(2, "ANYWHERERESOURCE", "resourceid", mbo.getString("resourceid"));
                sqf.setObject(3, "ANYWHERERESOURCE", "type", mbo.getString("type"));
                anywhereBOSet.setWhere(sqf.format());
                anywhereBOSet.reset();
            }
        } catch(Exception ex){};              
            
        MboRemote anywhereBO = null;                
        StringBuilder groupIds = new StringBuilder();
        List<String> groupNames = new ArrayList<String>();
        int i=0;
        while((anywhereBO = anywhereBOSet.getMbo(i))!=null)
        {
            String maxGroupId = anywhereBO.getString("MAXGROUPID");
            if (maxGroupId!=null && maxGroupId.length()>0)
            {
                groupNames.add(maxGroupId);
                // Adds one numbered placeholder per group. Two groups build "groupname IN
                // (:1,:2,'0')", and the quoted literal closes the trailing comma.
                groupIds.append(":"+groupNames.size()+",");
            }
           
            i++;                            
        }
        if (groupIds.length() >0)
        {
            groupIds.append("'0'");
            SqlFormat groupSqf = new SqlFormat(mbo.getUserInfo(), "groupname IN ("+groupIds.toString()+")");
            for (int n = 0; n < groupNames.size(); n++)
            {
                groupSqf.setObject(n + 1, "MAXGROUP", "groupname", groupNames.get(n));
            }
            // The "$MAXGROUP" name gives a set apart from the MAXGROUP relationship set used by
            // validate.
            mboGroupSet = getMboValue().getMbo().getMboSet("$MAXGROUP","MAXGROUP",groupSqf.format());
            mboGroupSet.reset();
        }
        return mboGroupSet;
    }   
}
