/*
 * Business object for an OSLC resource record. Once the record exists, its name, object structure
 * and namespace fields are locked, and edits to child detail rows are turned into an update of
 * this record. Deleting or undeleting the record is carried through to its OSLCRESOURCEDETAIL
 * rows.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcResource extends Mbo implements MboRemote {

    public OslcResource(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();

        // New records skip this block, so every field stays editable until the first save.
        if (!toBeAdded()) {
            // make some attributes not changeable once record been inserted
            setFieldFlag("oslcname", MboConstants.READONLY, true);
            setFieldFlag("intobjectname", MboConstants.READONLY, true);
            setFieldFlag("oslcnsuri", MboConstants.READONLY, true);

            try {
                // if, say, namespace was configured then make sure the prefix corresponding
                // cannot be affected
                if (!isNull("domainname")) {
                    setFieldFlag("oslcnsuri", MboConstants.READONLY, true);
                } else
                    if (!isNull("oslcnsuri")) {
                        // When a namespace URI is set and no domain name is, the domain name is
                        // locked as well.
                        setFieldFlag("domainname", MboConstants.READONLY, true);
                    }
            } catch (RemoteException re) {
                // isNull can throw RemoteException, but init declares only MXException, so the
                // failure is rethrown as a system error.
                throw new MXSystemException("system", "unknownobject");
            }
        }
    }

    @Override
    public void modify() throws MXException, RemoteException {
        // Writing the current name back to itself marks the record as changed.
        // OslcResourceDetail.modify calls this, so an edit to a detail row also brings the parent
        // into the save.
        setValue("oslcname", getString("oslcname"), 514L);
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        super.delete(accessModifier);

        try {
            // The record is marked deleted first. If deleting its detail rows fails, that mark is
            // undone before the error is rethrown, so the parent is not left deleted while its
            // children remain.
            getMboSet("OSLCRESOURCEDETAIL").deleteAll(MboConstants.NOACCESSCHECK);
        } catch (MXException me) {
            super.undelete();

            throw me;
        } catch (RemoteException re) {
            super.undelete();

            throw re;
        }
    }

    @Override
    public void undelete() throws MXException, RemoteException {
        super.undelete();

        getMboSet("OSLCRESOURCEDETAIL").undeleteAll();
    }
}
