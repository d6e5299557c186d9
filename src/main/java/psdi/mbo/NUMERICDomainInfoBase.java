/*
 * Cache-side numeric domain record; it only forwards its domain id and numeric id.
 */
package psdi.mbo;

public class NUMERICDomainInfoBase extends ALNDomainInfoBase {

	NUMERICDomainInfoBase (String domainID, long id) {
		super(domainID, id);
	}		
}
