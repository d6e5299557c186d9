package psdi.iface.mos;

import psdi.mbo.MboRemote;

/**
 * Tells an OSListener that an object structure message changed the structure under a root Mbo.
 */
public class OSEvent {
    private MboRemote osRootMbo;

    public OSEvent(MboRemote osRootMbo) {
        this.osRootMbo = osRootMbo;
    }

    /** The primary Mbo of the structure that was changed. */
    public MboRemote getOsRootMbo() {
        return osRootMbo;
    }
}
