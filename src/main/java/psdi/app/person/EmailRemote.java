package psdi.app.person;

import psdi.mbo.MboRemote;

/**
 * Remote view of an e-mail address of a person (EMAIL).
 */
public interface EmailRemote extends MboRemote
{
}
