/*
 * Stores one saved query of a scheduler project and keeps it consistent with the owning project
 * record. add fills NAME from the owner and picks the object to query. The activity query gets a
 * default from licensing or the object list. Resource and availability queries look up candidates
 * through the activity queries' object names and take one only when exactly one matches. init,
 * save and modify manage the query's read-only state and the owner's save and change stamps.
 * copyQuerys turns selected application queries into new records of the same relation, and
 * quick-query QBE values are kept on the owning SKDProject, keyed by SKDQUERYID.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.signature.Query;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * SKDQuery is used to query any EAM/database table using
 * the where clause and the object name. A scheduler project keeps
 * its activity, resource and availability queries as SKDQuery records.
 */
public class SKDQuery extends Mbo implements SKDQueryRemote {
    /**
     * Default constructor.
     */
    public SKDQuery(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Reports whether the server's license key set contains the scheduler key checked here;
     * getDefaultObjectName uses it to choose the activity query's default object.
     */
    private boolean isEAMSchedulerLicensePresent() throws MXException,
            RemoteException {
        HashSet hs = MXServer.getMXServer().getLicenseKeys();
        if (hs.contains("EAMVISSCHED")) {
            return true;
        }

        return false;
    }

    /**
     * Return default object name. The default will be used when the user will create a
     * quick query using the Quick query UI.
     */
    public String getDefaultObjectName(String relationShipName)
            throws MXException, RemoteException
    {
        /**
         * USE CASE:
         * 1.When the user is opening the activity query, the EAM scheduler
         *   - is not licensed:
         *      then default to WOCHANGE
         *   - is licensed
         *      then default to WORKORDER IF usewith != CGRPASSIGN
         *      OTHERWISE default to AMCREW
         *
         * 2. Otherwise default to the first entry of the OBJECTNAME list
         */
        if(relationShipName.equalsIgnoreCase("SKDACTQUERY"))
        {
            // With the license, the owner's USEWITH value picks the default: CGRPASSIGN, compared
            // ignoring case, gives AMCREW, and any other value gives WORKORDER.
            if (isEAMSchedulerLicensePresent() == true) 
            {
                if(getOwner().getString("usewith").equalsIgnoreCase("CGRPASSIGN"))
                    return "AMCREW";
                else
                    return "WORKORDER";
            }
            else
                return "WOCHANGE";
        }
        else
        {
            // Other relations take the first entry of the OBJECTNAME value list, or null when that
            // list is empty.
            MboSetRemote objectSet = this.getMboValue("OBJECTNAME").getList();
            if (!objectSet.isEmpty())
                return objectSet.getMbo(0).getString("OBJECTNAME");
            else
                return null;
        }
    }

    /**
     * When user adds a new Query, the name and the skdobjectname has to be set.
     */
    public void add() throws MXException, RemoteException {
        /** set SKDOBJECTNAME to Activity and set the name for the activity query */
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase(
                "SKDACTQUERY")) {
            // The activity query takes the project's NAME. The resource and availability where
            // clauses below rely on this when they compare the project name with the activity
            // query name.
            setValue("NAME", this.getOwner().getString("NAME"),
                    11L);
            String defaultObjectName = getDefaultObjectName(this.getThisMboSet()
                    .getRelationName());
            // A null default leaves OBJECTNAME as it was.
            if (defaultObjectName != null) {
                this.setValue("OBJECTNAME", defaultObjectName);
            }
            setValue("SKDOBJECTNAME", "SKDACTIVITY");
        }

        String projectname=this.getOwner().getString("name");
        // This is the owner's first activity query, or null when it has none. When it is null, the
        // resource and availability branches only set NAME and SKDOBJECTNAME.
        MboRemote activityQueryMbo = this.getOwner().getMboSet("SKDACTQUERY").getMbo(0);

        MboSetRemote maxobjectSet=null;

        String actqueryobjname="";
        MboSetRemote activityQuerySet = this.getOwner().getMboSet("SKDACTQUERY");
        if (!activityQuerySet.isEmpty()) {
                MboRemote activityQuery = null;
                int k = 0;
                activityQuery = activityQuerySet.getMbo(k);
                while (activityQuery != null) {
                    // append all the activity objectnames
                    if(!(actqueryobjname.equals("")))
                        actqueryobjname = actqueryobjname + ",";
                    // Builds a quoted, comma-separated SQL list of every activity query's object
                    // name, doubling single quotes inside each name. For object names WORKORDER
                    // and WOCHANGE this yields 'WORKORDER','WOCHANGE'.
                    actqueryobjname = actqueryobjname + "'" + activityQuery.getString("objectname").replace("'", "''") + "'";
                    k++;
                    activityQuery = activityQuerySet.getMbo(k);
                }
        }

        //Resource
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase("SKDRESQUERY"))
        {

            setValue("NAME", this.getOwner().getString("NAME"),
                    11L);

            setValue("SKDOBJECTNAME", "SKDRESOURCE");

            if(activityQueryMbo !=null)
            {
                String name = this.getOwner().getMboSet("SKDACTQUERY").getString("name");

                   // Selects resource objects registered in SKDRESOBJECT for the data groups of
                   // the activity query objects, keeping only those that are themselves
                   // SKDRESOURCE objects. Bind variables 1 and 2 are the project name and the name
                   // read from the owner's SKDACTQUERY set, so the inner condition holds only when
                   // the two names are equal.
                   String reswhereClause = "objectname in "+
                   "(select resourceobjectname from skdresobject where activitygroup in " +
                   "(select datagroupname from skdobject a where "+
                   ":1 = :2 and a.objectname in (" + actqueryobjname + ")" +
                   ") and " +
                   "resourceobjectname in (select objectname from skdobject where skdobjectname = 'SKDRESOURCE'))";

                    SqlFormat sqf = null;
                    sqf = new SqlFormat(this, reswhereClause+"");
                    sqf.setObject(1,"SKDPROJECT","NAME", projectname);
                    sqf.setObject(2,"SKDQUERY", "NAME",name);

                    // The lookup runs in a MAXOBJECT set under the relation name $skd, filtered by
                    // the formatted clause.
                    maxobjectSet=getMboSet("$skd","MAXOBJECT",sqf.format());
                    //the object name is only set when exactly one resource object matches
                    int rescount=maxobjectSet.count();
                    int i=0;
                    // With zero or several candidates, OBJECTNAME stays as it was; only a single
                    // match is written into it.
                    if(rescount==1)
                    {
                      MboRemote maxobjectMbo=maxobjectSet.getMbo(i);
                      String maxobject=maxobjectMbo.getString("objectname");
                      setValue("OBJECTNAME", maxobject);
               }
           }
       }

        //Available for query table
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase("SKDLABORQUERY"))
        {

            setValue("NAME", this.getOwner().getString("NAME"),
                    11L);

            setValue("SKDOBJECTNAME", "SKDAVAILABILITY");

            if(activityQueryMbo !=null)
            {
                String name = this.getOwner().getMboSet("SKDACTQUERY").getString("name");

                   // Availability queries repeat the resource lookup but accept only objects whose
                   // SKDOBJECTNAME is SKDAVAILABILITY.
                   String laborwhereClause = "objectname in "+
                   "(select resourceobjectname from skdresobject where activitygroup in " +
                   "(select datagroupname from skdobject a where "+
                   ":1 = :2 and a.objectname in (" + actqueryobjname + ")" +
                   ") and " +
                   "resourceobjectname in (select objectname from skdobject where skdobjectname = 'SKDAVAILABILITY'))";

                   SqlFormat sqf = null;
                   sqf = new SqlFormat(this, laborwhereClause+"");
                   sqf.setObject(1,"SKDPROJECT","NAME", projectname);
                   sqf.setObject(2,"SKDQUERY", "NAME",name);

                    maxobjectSet=getMboSet("$skd", "MAXOBJECT",sqf.format());
                    //the object name is only set when exactly one availability object matches
                    int availcount=maxobjectSet.count();
                    int j=0;
                    // The first row is fetched before the count check but is only read when
                    // exactly one object matched.
                    MboRemote maxobjectMbo=maxobjectSet.getMbo(j);
                    if(availcount==1)
                    {
                      String maxobject=maxobjectMbo.getString("objectname");
                      setValue("OBJECTNAME", maxobject);
                   }
                }


        }
    }

    /**
     * Stores the save time and user on the owning project.
     */
    protected void save() throws MXException, RemoteException {

        // The superclass save runs first. The owner's SAVETIME and SAVEBY are then stamped without
        // access checks, only while this record still reports toBeSaved.
        super.save();

        if (this.toBeSaved()) {
            this.getOwner().setValue("savetime", MXServer.getMXServer().getDate(), psdi.mbo.MboConstants.NOACCESSCHECK);
            this.getOwner().setValue("saveby", this.getUserInfo().getUserName(), psdi.mbo.MboConstants.NOACCESSCHECK);
        }

    }

    /**
     * Copies objectname to expobject and makes description and whereclause read-only
     * unless the current user created the owning project and no commit is in progress.
     */
    public void init() throws MXException {
       String[] skdQueryAttrs = new String[] {"description","whereclause"};
        try {
            // EXPOBJECT mirrors OBJECTNAME each time the record is initialised, set with access
            // modifier 11L.
            setValue("expobject", getString("objectname"),
                    11L);


         //Basing on the project createby and commit state make them read only
         MboRemote owner = this.getOwner();
         if(owner!=null && owner.isBasedOn("SKDPROJECT"))
         {
            String userName = this.getUserInfo().getUserName();
            // The three checks run in order and the last one wins. A user who is not the project's
            // creator, or anyone while COMMITINPRG is 1, gets DESCRIPTION and WHERECLAUSE
            // read-only. Only the creator with COMMITINPRG 0 gets them editable, and with any
            // other COMMITINPRG value the creator's flags are left untouched.
            if(!owner.getString("CREATEBY").equals(userName))
                setFieldFlag(skdQueryAttrs,psdi.mbo.MboConstants.READONLY,true);
            if(owner.getInt("COMMITINPRG")==1)
            {
                setFieldFlag(skdQueryAttrs, psdi.mbo.MboConstants.READONLY, true);
            }
            if(owner.getString("CREATEBY").equals(userName) && owner.getInt("COMMITINPRG")==0)
            {
              setFieldFlag(skdQueryAttrs,psdi.mbo.MboConstants.READONLY,false);
            }

         }

        } catch (RemoteException re) {
            // A RemoteException is only printed, so super.init() still runs.
            re.printStackTrace();
        }

        super.init();
    }

    /**
     * Field names which should be skipped when copying.
     */
    private static boolean isHashSetLoaded = false;
    private static HashSet<String> skipFieldCopy = new HashSet<String>();

    private static void loadSkipFieldCopyHashSet() throws MXException,
            RemoteException {
        isHashSetLoaded = true;

        // This are the fields which should be skipped
        skipFieldCopy.add("NAME");
   }

    /**
     * The NAME field is not copied.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Only NAME is excluded from copying, compared ignoring case; every other field is copied
        // as usual.
        if (mvi.getName().equalsIgnoreCase("NAME")) {
            return true;
        }

        return false;
    }


    /**
     * Propagate the project name into this query.
     */
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException {
        // Only the NAME key is propagated; other keys are ignored.
        if(keyName.equalsIgnoreCase("NAME")) {
            setValue("NAME", keyValue, 11L);
        }
    }

    /**
     * A per-instance flag, so the owner's change stamps are written once for this object however
     * many times modify is called.
     */
    boolean isModified = false;

    /** this will not allow the setValue of the schdproject to be executed more than once
     *  for the same Query*/
    public void modify() throws MXException, RemoteException
    {
        if(!isModified) {
            isModified=true;
            this.getOwner().setValue("changedate",MXServer.getMXServer().getDate(), psdi.mbo.MboConstants.NOACCESSCHECK);
            this.getOwner().setValue("changeby", this.getUserInfo().getUserName(), psdi.mbo.MboConstants.NOACCESSCHECK);
        }
    }

    /**
     * Turns the records selected in querySet into new queries of this record's relation (activity,
     * resource or availability). A selected record whose CLAUSENAME equals an existing query's
     * QUERYNAME is copied under a new name and dropped from the selection. Every record left
     * afterwards is copied under its own CLAUSENAME. Each copy's OBJECTNAME is found by looking up
     * the selected record's APP in MAXAPPS, then its main table in MAXOBJECT.
     */
    public void copyQuerys(MboSetRemote querySet) throws MXException, RemoteException
    {
        Vector selectedRecords = querySet.getSelection();
        int size  = selectedRecords.size();

        MboSetRemote skdQuerySet = null;
        MboRemote owner = this.getOwner();
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase("SKDACTQUERY"))
        {
            skdQuerySet = owner.getMboSet("SKDACTQUERY");
        }
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase("SKDRESQUERY"))
        {
            skdQuerySet = owner.getMboSet("SKDRESQUERY");
        }
        if (this.getThisMboSet().getRelationName().equalsIgnoreCase("SKDLABORQUERY"))
        {
            skdQuerySet = owner.getMboSet("SKDLABORQUERY");
        }
        MboRemote skdQueryMbo = null;
        int i=0;
        skdQueryMbo = skdQuerySet.getMbo(i);

        while(skdQueryMbo != null)
        {
            int j = 0;

            Query queryMbo = null;
            // The size is read again on each pass because a matching record is removed from the
            // selection below.
            size = selectedRecords.size();

            while(j < size && (queryMbo = (Query)selectedRecords.elementAt(j)) != null)
            {

                String clausename = queryMbo.getString("clausename");
                String app = queryMbo.getString("app");


                SqlFormat sqlformat = new SqlFormat( this, "app=:1");
                sqlformat.setObject(1, "MAXAPPS", "APP", app);
                MboSetRemote maxAppSet = this.getMboSet("MAXAPPS","MAXAPPS", sqlformat.format());
                MboRemote maxApps = maxAppSet.getMbo(0);
                String maintbname = maxApps.getString("maintbname");
                // Closed, so the next record's lookup gets a set of its own application.
                maxAppSet.close();

                SqlFormat sqlformat1 = new SqlFormat( this, "objectname=:1");
                sqlformat1.setObject(1, "MAXOBJECT", "objectname", maintbname);
                MboSetRemote maxObjSet = this.getMboSet("MAXOBJECT", "MAXOBJECT", sqlformat1.format());
                // setWhere and reset make the set query again with this main table's clause, even
                // if getMboSet handed back a set opened earlier under the MAXOBJECT name.
                maxObjSet.setWhere(sqlformat1.format());
                maxObjSet.reset();


                // Names are compared ignoring case. A mismatch closes the MAXOBJECT set and moves
                // on to the next selected record.
                if(!skdQueryMbo.getString("queryname").equalsIgnoreCase(queryMbo.getString("clausename")))
                {
                    maxObjSet.close();
                    j++;
                    continue;
                }
                else
                {
                   MboRemote skdQuerysMbo = queryMbo.copy(skdQuerySet);
                   String skdQueryID = skdQuerysMbo.getString("skdqueryid");

                   // The copy is renamed with the clause name and its own new SKDQUERYID: clause
                   // OPENWO copied into a record with id 42 becomes OPENWO(Copy 42).
                   skdQuerysMbo.setValue("queryname", clausename + "(Copy" + " " + skdQueryID + ")", 11L);
                   skdQuerysMbo.setValue("WHERECLAUSE", queryMbo.getString("CLAUSE"),11L);
                   skdQuerysMbo.setValue("DESCRIPTION", queryMbo.getString("DESCRIPTION"), 11L);

                   MboRemote maxObject = maxObjSet.getMbo(0);
                   String objectname =maxObject.getString("objectname");
                   maxObjSet.close();
                   skdQuerysMbo.setValue("OBJECTNAME",objectname,11L);

                   // Removing the copied record keeps it out of the second pass. The break moves
                   // on to the next existing query, so each existing query copies at most one
                   // matching record.
                   selectedRecords.removeElementAt(j);
                   break;
                }

            }

            i++;
            skdQueryMbo = skdQuerySet.getMbo(i);
        }


        // Records not matched by name are copied with QUERYNAME set to CLAUSENAME, plus
        // WHERECLAUSE and DESCRIPTION from the selected record.
        for(int x=0; x<selectedRecords.size(); x++)
        {

           MboRemote querysMbo = null;
           querysMbo = (MboRemote)selectedRecords.elementAt(x);
            String app = querysMbo.getString("app");

            SqlFormat sqlformat2 = new SqlFormat( this, "app=:1");
            sqlformat2.setObject(1, "MAXAPPS", "APP", app);
            MboSetRemote maxAppSet = this.getMboSet("MAXAPPS","MAXAPPS", sqlformat2.format());
            MboRemote maxApps = maxAppSet.getMbo(0);
            String maintbname = maxApps.getString("maintbname");
            maxAppSet.close();

            SqlFormat sqlformat3 = new SqlFormat( this, "objectname=:1");
            sqlformat3.setObject(1, "MAXOBJECT", "objectname", maintbname);
            MboSetRemote maxObjSet = this.getMboSet("MAXOBJECT", "MAXOBJECT", sqlformat3.format());
            maxObjSet.setWhere(sqlformat3.format());
            maxObjSet.reset();



                   MboRemote skdQuerysMbo = querysMbo.copy(skdQuerySet);

                   skdQuerysMbo.setValue("queryname", querysMbo.getString("CLAUSENAME"), 11L);
                   skdQuerysMbo.setValue("WHERECLAUSE", querysMbo.getString("CLAUSE"),11L);
                   skdQuerysMbo.setValue("DESCRIPTION", querysMbo.getString("DESCRIPTION"), 11L);

                   MboRemote maxObject = maxObjSet.getMbo(0);
                   String objectname =maxObject.getString("objectname");
                   maxObjSet.close();
                   skdQuerysMbo.setValue("OBJECTNAME",objectname,11L);
        }

    }

    public void canDelete() throws MXException, RemoteException
    {
        super.canDelete();
        // Only the user recorded in the owner's CREATEBY may delete a query. Anyone else gets an
        // error naming the creator, wrapped through BidiUtils when bidirectional support is on.
        MboRemote owner = this.getOwner();
        String userName = this.getUserInfo().getUserName();

        if(!owner.getString("createby").equals(userName))
        {
             Object param[] = new Object[1];
             param[0] = owner.getString("createby");
             if (BidiUtils.isBidiEnabled())
             {
                 param[0] = BidiUtils.buildAndPush(
                     this.getName(),
                     "createby",
                     (String) param[0],
                     getUserInfo().getLangCode());
             }
             throw new MXApplicationException("scheduler", "skdquery_cannotdelete", param);
        }
    }

    public void setQueryValues(String whereClause) throws MXException, RemoteException
    {
        setValue("whereclause", whereClause, 11L);
    }

    /**
     * Store the quick query in SKDProject MBO
     * against the current SKDQuery ID.
     * @param savedQbeAttributes Hashtable of attribute names/qbe values.
     */
    public void saveQuickQueryQbe(Hashtable<String,String> savedQbeAttributes) throws MXException, RemoteException
    {
        // Nothing is stored unless the owner is an SKDProject. The table is copied, so later
        // changes the caller makes to its own table do not reach the stored values; entries are
        // keyed by this record's SKDQUERYID.
        MboRemote owner = this.getOwner();
        if (owner != null && owner.isBasedOn("SKDProject"))
        {
            // Clone the hashtable passed in.
            Hashtable<String,String> savedQbeAttributesQuickQuery = new Hashtable<String,String>(savedQbeAttributes);
            // Store the hashtable in SKDProject MBO for this SKDQuery.
            ((SKDProject) owner).putQuickQueryQbe(this.getLong("skdqueryid"), savedQbeAttributesQuickQuery);
        }
    }

    /**
     * Retrieve the quick query from SKDProject
     * MBO against the current SKDQuery ID.
     * @return Hashtable of previously stored quick query values.
     */
    public Hashtable<String,String> getQuickQueryQbe() throws MXException, RemoteException
    {
        // Null is returned when the owner is not an SKDProject, when the project holds no map, or
        // when no entry exists for this SKDQUERYID.
        MboRemote owner = this.getOwner();
        if (owner != null && owner.isBasedOn("SKDProject"))
        {
            HashMap<Long,Hashtable<String,String>> quickQueryQbe = ((SKDProject) owner).getQuickQueryQbe();
            if (quickQueryQbe != null)
            {
                return quickQueryQbe.get(this.getLong("skdqueryid"));
            }
         }

        return null;
    }


}
