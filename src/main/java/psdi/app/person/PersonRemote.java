package psdi.app.person;

import psdi.mbo.MboRemote;

/**
 * Remote view of a person (PERSON).
 */
public interface PersonRemote extends MboRemote
{
}
