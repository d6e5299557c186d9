/*
 * Restricts the property maxtype to the ALN, INTEGER and YORN values of the MAXTYPE domain, for
 * validation and the lookup list alike.
 */
package psdi.app.system;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboValue;

public class FldPropMaintMaxType extends ALNDomain {
	public FldPropMaintMaxType(MboValue mbv) {
		super(mbv);
		setDomainId("MAXTYPE");
		setRelationship("ALNDOMAIN", "domainid = 'MAXTYPE' and value = :maxtype and value in ('ALN','INTEGER','YORN')");
		setListCriteria("domainid = 'MAXTYPE' and value in ('ALN','INTEGER','YORN')");
	}
}
