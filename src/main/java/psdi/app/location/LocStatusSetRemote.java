package psdi.app.location;

import psdi.mbo.MboSetRemote;

/** 
 * Location status history set
 * 
 */
public interface LocStatusSetRemote extends MboSetRemote
{
	/**
	 * The value matches the LOCOPER name that LocOperRemote uses for its records.
	 */
	public final static String LOCOPER = "LOCOPER";
}
