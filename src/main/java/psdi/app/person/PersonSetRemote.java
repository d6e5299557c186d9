package psdi.app.person;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of people.
 */
public interface PersonSetRemote extends MboSetRemote
{
}
