package psdi.app.system;

import psdi.mbo.MboRemote;

/**
 * <p>
 * Title: Max Table Domain Remote
 * </p>
 * <p>
 * Description: Remote interface for table domains
 * </p>
 */
public interface MaxTableDomainRemote extends MboRemote
{

}
