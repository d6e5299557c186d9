/*
 * Business object for one property row of an OSLC resource. Rows that map the object structure's
 * top-level object get their mapping fields locked once saved, and any change is pushed up to the
 * owning record. Deleting or undeleting a row is carried through to its OSOSLCMAP entries.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcResourceDetail extends Mbo implements MboRemote {

    public OslcResourceDetail(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();

        if (!toBeAdded()) {
            try {
                // The object structure named in intobjectname is looked up in
                // ObjectStructureCache, and the name of its primary object is compared with
                // hierarchypath below.
                MosInfo imi = ObjectStructureCache.getInstance().getMosInfo(getString("intobjectname"));
                String primaryObject = imi.getPrimaryMosDetailInfo().getObjectName();

                // only if being used to declare a property for the top-level object structure Mbo
                // will we make all other attributes read-only
                if (primaryObject.equals(getString("hierarchypath"))) {
                    setFieldFlag("oslcpropname", MboConstants.READONLY, true);
                    setFieldFlag("oslcpropns", MboConstants.READONLY, true);

                    setFieldFlag("cardinality", MboConstants.READONLY, true);

                    setFieldFlag("linkedosname", MboConstants.READONLY, true);
                    setFieldFlag("oslcpropvaluename", MboConstants.READONLY, true);
                    setFieldFlag("oslcpropvalns", MboConstants.READONLY, true);
                }
            } catch (RemoteException re) {
                // A RemoteException from getString is rethrown as a system error because init
                // declares only MXException.
                throw new MXSystemException("system", "unknownobject");
            }
        }
    }

    /**
     * Calling the owner's modify (OslcResource.modify when the row belongs to a resource) marks
     * the parent as changed. A row fetched without an owner propagates nothing.
     */
    @Override
    public void modify() throws MXException, RemoteException {
        // force update to parent
        if (getOwner() != null) {
            ((Mbo) getOwner()).modify();
        }
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        super.delete(accessModifier);

        try {
            // Same rollback as OslcResource.delete: if the OSOSLCMAP rows cannot be deleted, this
            // row is undeleted before the error is rethrown.
            getMboSet("OSOSLCMAP").deleteAll(MboConstants.NOACCESSCHECK);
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

        getMboSet("OSOSLCMAP").undeleteAll();
    }
}
