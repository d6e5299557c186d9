/*
 * Remote set contract adding one constant whose value equals its name.
 */
package psdi.app.site;

import psdi.mbo.MboSetRemote;

/**
 * The Interface SiteEComSetRemote.
 */
public interface SiteEComSetRemote extends MboSetRemote
{

	public static final String VENDOR = "VENDOR";
}
