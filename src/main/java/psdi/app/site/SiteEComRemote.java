package psdi.app.site;

import psdi.mbo.MboRemote;

/**
 * The Interface SiteEComRemote.
 */
public interface SiteEComRemote extends MboRemote
{
}
