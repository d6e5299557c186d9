package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Relation names for a domain's child sets.
 */
public interface MaxDomainSetRemote extends MboSetRemote
{
	// relation names used in code - Must be representative of the name of the set relationship
	public final String ALNDOMAINVALUE = "ALNDOMAINVALUE";
	public final String CROSSOVERDOMAIN = "CROSSOVERDOMAIN";
	public final String NUMDOMAINVALUE = "NUMDOMAINVALUE";
	public final String RANGEDOMSEGMENT = "RANGEDOMSEGMENT";
	public final String MAXTABLEDOMAIN = "MAXTABLEDOMAIN";
	/**
	 * Relation checked at save for CROSSOVER domains in place of MAXTABLEDOMAIN.
	 */
	public final String MAXTABLEDOMAINFORCROSSOVER = "MAXTABLEDOMAINFORCROSSOVER";
	public final String SYNONYMDOMAIN = "SYNONYMDOMAIN";
	public final String MAXDOMAINLINK = "MAXDOMAINLINK";
	public final String MAXDOMVALCOND = "MAXDOMVALCOND";
}
