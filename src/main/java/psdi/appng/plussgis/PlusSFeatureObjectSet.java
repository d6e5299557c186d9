package psdi.appng.plussgis;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set whose members are always PlusSFeatureObject, so their save and delete rules apply to each
 * member.
 */
public class PlusSFeatureObjectSet extends MboSet implements
		PlusSFeatureObjectSetRemote {
    public PlusSFeatureObjectSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * getMboInstance - override from MboSet. Returns an instance of
     * PlusSFeatureObject
     *
     * @param ms the set to add the instance to
     * @return an instance of PlusSFeatureObject
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every record read or added through this set is built here.
        return new PlusSFeatureObject(ms);
    }

    /**
     * Init this MBO set.
     *
     * @throws MXException
     * @throws RemoteException
     */
    public void init() throws MXException, RemoteException {
        super.init();

        
    }
}
