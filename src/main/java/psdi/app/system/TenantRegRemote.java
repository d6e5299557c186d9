package psdi.app.system;

import psdi.mbo.MboRemote;

/**
 * Remote interface of a registered tenant (TENANTREG row).
 */
public interface TenantRegRemote extends MboRemote
{
}
