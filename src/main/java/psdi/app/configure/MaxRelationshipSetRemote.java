package psdi.app.configure;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of MaxRelationshipSet (MAXRELATIONSHIP); the calls made on it are those of
 * every set.
 */
public interface MaxRelationshipSetRemote extends MboSetRemote
{
}
