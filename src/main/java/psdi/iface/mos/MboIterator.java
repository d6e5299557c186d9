package psdi.iface.mos;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Walks the Mbos of a set for the serializers, by index; after setSkipFirstNRows(n) index 0 is
 * the set's Mbo n.
 */
public class MboIterator {
    private MboSetRemote mboSet;

    private int skipRows = 0;

    public MboIterator(MboSetRemote mboSet) {
        this.mboSet = mboSet;
    }

    /** The number of Mbos of the set (skipped ones included). */
    public int count() throws MXException, RemoteException {
        return mboSet.count();
    }

    /** The Mbo at the index, or null past the end. */
    public MboRemote get(int index) throws MXException, RemoteException {
        return mboSet.getMbo(skipRows + index);
    }

    /**
     * Lets the Mbos be dropped once read; the set here holds its fetched Mbos anyway, so nothing
     * changes.
     */
    public void setDiscardable() {
    }

    /** Rows can always be skipped. */
    public boolean canSkipRows() {
        return true;
    }

    public void setSkipFirstNRows(int n) {
        skipRows = n;
    }

    public void close() throws MXException, RemoteException {
        mboSet.close();
    }
}
