/*
 * Remote set contract extending MboSetRemote with a block of string constants and one operation,
 * getOrgsForBBAudience, which takes a single id string and may throw MXException or
 * RemoteException.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The Interface OrganizationSetRemote.
 */
public interface OrganizationSetRemote extends MboSetRemote
{

	/**
	 * Every constant here holds a string identical to its own identifier, so code can use the
	 * constant wherever that literal text is expected, and a misspelt name becomes a compile
	 * error.
	 */
	public static final String SITE = "SITE";
	public static final String ENABLEDSITE = "ENABLEDSITE";
	public static final String FINANCIALPERIODS = "FINANCIALPERIODS";
	public static final String FINCNTRL = "FINCNTRL";
	public static final String GLCOMPONENTS = "GLCOMPONENTS";
	public static final String ACCOUNTDEFAULTS = "ACCOUNTDEFAULTS";
	public static final String CHARTOFACCOUNTS = "CHARTOFACCOUNTS";
	public static final String TAX = "TAX";
	public static final String HAZARD = "HAZARD";
	public static final String ITEMORGINFO = "ITEMORGINFO";
	public static final String TAXTYPE = "TAXTYPE";
	public static final String WPEDITSETTING = "WPEDITSETTING";
	public static final String WORKTYPE = "WORKTYPE";
	public static final String ADDRESS = "ADDRESS";
	/**
	 * BASECURRENCY1 and BASECURRENCY2 are separate names with distinct values, so neither can be
	 * substituted for the other.
	 */
	public static final String BASECURRENCY1 = "BASECURRENCY1";
	public static final String BASECURRENCY2 = "BASECURRENCY2";
	public static final String MAXVARS = "MAXVARS";
	public static final String LABOR = "LABOR";
	/**
	 * The MAXVARINPUT series differs only by suffix, and each value still matches its identifier
	 * exactly, including the numbered ones.
	 */
	public static final String MAXVARINPUT = "MAXVARINPUT";
	public static final String MAXVARINPUT2 = "MAXVARINPUT2";
	public static final String MAXVARINPUT3 = "MAXVARINPUT3";
	public static final String MAXVARINPUT4 = "MAXVARINPUT4";
	public static final String MAXVARINPUTINVENTORYCOST = "MAXVARINPUTINVENTORYCOST";
	public static final String MAXVARINPUTINVENTORYDEFAULTS = "MAXVARINPUTINVENTORYDEFAULTS";
	public static final String AUTOKEY = "AUTOKEY";
	public static final String AUTOKEYALL = "AUTOKEYALL";
	public static final String MAXVARINPUTASSIGNMAN = "MAXVARINPUTASSIGNMAN";
	public static final String LIMITTOLERANCE = "LIMITTOLERANCE";

	/**
	 * Get list of all orgs that user can see on the basis of BB Audience.
	 * 
	 * @param bbId
	 * @throws MXException
	 * @throws RemoteException
	 */
	void getOrgsForBBAudience(String bbId) throws MXException, RemoteException;
}
