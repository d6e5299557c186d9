/*
 * Remote interface for a non-persistent Mbo set that declares no members of its own.
 */
package psdi.util.logging;

import psdi.mbo.NonPersistentMboSetRemote;

public interface MaxLogMSGToolDispSetRemote extends NonPersistentMboSetRemote
{
}
