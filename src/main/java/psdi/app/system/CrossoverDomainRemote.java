package psdi.app.system;

import psdi.mbo.MboRemote;

/**
 * <code>CrossoverDomainRemote</code> is used for CROSSOVER domains
 *
 */
public interface CrossoverDomainRemote extends MboRemote
{
}
