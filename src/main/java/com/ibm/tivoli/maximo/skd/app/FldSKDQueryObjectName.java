/*
 * Supplies the MAXOBJECT lookup for a scheduler query's object name, narrowed by the query set the
 * record sits in, the owning project's usewith value and the installed license keys. getList
 * builds list criteria. Activity queries draw from SKDACTIVITY objects. Resource and labor queries
 * draw from resource objects linked to the data groups of the objects already chosen in the
 * owner's SKDACTQUERY set. getMboSet adds similar activity filters to the set the base domain
 * returns, and action copies the chosen name into expobject.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * Field Name: OBJECTNAME
 * 
 */
public class FldSKDQueryObjectName extends MAXTableDomain
{
	public FldSKDQueryObjectName(MboValue mbv) throws MXException
	{
		super(mbv);
		String thisAttrName = getMboValue().getAttributeName();
		// The relationship matches MAXOBJECT rows on this field's own attribute name, so the
		// domain works for whichever attribute it is bound to.
		setRelationship("MAXOBJECT", "objectname = :"+thisAttrName);
	}
	
    /**
     * Reports whether the server's license keys include EAMVISSCHED; this decides whether
     * WORKORDER, PM and AMCREW objects may be offered for activity queries.
     */
    private boolean isEAMSchedulerLicensePresent() throws MXException, RemoteException {
 	   HashSet<String> licenseKeys = MXServer.getMXServer().getLicenseKeys();
 	   if (licenseKeys.contains("EAMVISSCHED") ) {
 		   return true;
 	   }
 	   return false;
    }

    /**
     * Reports whether SCHEDULER_FW is licensed; without it resource lists are cut down to CRAFT
     * and labor lists to LABOR.
     */
    private boolean isScheduler7510LicensePresent() throws MXException, RemoteException {
  	   HashSet<String> licenseKeys = MXServer.getMXServer().getLicenseKeys();
  	   if (licenseKeys.contains("SCHEDULER_FW") ) { 
 		   return true;
 	   }
 	   return false;
     }
    
	public MboSetRemote getList() throws MXException, java.rmi.RemoteException
	{
		MboValue Mbv = getMboValue();
		MboRemote thisMbo = Mbv.getMbo();
        // The owner is the project record; its usewith value selects which activity objects are
        // excluded below.
        MboRemote projectmbo = thisMbo.getOwner();
        String projectname = thisMbo.getOwner().getString("name");
        //check for the scheduler framework license
        boolean scheduler7510LicensePresent = isScheduler7510LicensePresent();
        
		if (thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDACTQUERY"))
		{
			
			StringBuffer actWhereClauseBuf = new StringBuffer();
			// The subquery is left open so the filters that follow land inside it; ASSIGNMENT is
			// never offered as an activity object.
			actWhereClauseBuf.append("objectname  in (select objectname from skdobject where  skdobjectname='SKDACTIVITY' and objectname !='ASSIGNMENT'");
			if ( projectmbo != null ) {
				// GRPASSIGN projects drop PM and AMCREW objects, and SCHEDULER projects drop only
				// AMCREW ones; other usewith values add nothing here.
				if (projectmbo.getString("usewith").equalsIgnoreCase("GRPASSIGN"))
				{
					actWhereClauseBuf.append(" and objectname not in ('PM') and objectname not like 'AMCREW%'");				
				} else if (projectmbo.getString("usewith").equalsIgnoreCase("SCHEDULER")) {
					actWhereClauseBuf.append(" and objectname not like 'AMCREW%'");								
				}
			}
			boolean eamSchedulerLicenseExists = isEAMSchedulerLicensePresent(); //check if EAMSchduler lic exists. 	
			// Without the EAMVISSCHED key, WORKORDER, PM and AMCREW objects are removed whatever
			// usewith says, even if a similar filter was already added above.
			if (! eamSchedulerLicenseExists ) { //if it doesn't, suppress the option no matter what the value of usewith
				actWhereClauseBuf.append(" and objectname not in ('WORKORDER', 'PM') and objectname not like 'AMCREW%'");								
			} 
			actWhereClauseBuf.append(")");			
			
			// This filter sits after the closing parenthesis, so it is a further test on the
			// object name itself: a licensed CGRPASSIGN project is offered only AMCREW.
			if ((eamSchedulerLicenseExists) && (projectmbo != null) && (projectmbo.getString("usewith").equalsIgnoreCase("CGRPASSIGN"))){
				actWhereClauseBuf.append(" and objectname in ('AMCREW')");								
			}			
			setListCriteria(actWhereClauseBuf.toString());
		}
		// Builds a quoted, comma-separated list of the object names already chosen in the owner's
		// activity queries, doubling single quotes; for WORKORDER and PM it gives
		// 'WORKORDER','PM'. The list feeds the IN clauses of the resource and labor criteria.
		String actqueryobjname="";
		MboSetRemote activityQuerySet = thisMbo.getOwner().getMboSet("SKDACTQUERY");
		
		if(!activityQuerySet.isEmpty())
		{ 
			MboRemote activityQueryMbo = null;
			for (int k=0;(activityQueryMbo = activityQuerySet.getMbo(k))!=null; k++,activityQueryMbo=activityQuerySet.getMbo(k))
			{
				if(!actqueryobjname.equals(""))
				{
					actqueryobjname = actqueryobjname + ",";
				}
				actqueryobjname = actqueryobjname + "'" + activityQueryMbo.getString("objectname").replace("'", "''") + "'";
			}
		}
	    
		// The first activity query record decides whether resource and labor lists can be built at
		// all.
		MboRemote activityMbo = thisMbo.getOwner().getMboSet("SKDACTQUERY").getMbo(0);
		if (thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDRESQUERY"))
		{
			if(activityMbo != null)
			{
				// The query name is read from the activity query set's current record; the project
				// name and this name are bound as :1 and :2 through SqlFormat.
				String name = thisMbo.getOwner().getMboSet("SKDACTQUERY").getString("name");
				// Resource objects qualify when their activity group is the data group of a chosen
				// activity object and they are registered as SKDRESOURCE objects other than
				// SLROUTE and COSTTYPE.
				String reswhereClause = "objectname in (select resourceobjectname from skdresobject where " +
					"activitygroup in (select datagroupname from skdobject a where :1 = :2 and a.objectname in (" + 
					actqueryobjname + ")) and resourceobjectname in (select objectname from skdobject where skdobjectname = 'SKDRESOURCE' " +
							                                       "and objectname not in ('SLROUTE','COSTTYPE')))";
				if (! scheduler7510LicensePresent ) {
					reswhereClause = reswhereClause + " and objectname in ('CRAFT')";
				}

				SqlFormat sqf = new SqlFormat(thisMbo,"" + reswhereClause + "");
				sqf.setObject(1, "SKDPROJECT", "NAME", projectname);
				sqf.setObject(2, "SKDQUERY", "NAME", name);
				setListCriteria(sqf.format());
				// The key map ties the chosen MAXOBJECT row's OBJECTNAME back to this field.
				setKeyMap("MAXOBJECT", new String[] {"OBJECTNAME"}, new String[] {"OBJECTNAME"}); 
			}
			else
			{
				// With no activity query yet, the list is restricted to rows whose object name is
				// null.
				setListCriteria("objectname is null");
			}
		}
		if (thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDLABORQUERY"))
		{
			if(activityMbo != null)
			{
			    String name = thisMbo.getOwner().getMboSet("SKDACTQUERY").getString("name");
				// Labor objects qualify when linked to a chosen activity object's data group and
				// registered as SKDAVAILABILITY objects.
				String laborwhereClause = "objectname in (select resourceobjectname from skdresobject where " +
				"activitygroup in (select datagroupname from skdobject a where :1 = :2 and a.objectname in (" + 
				actqueryobjname + ")) and resourceobjectname in (select objectname from skdobject where skdobjectname = 'SKDAVAILABILITY'))";
				// Licensed CGRPASSIGN projects cannot pick TOOLITEM as a labor object.
				if ((isEAMSchedulerLicensePresent()) && (projectmbo != null) && (projectmbo.getString("usewith").equalsIgnoreCase("CGRPASSIGN"))){
					laborwhereClause = laborwhereClause + " and objectname not in ('TOOLITEM')";								
				}
				if (! scheduler7510LicensePresent ) {
					laborwhereClause = laborwhereClause + " and objectname in ('LABOR')";
				}
				SqlFormat sqf1= new SqlFormat(thisMbo,"" + laborwhereClause + "");
				sqf1.setObject(1, "SKDPROJECT", "NAME", projectname);
				sqf1.setObject(2, "SKDQUERY", "NAME", name);
				setListCriteria(sqf1.format());
				setKeyMap("MAXOBJECT", new String[] {"OBJECTNAME"}, new String[] {"OBJECTNAME"});
			}
			else
			{
				setListCriteria("objectname is null");
			}
		}

		// The base lookup runs with the criteria set above.
		return super.getList();
	}
	
	/**
	 * Adds activity filters to the set the base domain returns, checking the end of the current
	 * where clause first so repeated calls do not stack the same filter.
	 */
	public MboSetRemote getMboSet() throws MXException, java.rmi.RemoteException {
		MboSetRemote mboSet = super.getMboSet();
		MboValue Mbv = getMboValue();
		MboRemote thisMbo = Mbv.getMbo();
        MboRemote projectmbo = thisMbo.getOwner();
        
		if (thisMbo.getThisMboSet().getRelationName().equalsIgnoreCase("SKDACTQUERY")) {
			boolean eamSchedulerLicenseExists = isEAMSchedulerLicensePresent();
			if (! eamSchedulerLicenseExists ) { //if it doesn't
				String existingWhereClause = mboSet.getWhere();
				if ( (existingWhereClause != null) && (existingWhereClause.trim().length() > 0)) {
					StringBuffer whereClauseBuf = new StringBuffer();
					whereClauseBuf.append(existingWhereClause);
					// Only an identical trailing filter counts as already applied; for example, a
					// clause ending in the shorter GRPASSIGN filter still gets this one appended.
					if ( existingWhereClause.endsWith("objectname not in ('WORKORDER', 'PM') and objectname not like 'AMCREW%'") ) {
						; //nothing
					} else { //append		
						whereClauseBuf.append(" and objectname not in ('WORKORDER', 'PM') and objectname not like 'AMCREW%'");
					}
					mboSet.setWhere(whereClauseBuf.toString());										
				} else { //just set
					mboSet.setWhere("objectname not in ('WORKORDER', 'PM') and objectname not like 'AMCREW%'");					
				}				
			} else { //EamScheduler lic exists
				// With the license, GRPASSIGN projects drop PM and AMCREW objects and CGRPASSIGN
				// projects keep only AMCREW; other usewith values, or a missing owner, leave the
				// clause as it was.
				String existingWhereClause = mboSet.getWhere();
				if ( (existingWhereClause != null) && (existingWhereClause.trim().length() > 0)) {
					if ( projectmbo != null ) {
						StringBuffer whereClauseBuf = new StringBuffer();
						whereClauseBuf.append(existingWhereClause);
						if (projectmbo.getString("usewith").equalsIgnoreCase("GRPASSIGN"))
						{
							if ( existingWhereClause.endsWith("objectname not in ('PM') and objectname not like 'AMCREW%'") ) {
								; //nothing
							} else { //append		
								whereClauseBuf.append(" and objectname not in ('PM') and objectname not like 'AMCREW%'");	
							}
						} else if(projectmbo.getString("usewith").equalsIgnoreCase("CGRPASSIGN"))
						{
							if ( existingWhereClause.endsWith("objectname = 'AMCREW'") ) {
								; //nothing
							} else { //append		
								whereClauseBuf.append(" and objectname = 'AMCREW'");								
							}
						}
						mboSet.setWhere(whereClauseBuf.toString());					
					}
				} else { //just set
					if ( projectmbo != null ) {						
						if (projectmbo.getString("usewith").equalsIgnoreCase("GRPASSIGN"))
						{
							mboSet.setWhere(" objectname not in ('PM') and objectname not like 'AMCREW%'");	
						} else if(projectmbo.getString("usewith").equalsIgnoreCase("CGRPASSIGN"))
						{
							mboSet.setWhere(" objectname = 'AMCREW'");																										
						}
					}
				}				
			}
		}
		return mboSet;
	}


	public void validate() throws MXException, java.rmi.RemoteException
	{
		super.validate();
	}

	public void action() throws MXException, java.rmi.RemoteException
	{
		super.action();

		MboValue mbv= getMboValue();
		MboRemote thisMbo = mbv.getMbo();
		// Once the base action has run, the chosen object name is mirrored into expobject.
		thisMbo.setValue("expobject", mbv.getString());
	}
}
