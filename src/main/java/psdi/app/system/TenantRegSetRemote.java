package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the set of registered tenants (TENANTREG).
 */
public interface TenantRegSetRemote extends MboSetRemote
{
}
