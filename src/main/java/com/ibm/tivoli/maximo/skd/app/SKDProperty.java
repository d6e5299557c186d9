/*
 * Holds one scheduler property record and guards its lifecycle. init locks display flags on stored
 * records. add places a new record after the highest order in its set. delete also removes the
 * record's SKDPROPERTYMAP and SKDUSERPROP children. canDelete refuses internal properties, and
 * save refuses a new activity or resource property that has no object attribute mapping.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * MBO of SKDProperty
 *
 *
 */
public class SKDProperty extends Mbo implements SKDPropertyRemote {

    public SKDProperty(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Makes SHOWTABLE and CANBESORTED read-only if ALWAYSVISIBLE is checked.
     * Makes CANBESORTED read-only if SHOWTABLE is unchecked.
     */
    public void init() throws MXException
    {
        try {
            // Only records already stored are locked, so a record being added keeps its flags.
            // When ALWAYSVISIBLE is on, field flag 7 is set on both SHOWTABLE and CANBESORTED.
            if ((!toBeAdded()) && getBoolean("alwaysvisible"))
            {
                setFieldFlag("SHOWTABLE", 7, true);
                setFieldFlag("CANBESORTED", 7, true);
            }

            // This is checked separately from the ALWAYSVISIBLE case, so CANBESORTED is flagged on
            // a stored record when either condition holds.
            if ((!toBeAdded()) && (!getBoolean("SHOWTABLE")))
            {
                setFieldFlag("CANBESORTED", 7, true);
            }

        } catch (RemoteException e) {
            // A RemoteException is only printed, so super.init() below still runs.
            e.printStackTrace();
        }

        super.init();
    }

    /**
     * The order comes from the loaded set: if the highest PROPERTYORDER is 5, the new record gets
     * 6. USERMANAGED is set true and PERSISTENT false, all with access modifier 11L.
     */
    public void add() throws MXException, RemoteException
    {
        //next property order after the highest one in the set
        setValue("propertyorder", (int)getThisMboSet().max("propertyorder")+1, 11L);
        setValue("usermanaged", true, 11L);
        setValue("persistent", false, 11L);
    }

    public void delete(long accessModifier) throws MXException, RemoteException
    {
        // The property goes through the superclass delete first. Its map and user-property
        // children are then deleted without access checks, so they are removed along with it.
        super.delete(accessModifier);
        getMboSet("SKDPROPERTYMAP").deleteAll(psdi.mbo.MboConstants.NOACCESSCHECK);
        getMboSet("SKDUSERPROP").deleteAll(psdi.mbo.MboConstants.NOACCESSCHECK);
    }

    /**
     * Checks if deletion of this Property is allowed.
     *
     * @exception MXException - if this property is internally managed.
     */
    public void canDelete() throws MXException, RemoteException
    {
        super.canDelete();
        // Internal properties cannot be deleted. The error carries the property name, wrapped
        // through BidiUtils when bidirectional text support is on.
        if (getBoolean("internal"))
        {
            Object param[] = new Object[1];
            param[0] = this.getString("propertyname");
            if (BidiUtils.isBidiEnabled())
            {
                param[0] = BidiUtils.buildAndPush(
                    getName(),
                    "propertyname",
                    (String) param[0],
                    getUserInfo().getLangCode());
            }
            throw new MXApplicationException("scheduler", "internalprop_nodelete", param);
        }
    }

    /**
     * Method to check if there is atleast one object property mapped to this SKD property. If not throw an error
     *
     * @throws psdi.util.MXException
     */
    protected void save() throws MXException, RemoteException
    {
        Object param[] = new Object[1];
        param[0] = this.getString("propertyname");
        // The mapping check runs only for a new record that is being saved; updates to stored
        // properties skip it.
        if(toBeAdded() && toBeSaved())
        {

            MboSetRemote skdActPropertyMapSet = getMboSet("SKDACTPROPERTYMAP");
            // The map set checked depends on SKDOBJECTNAME: an SKDACTIVITY property needs a row in
            // SKDACTPROPERTYMAP.
            if (skdActPropertyMapSet.isEmpty() && this.getString("SKDOBJECTNAME").equals("SKDACTIVITY"))
            {
                if(BidiUtils.isBidiEnabled())
                {
                    param[0] = BidiUtils.buildAndPush(
                        getName(),
                        "propertyname",
                        (String) param[0],
                        getUserInfo().getLangCode());
                }
                throw new MXApplicationException("scheduler", "NoObjectAttrib_Mapping", param);
            }

            MboSetRemote skdResPropertyMapSet = getMboSet("SKDRESPROPERTYMAP");
            // The same rule applies to SKDRESOURCE properties, checked against SKDRESPROPERTYMAP.
            if (skdResPropertyMapSet.isEmpty() && this.getString("SKDOBJECTNAME").equals("SKDRESOURCE"))
            {
                if(BidiUtils.isBidiEnabled())
                {
                    param[0] = BidiUtils.buildAndPush(
                        getName(),
                        "propertyname",
                        (String) param[0],
                        getUserInfo().getLangCode());
                }
                throw new MXApplicationException("scheduler", "NoObjectAttrib_Mapping", param);
            }
        }
        super.save();

    }


}
