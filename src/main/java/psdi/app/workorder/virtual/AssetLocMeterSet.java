/*
 * Holds non-persistent meter-reading rows and, on execute, copies each row's new reading, reading
 * date, inspector and remarks onto the matching stored asset meter or location meter in the same
 * site. Rows are walked from last to first. A non-blank asset number takes precedence over a
 * location, and a row with neither is skipped. The site comes from the owner of the set's current
 * record, and each meter lookup goes through that owner, whose own set is saved after every
 * updated row. getMboInstance makes each row an AssetLocMeter.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class AssetLocMeterSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
    public AssetLocMeterSet (MboServerInterface ms) throws RemoteException {
        super (ms);
    }

    public void execute() throws MXException,RemoteException {
        // Index runs from count()-1 down to 0, so an empty set does no work.
        for(int x = count()-1; x >= 0; x--) {
            // Site is read from the owner of the current record rather than of row x, so every row
            // is matched against that one owner's site.
            String siteid = getMbo().getOwner().getString("siteid");
            String assetnum = getMbo(x).getString("ASSETNUM");
            String location = getMbo(x).getString("LOCATION");
            String metername =getMbo(x).getString("METERNAME");
            String remarks = getMbo(x).getString("remarks");
            String newreading = getMbo(x).getString("newreading");
            String newreadingdate = getMbo(x).getString("newreadingdate");
            String inspector = getMbo(x).getString("inspector");
            boolean dorollover = getMbo(x).getBoolean("dorollover");
            boolean isdelta = getMbo(x).getBoolean("isdelta");
            String metertype = getMbo(x).getString("metertype");
            // A blank or whitespace-only asset number falls through to the location branch; for
            // example, assetnum " " with a location set updates a location meter.
            if (assetnum != null && assetnum.trim().length() > 0) {
                SqlFormat sqf = new SqlFormat("assetnum=:1 and metername=:2 and siteid=:3");
                sqf.setObject(1, "ASSETMETER","ASSETNUM", assetnum);
                sqf.setObject(2, "ASSETMETER","METERNAME", metername);
                sqf.setObject(3, "ASSETMETER","SITEID", siteid);
                // The relationship name is suffixed with the row index, e.g. $ASSETMETER3 for x =
                // 3, which gives each row its own related set from the owner; the first matching
                // meter is the one updated.
                MboRemote assetMeter = getMbo().getOwner().getMboSet("$ASSETMETER"+x,"ASSETMETER",sqf.format()).getMbo(0);
                assetMeter.setValue("newreading", newreading);
                assetMeter.setValue("newreadingdate", newreadingdate);
                assetMeter.setValue("inspector", inspector);
                assetMeter.setValue("remarks", remarks);
                // Rollover and delta flags are copied only for CONTINUOUS meters, and
                // NOACCESSCHECK skips field access checks on those two writes.
                if (metertype.equals("CONTINUOUS")){
                    assetMeter.setValue("dorollover",dorollover, MboConstants.NOACCESSCHECK);
                    assetMeter.setValue("isdelta",isdelta, MboConstants.NOACCESSCHECK);
                }
                // The save goes through the owner's own set, once per updated asset meter row.
                getMbo().getOwner().getThisMboSet().save();

            } else if (location != null && location.trim().length() > 0) {
                SqlFormat sqf = new SqlFormat("location=:1 and metername=:2 and siteid=:3");
                sqf.setObject(1, "LOCATIONMETER","LOCATION", location );
                sqf.setObject(2, "LOCATIONMETER","METERNAME", metername);
                sqf.setObject(3, "LOCATIONMETER","SITEID", siteid);
                // Same per-row naming as the asset branch, e.g. $LOCATIONMETER0 for the first row.
                MboRemote locationMeter = getMbo().getOwner().getMboSet("$LOCATIONMETER"+x,"LOCATIONMETER",sqf.format()).getMbo(0);
                locationMeter.setValue("newreading", newreading);
                locationMeter.setValue("newreadingdate", newreadingdate);
                locationMeter.setValue("inspector", inspector);
                locationMeter.setValue("remarks", remarks);
                if (metertype.equals("CONTINUOUS")){
                    locationMeter.setValue("dorollover",dorollover, MboConstants.NOACCESSCHECK);
                    locationMeter.setValue("isdelta",isdelta, MboConstants.NOACCESSCHECK);
                }
                getMbo().getOwner().getThisMboSet().save();
            }
        }
    }

    /**
     * Factory hook through which each row of this set is created as an AssetLocMeter.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
        return new AssetLocMeter (ms);
    }
}
