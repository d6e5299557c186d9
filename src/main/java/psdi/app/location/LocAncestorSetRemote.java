package psdi.app.location;

import psdi.mbo.MboSetRemote;

/**
 * MboSet for LOCANCESTOR(accessed by LOCANCESTORPARENT,LOCANCESTORSELF)
 *
 */
public interface LocAncestorSetRemote extends MboSetRemote
{

}
