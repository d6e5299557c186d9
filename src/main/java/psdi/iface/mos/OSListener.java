package psdi.iface.mos;

import psdi.util.MXException;

/**
 * Listens to changes that object structure processing makes to a structure.
 */
public interface OSListener {
    void structureChanged(OSEvent osEvent) throws MXException;
}
