package psdi.app.location;

import psdi.mbo.MboSetRemote;

/**
 * Remote object used to create records in the LOCOPER table for locations.
 *
 * @see LocationSetRemote
 * @see LocOperRemote
 */
public interface LocOperSetRemote extends MboSetRemote
{
	/**
	 * The values are names; LOCATIONS is the same string that LocOper.getLocation passes to
	 * getSharedMboSet.
	 */
	public final static String ITEM = "ITEM";
	public final static String LOCSTATUS = "LOCSTATUS";
	public final static String ITEMSPEC = "ITEMSPEC";
	public final static String ITEMSTRUCT = "ITEMSTRUCT";
	public final static String ITEMSTRUCTID = "ITEMSTRUCTID";
	public final static String MASTERPMS = "MASTERPMS";
	public final static String LOCATIONS = "LOCATIONS";
	public final static String LOCATIONMETER = "LOCATIONMETER";
}
