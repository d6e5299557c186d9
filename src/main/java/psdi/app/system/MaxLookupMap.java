/*
 * Lookup map record that is prefilled from its owning attribute configuration and, on commit,
 * refreshes the matching entry of the LookupKeyMap cache.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.app.configure.MaxAttributeCfgRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxLookupMap extends Mbo implements MboRemote
{

	static final long serialVersionUID = -4432001884909934146L;

	public MaxLookupMap(MboSet ms) throws RemoteException {
		super(ms);
	}
    
	/**
	 * Only when the owner is an attribute configuration are target and lookupattr copied from its
	 * objectname and attributename, bypassing access checks; otherwise nothing is set.
	 */
	public void add() throws MXException, RemoteException {
        final MboRemote owner = this.getOwner();
        if (owner != null && owner instanceof MaxAttributeCfgRemote) {
            this.setValue("target", owner.getString("objectname"), NOACCESSCHECK);
            this.setValue("lookupattr", owner.getString("attributename"), NOACCESSCHECK);
        }
    }
	
	@Override
    protected void commit() {
        // Reloads the cache entry keyed target|source|lookupattr, for example ASSET|X|Y; a failure
        // is only logged at warn level and never rethrown, so the commit stands.
        super.commit();
        try {
            MXServer.getMXServer().reloadMaximoCache("LookupKeyMap", this.getString("target") + "|" + this.getString("source") + "|" + this.getString("lookupattr"), true);
        }
        catch (Exception ex) {
            if (this.getMboLogger().isWarnEnabled()) {
                this.getMboLogger().warn(ex);
            }
        }
    }
}
