/*
 * Restricts a property's domain id to MAXDOMAIN domains that fit the record's maxtype. The lookup
 * list and validation both take their filter from getValidateSubSelect. ALN, LOWER and UPPER
 * accept ALN or SYNONYM domains of the same maxtype. The numeric maxtypes accept NUMERIC or
 * NUMRANGE domains of the same maxtype. Both groups also accept any MAXTABLE or CROSSOVER domain,
 * and every other maxtype accepts none. The external DOMTYPE lists used in the SQL are translated
 * once and kept in static fields that all instances share.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxPropDomainid extends MAXTableDomain {

	static String numIntTypes[] = { "NUMERIC", "NUMRANGE" };
	static String numExtTypes = null;

	static String alnIntTypes[] = { "ALN", "SYNONYM" };
	static String alnExtTypes = null;

	static String openIntTypes[] = { "MAXTABLE", "CROSSOVER" };
	static String openExtTypes = null;

	public FldMaxPropDomainid(MboValue mbv) throws MXException {
		super(mbv);

		setRelationship("MAXDOMAIN", "domainid = :domainid");

		// Each list is translated only while its static field is still null, so the first instance
		// built fills it and later instances reuse it.
		if (numExtTypes == null) {
			numExtTypes = getTranslator().toExternalList("DOMTYPE",
					numIntTypes);
		}

		if (alnExtTypes == null) {
			alnExtTypes = getTranslator().toExternalList("DOMTYPE",
					alnIntTypes);
		}

		if (openExtTypes == null) {
			openExtTypes = getTranslator().toExternalList("DOMTYPE",
					openIntTypes);
		}

	}

	/**
	 * Rebuilds the criteria on each call, because the record's maxtype may have changed since the
	 * last lookup.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		resetListCriteria();
		return super.getList();
	}

	/**
	 * this function resets the list criteria based upon the selected maxtype
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void resetListCriteria() throws MXException, RemoteException {
		MboRemote aMbo = getMboValue().getMbo();
		String maxtype = aMbo.getString("maxtype");
		// A null subselect becomes the always-false "1 = 2", so the lookup shows no domains for
		// maxtypes that take none.
		String criteria = getValidateSubSelect(maxtype);

		// set list criteria
		if (criteria == null) {
			// no domain allowed for this maxtype
			criteria = "1 = 2";
		} else if (criteria.equals("")) {
			criteria = null;
		}

		setListCriteria(criteria);
	}

	private String getValidateSubSelect(String maxtype) {
		String sql = null;
		if (maxtype == null) {
			// no selection for the domain
			return null;
		} else if (maxtype.equals("ALN") || maxtype.equals("LOWER")
				|| maxtype.equals("UPPER")) {
			// Example: maxtype UPPER matches ALN or SYNONYM domains whose maxtype is UPPER, plus
			// every MAXTABLE or CROSSOVER domain whatever its maxtype.
			sql = "(domaintype in (" + alnExtTypes + ") "
					+ " \t\tand maxtype = :maxtype ) " + " or (domaintype in ("
					+ openExtTypes + ")) ";
		} else if (maxtype.equals("INTEGER") || maxtype.equals("SMALLINT")
				|| maxtype.equals("DURATION") || maxtype.equals("AMOUNT")
				|| maxtype.equals("DECIMAL") || maxtype.equals("FLOAT")) {
			sql = "(domaintype in (" + numExtTypes + ") "
					+ " \t\tand maxtype = :maxtype ) " + " or (domaintype in ("
					+ openExtTypes + ")) ";
		} else if (maxtype.equals("DATE") || maxtype.equals("DATETIME")
				|| maxtype.equals("TIME") || maxtype.equals("YORN")) {
			// no domain for these types, generate a null
			sql = null;
		} else {
			// maxtype is assigned but not a valid type
			sql = null;
		}

		return sql;
	}

	public void validate() throws MXException, RemoteException {

		if (getMboValue().isNull()) {
			// dont validate null domains
			return;
		}

		MboRemote aMbo = getMboValue().getMbo();
		String maxtype = aMbo.getString("maxtype");
		String subselect = getValidateSubSelect(maxtype);

		String sql = null;
		if (subselect != null) {
			if (!subselect.equals("")) {
				sql = "domainid = :domainid and (" + subselect + ")";
			} else {
				sql = "domainid = :domainid";
			}
		} else {
			// no values accepted for this maxtype
			Object params[] = { maxtype };
			// Reached whenever getValidateSubSelect returns null, such as for DATE, TIME or YORN;
			// the maxtype is passed as the message parameter.
			throw new MXApplicationException("configure", "DomainMustBeNull",
					params);
		}

		// set up temporary mboset to execute select on domain list
		MboSetRemote ds = ((Mbo) aMbo).getMboSet("$maxdomain"
				+ getMboValue().getString(), "MAXDOMAIN", sql);
		// An empty set means no MAXDOMAIN row matches both the entered id and the maxtype filter
		// that the lookup also uses.
		if (ds.isEmpty()) {
			Object[] params = { getMboValue().getColumnTitle(),
					getMboValue().getCurrentValue().toString() };
			throw new MXApplicationException("system", "notvalid", params);
		}
	}
}
