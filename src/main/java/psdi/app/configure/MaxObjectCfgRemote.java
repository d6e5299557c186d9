package psdi.app.configure;

import psdi.mbo.MboRemote;

/**
 * Remote interface of MaxObjectCfg, an object's definition as configured (MAXOBJECTCFG).
 */
public interface MaxObjectCfgRemote extends MboRemote
{
}
