/*
 * Validates and applies the same-as attribute of an attribute configuration row, through which one
 * attribute takes its definition from another. validate stops a stored link from being repointed
 * on a tenant-onboarded multitenant master. It then checks links within the row's own object
 * against sibling rows or the database, and requires getSameAsParent to resolve. action either
 * unlocks the type-dependent fields when the link is cleared or copies the parent's settings onto
 * the row.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxAttributeCfgSameAsAttribute extends FldSetViewChangedMAXTable
    implements MboConstants
{

    public FldMaxAttributeCfgSameAsAttribute(MboValue mbv)
    {
        super(mbv);
        // Both criteria require the target's own sameasobject and sameasattribute to be null, so
        // an attribute that is itself a same-as is never offered or accepted.
        setRelationship("MAXATTRIBUTECFG","objectname = "
                        + ":sameasobject and  attributename = "
                        + ":sameasattribute and changed != 'R' "
                        + "and sameasobject is null and sameasattribute is null");
        setListCriteria("objectname = "
                        + ":sameasobject and changed != 'R' "
                        + "and sameasobject is null and sameasattribute is null");
    }

    public void validate()
        throws MXException, RemoteException
    {
    	if(this.getMboValue().isNull()){
    		return;
    	}
        MboRemote mbo = getMboValue().getMbo();
        //Verify that the user has not changed the parent attribute for the given attribute
    	MboRemote origMbo =  ((MaxAttributeCfgRemote)mbo).getCurrentAttribute();
        ConfigureServiceRemote cfgserv = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
    	// Applies only to a stored attribute on a multitenant master with onboarded tenants:
    	// moving from the initial value to another non-empty value throws cannotchangesameas,
    	// while clearing it passes.
    	if(MXServer.isMTEnabled() && MXServer.isMasterContext() && origMbo!=null && !origMbo.toBeAdded() && cfgserv.areTenantsOnboarded()){
    		String initialValue = null;
    		String currentValue = this.getMboValue("sameasattribute").getString();
    		if(this.getMboValue("sameasattribute").isModified()){
    			initialValue = this.getMboValue("sameasattribute").getInitialValue().asString();
        		if(!initialValue.equals(currentValue) && ((currentValue != null) && !currentValue.isEmpty()) ){
        			String[] params = new String[] {initialValue, currentValue};
        			throw new MXApplicationException("mt","cannotchangesameas",params);
        		}
    		}
    	}
        // Within the row's own object, an attribute naming itself is rejected, and the target is
        // first sought among the rows already loaded in this set.
        if(mbo.getString("sameasobject").equals(mbo.getString("objectname")))
        {
            if(mbo.getString("sameasattribute").equals(mbo.getString("attributename")))
                throwNotValid();
            MboRemote checkmbo = null;
            int xx = 0;
            boolean foundit = false;
            // Walks the set by index until getMbo returns null, skipping this row by reference;
            // the first match is rejected if marked 'R' or if it is itself a same-as, and is
            // otherwise accepted.
            while((checkmbo = mbo.getThisMboSet().getMbo(xx)) != null) 
            {
                if(checkmbo == mbo)
                {
                    xx++;
                    continue;
                }
                if(mbo.getString("sameasattribute").equals(checkmbo.getString("attributename")))
                {
                    if(checkmbo.getString("changed").equals("R"))
                        throwNotValid();
                    if(!checkmbo.isNull("sameasobject") || !checkmbo.isNull("sameasattribute"))
                        throwNotValid();
                    foundit = true;
                    break;
                }
                xx++;
            }
            // A QBE filter may leave the target out of the loaded rows, so the database is queried
            // for that object and attribute; any row found counts.
            if(!foundit && mbo.getThisMboSet().hasQbe())
            {
                SqlFormat sqf = new SqlFormat(mbo.getUserInfo(),"objectname = :1 and attributename = :2 ");
                sqf.setObject(1, "MAXATTRIBUTECFG", "SAMEASOBJECT", mbo.getString("sameasobject"));
                sqf.setObject(2, "MAXATTRIBUTECFG", "SAMEASATTRIBUTE", mbo.getString("sameasattribute"));
                MboSetRemote checkSet = mbo.getMboSet("$maxintobj", "MAXATTRIBUTECFG", sqf.format());
                checkSet.reset();
                if(!checkSet.isEmpty())
                    foundit = true;
            }
            if(!foundit)
                throwNotValid();
        }
        super.validate();
        MboRemote parent = ((MaxAttributeCfgRemote)mbo).getSameAsParent();
        if(parent == null)
        {
            throwNotValid();
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        // Clearing the link hands the type back to the user: length is editable for ALN, UPPER,
        // LOWER, DECIMAL and FLOAT, and scale only for DECIMAL; INTEGER, for example, leaves both
        // locked, as does a null maxtype.
        if(getMboValue().isNull())
        {
            mbo.setFieldFlag("maxtype", READONLY, false);
            if(!mbo.isNull("maxtype"))
            {
                String maxtype = mbo.getString("maxtype");
                if(maxtype.equals("ALN") || maxtype.equals("UPPER") || maxtype.equals("LOWER") || maxtype.equals("DECIMAL") || maxtype.equals("FLOAT"))
                    mbo.setFieldFlag("length", READONLY, false);
                else
                    mbo.setFieldFlag("length", READONLY, true);
                if(maxtype.equals("DECIMAL"))
                    mbo.setFieldFlag("scale", READONLY, false);
                else
                    mbo.setFieldFlag("scale", READONLY, true);
            } else
            {
                mbo.setFieldFlag("length", READONLY, true);
                mbo.setFieldFlag("scale", READONLY, true);
            }
            if(mbo.toBeAdded())
                mbo.setValue("localizable", ((MaxAttributeCfgRemote)mbo).getLocDefault(), 11L);
            return;
        }
        // With a link set, the parent's values and mustbe flag are copied onto this row, and the
        // site and organization keys get their own field classes.
        MboRemote parent = ((MaxAttributeCfgRemote)mbo).getSameAsParent();
        ((MaxAttributeCfgRemote)mbo).setValuesForSameAs(parent, true, parent.getBoolean("mustbe"));
        if(mbo.getString("sameasobject").equalsIgnoreCase("SITE") && mbo.getString("sameasattribute").equalsIgnoreCase("SITEID"))
            mbo.setValue("classname", "psdi.app.site.FldSiteID", 11L);
        else
        if(mbo.getString("sameasobject").equalsIgnoreCase("ORGANIZATION") && mbo.getString("sameasattribute").equalsIgnoreCase("ORGID"))
            mbo.setValue("classname", "psdi.app.site.FldOrganizationID", 11L);
        ((MaxAttributeCfgRemote)mbo).preventInternalChanges();
        if(mbo.toBeAdded())
            mbo.setValue("localizable", ((MaxAttributeCfgRemote)mbo).getLocDefault(), 11L);
    }

    /**
     * Raises the generic notvalid error with this column's title and the rejected value.
     */
    private void throwNotValid()
        throws MXException
    {
        Object params[] = {
            getMboValue().getColumnTitle(), getMboValue().getCurrentValue().toString()
        };
        throw new MXApplicationException("system", "notvalid", params);
    }
}
