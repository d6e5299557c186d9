package psdi.app.safety;

import java.rmi.RemoteException;

import psdi.app.site.SiteDefaultsSet;
import psdi.mbo.MboServerInterface;

/**
 * Set of safety lexicon rows (SAFETYLEXICON). A new site gets a copy of the default rows, those without a site.
 */
public class SafetyLexiconSet extends SiteDefaultsSet implements SafetyLexiconSetRemote
{
	public SafetyLexiconSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
