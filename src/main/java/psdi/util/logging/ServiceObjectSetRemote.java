/*
 * Remote set interface for ServiceObject records, with no added members.
 */
package psdi.util.logging;

import psdi.mbo.MboSetRemote;

public interface ServiceObjectSetRemote extends MboSetRemote
{
}
