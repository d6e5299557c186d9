/*
 * Collection of property records with three bulk operations over every record it holds.
 * liveRefresh reloads each property's entry in the MAXPROP server cache. restoreMaximoDefaults
 * writes each eligible property's maximodefault into its global value and deletes its instance
 * values, while restoreGlobalDefaults only deletes the instance values. A property is eligible
 * when it is not instance-only, has onlinechanges set and has a row in MAXPROPGLOB.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.util.MXException;

public class MaxPropSet extends MboSet implements MaxPropSetRemote {
    static final long serialVersionUID = 7814984262537925741L;

    public MaxPropSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        return new MaxProp(ms);
    }

    public void liveRefresh() throws RemoteException, MXException {
        int propcount = this.getSize();

        for (int i = 0; i < propcount; i++) {
            String propname = getMbo(i).getString("PROPNAME");
            String desc = getMbo(i).getString("description");
            // The description is set to a placeholder and then back, so it ends as it was; the
            // property's cache entry is then reloaded by name.
            getMbo(i).setValue("description", "_x_x--*7^");
            getMbo(i).setValue("description", desc);
            ((AppService) getMboServer()).getMXServer().reloadMaximoCache("MAXPROP", propname, true);
        }
    }

    public void restoreMaximoDefaults() throws RemoteException, MXException {
        int propcount = this.getSize();
        for (int i = 0; i < propcount; i++) {
            MaxPropRemote maxprop = (MaxPropRemote)getMbo(i);
            // Instance-only properties and those with onlinechanges off are skipped, as are those
            // with no global row in MAXPROPGLOB.
            if (!maxprop.isInstanceOnly() && maxprop.isOnlineAllowed()) {
                MboSetRemote prop = maxprop.getMboSet("MAXPROPGLOB");
                MaxPropValue thisprop = (MaxPropValue)prop.getMbo(0);
                if (thisprop != null) {
                    // The global row takes the property's maximodefault as its typed value, and
                    // its handleEncryption then moves that value into the encrypted or plain
                    // column.
                    thisprop.setValue("disppropvalue", getMbo(i).getString("maximodefault"));
                    thisprop.handleEncryption();
                    MboSetRemote propins = maxprop.getMboSet("MAXPROPINSVAL");
                    // Every instance value of this property is deleted, leaving only its global
                    // value.
                    propins.deleteAll();
                }
            }
        }
    }
     
    /* 
     * Method restores a set of properties to their global values.  Global values
     * in MAXPROPGLOB are untouched.  Instance values in MAXPROPINSVAL are deleted.
     */
    public void restoreGlobalDefaults() throws RemoteException, MXException {
        int propcount = this.getSize();

        for (int i = 0; i < propcount; i++) {
            String desc = getMbo(i).getString("description");
            // Same placeholder write and restore of the description as in liveRefresh, without any
            // cache reload.
            getMbo(i).setValue("description", "_x_x--*7^");
            getMbo(i).setValue("description", desc);

            MaxPropRemote maxprop = (MaxPropRemote)getMbo(i);
            if (!maxprop.isInstanceOnly() && maxprop.isOnlineAllowed()) {
                MboSetRemote prop = maxprop.getMboSet("MAXPROPGLOB");
                MaxPropValue thisprop = (MaxPropValue)prop.getMbo(0);
                // Only properties that have a global row lose their instance values; the global
                // row itself is not changed.
                if (thisprop != null) {
                    MboSetRemote propins = maxprop.getMboSet("MAXPROPINSVAL");
                    propins.deleteAll();
                }
            }
        }
    }
}
