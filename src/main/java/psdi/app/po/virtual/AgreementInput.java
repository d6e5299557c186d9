/*
 * Copies a chosen contract line onto a purchase order or requisition line and, for the document's
 * first line, also copies the contract's header terms onto the document. copyToPOLine looks up the
 * contract by reference number, revision and org, then the contract authorization for this input's
 * vendor and the owner's site and org. A missing authorization, or terms that clash with existing
 * lines, unselects the input and throws DiffTerms. setPOLineValues then copies descriptive fields,
 * quantity, account, cost (converted when currencies differ), schedule and delivery date, and ends
 * by having the line copy lease accounts and recompute its price and quantity fields.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.app.common.TaxUtility;
import psdi.app.common.purchasing.PurchasingLineMbo;
import psdi.app.common.purchasing.PurchasingLineMboRemote;
import psdi.app.common.purchasing.PurchasingMboRemote;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.pr.PRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AgreementInput extends NonPersistentMbo implements
		AgreementInputRemote {

	@Override
	public void init() throws MXException {
	}

	public AgreementInput(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		// New inputs take the owner's org, which the contract lookup below filters on, and start
		// with inspection not required.
		setValue("orgid", getOwner().getString("orgid"), 11L);
		setValue("inspectionrequired", false, 11L);
	}

	@Override
	public void copyToPOLine(MboRemote poLineRemote, MboRemote poRemote)
			throws MXException, RemoteException {
		MboRemote contractRemote = null;
		MboRemote contractAuth = null;
		// Select the correct contract and contract
		// authorization (if necessary).
		SqlFormat sqlFormat = new SqlFormat(this,
				"contractnum=:1 and revisionnum=:2 and orgid=:3");
		sqlFormat.setObject(1, "CONTRACT", "contractnum",
				getString("contractrefnum"));
		sqlFormat.setObject(2, "CONTRACT", "revisionnum",
				getString("revisionnum"));
		sqlFormat.setObject(3, "CONTRACT", "orgid", getString("orgid"));
		MboSetRemote contractSet = getMboSet("$tempContract", "CONTRACT",
				sqlFormat.format());
		contractRemote = contractSet.getMbo(0);
		// If no contract matches the reference, revision and org, the copy ends silently and the
		// line is left untouched.
		if (contractRemote == null) {
			return;
		}
		contractAuth = getContractAuth(contractRemote);

		// Without an authorization for this vendor at the owner's site and org, the input is
		// unselected before the throw.
		if (contractAuth == null) {
			unselect();
			throw new MXApplicationException("po",
					"DiffTerms");
		}

		// When the document already has lines, its header is kept and the contract must agree with
		// it; the line is filled and the contract terms copied only after that check passes.
		if (((PurchasingLineMbo) poLineRemote).foundOtherLines()) { // if there
																	// are POLine
																	// already
																	// in the
																	// current
																	// PO
			if (!((PurchasingLineMbo) poLineRemote).compareContractWithPOPR(
					contractRemote, poRemote, contractAuth)) {
				unselect();
				throw new MXApplicationException("po",
						"DiffTerms");
			}

			setPOLineValues(poLineRemote, contractRemote);
			((PurchasingMboRemote) poRemote).copyContarctTerm(contractRemote);

		} else {
			// For the first line, the header is taken from the contract before the line values are
			// set.
			copyFromContractToCurrentPO(poRemote, contractRemote, contractAuth);
			setPOLineValues(poLineRemote, contractRemote);

		}
	}

	/**
	 * Fills the document header: vendor from this input; fob, freight, payment terms, ship-via and
	 * the tax inclusive attribute from the contract; bill-to from the authorization; then the
	 * contract terms.
	 */
	public void copyFromContractToCurrentPO(MboRemote poRemote,
			MboRemote contractRemote, MboRemote contractAuth)
			throws MXException, RemoteException {
		// a PR without vendor keeps its header values
		if (!(poRemote instanceof PRRemote && poRemote.getBoolean("novendor")) ) {
			// copy fields from the contract and contract auth
			poRemote.setValue("vendor", getString("vendor"),
					NOACCESSCHECK);
			poRemote.setValue("fob", contractRemote.getString("fob"),
					NOACCESSCHECK);
			poRemote.setValue("freightterms",
					contractRemote.getString("freightterms"),
					NOACCESSCHECK);
			poRemote.setValue("freightterms_longdescription",
					contractRemote
							.getString("freightterms_longdescription"),
					NOACCESSCHECK);

			poRemote.setValue("paymentterms",
					contractRemote.getString("paymentterms"),
					NOACCESSCHECK);
			poRemote.setValue("shipvia", contractRemote.getString("shipvia"),
					NOACCESSCHECK);
			TaxUtility taxu = TaxUtility.getTaxUtility(); 
			taxu.setTaxattrValue(poRemote, "inclusive", contractRemote, NOACCESSCHECK);
			poRemote.setValue("billto", contractAuth.getString("billto"),
					NOACCESSCHECK);
			poRemote.setValue("billtoattn",
					contractAuth.getString("billtoattn"),
					NOACCESSCHECK);
			((PurchasingMboRemote) poRemote).copyContarctTerm(contractRemote);
		}
	}

	/**
	 * Writes this input's values onto the line; the currency it compares against is read from the
	 * owner of this input's owner.
	 */
	private void setPOLineValues(MboRemote poLineRemote,
			MboRemote contractRemote) throws MXException, RemoteException {
		poLineRemote.setValue("catalogcode", getString("catalogcode"),
				NOACCESSCHECK);
		poLineRemote.setValue("contreflineid", getLong("contractlineid"),
				NOACCESSCHECK);
		poLineRemote.setValue("contractrefid", contractRemote.getLong("contractid"), 
		        NOACCESSCHECK);
		poLineRemote.setValue("contractrefnum", getString("contractrefnum"),
				11L);
		poLineRemote.setValue("contractrefrev", getString("revisionnum"),
				NOACCESSCHECK);
		poLineRemote.setValue("description", getString("description"),
				NOACCESSCHECK);
		poLineRemote.setValue("manufacturer", getString("manufacturer"),
				NOACCESSCHECK);
		poLineRemote.setValue("modelnum", getString("modelnum"),
				NOACCESSCHECK);
		
		// if the contract line's chgqtyonuse flag is set, only a default
		// po quantity (0 or 1) is replaced by the contract quantity
		MboRemote contractLine = getMboSet("$chgqtyonuse", "CONTRACTLINE",
		"contractlineid=:contractlineid").getMbo(0);
		if (contractLine != null && contractLine.getBoolean("chgqtyonuse")) {
			// Example: with chgqtyonuse set, an order quantity of 1 is replaced by the input's
			// quantity, while a quantity of 5 is kept.
			if (poLineRemote.getDouble("orderqty") == 1
					|| poLineRemote.getDouble("orderqty") == 0) {
				poLineRemote.setValue("orderqty", getString("orderqty"),
						NOACCESSCHECK);
			}
		} else {
			poLineRemote.setValue("orderqty", getString("orderqty"),
					NOACCESSCHECK);
		}
		poLineRemote.setValue("orderunit", getString("orderunit"),
				NOACCESSCHECK);
		poLineRemote.setValue("commoditygroup", getString("commoditygroup"),
				NOACCESSCHECK);
		poLineRemote.setValue("commodity", getString("commodity"),
				NOACCESSCHECK);
		poLineRemote.setValue("conditioncode", getString("conditioncode"),
				NOACCESSCHECK);
		poLineRemote.setValue("inspectionrequired",
				getString("inspectionrequired"), NOACCESSCHECK);
		// An existing debit account on the line is kept; only a blank one is filled.
		if (poLineRemote.getString("gldebitacct").equals("")) {
			poLineRemote
					.setValue("gldebitacct", getString("gldebitacct"),
							11L);
		}
		// convert the costs when the po's currency code is 
		// different from the contract's

		String poCurrencyCode = getOwner().getOwner().getString("currencycode");
		if (poCurrencyCode.equals(contractRemote
				.getString("currencycode") ) ) {
			poLineRemote.setValue("linecost", getString("linecost"),
					NOACCESSCHECK);
			poLineRemote.setValue("unitcost", getString("unitcost"),
					NOACCESSCHECK);
		} else {
			CurrencyServiceRemote currService = 
				(CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");
			// The rate converts from the contract currency to the document currency on the
			// server's current date, for the input's org. Example: a line cost of 100 at a rate of
			// 1.2 becomes 120.
			double exchangeRate =
				currService.getCurrencyExchangeRate(getUserInfo(), contractRemote.getString("currencycode"), 
						poCurrencyCode, MXServer.getMXServer().getDate(), getString("orgid"));
			poLineRemote.setValue("linecost", getDouble("linecost") * exchangeRate, 
					NOACCESSCHECK);
			poLineRemote.setValue("unitcost", getDouble("unitcost") * exchangeRate, 
					NOACCESSCHECK);
		}

		// Select current schedule.
		SqlFormat sqlFormat = new SqlFormat(this,
				"contractlineid=:contractlineid and orgid=:orgid");
		MboSetRemote scheduleSet = getMboSet("$contschedule",
				"SCHEDULE", sqlFormat.format());
		// Only the first matching schedule is used; if none matches, scheduleid is left unchanged.
		MboRemote scheduleMbo = scheduleSet.getMbo(0);
		if (scheduleMbo != null) {
			poLineRemote.setValue("scheduleid",
					scheduleMbo.getLong("scheduleid"), NOACCESSCHECK);
		}

		// set delivery date
		
		if (getInt("leadtime") != 0) {
			// The delivery date is the server date plus leadtime days; for example, a leadtime of
			// 14 gives a date two weeks ahead.
			Calendar calDate =  new GregorianCalendar();
		    calDate.setTime(MXServer.getMXServer().getDate());
		    calDate.add( Calendar.DATE, getInt("leadtime") );
			poLineRemote.setValue("vendeliverydate", calDate.getTime(), NOACCESSCHECK);
		}
		((PurchasingLineMboRemote) poLineRemote).copyLeaseSuspAcct(contractRemote);

		((PurchasingLineMboRemote) poLineRemote).setPriceQtyFields();
	}

	/**
	 * Returns the first CONTRACTAUTH row for the contract, this input's vendor and the owner's
	 * site and org, or null. The PO attribute names passed to setObject decide how the vendor,
	 * site and org values are formatted.
	 */
	private MboRemote getContractAuth(MboRemote contractRemote)
			throws MXException, RemoteException {
		SqlFormat sqlFormat = new SqlFormat(this,
				"contractid=:1 and vendor=:2 and authsiteid=:3 and authorgid=:4");
		sqlFormat.setLong(1, contractRemote.getLong("contractid"));
		sqlFormat.setObject(2, "PO", "vendor", getString("vendor"));
		sqlFormat.setObject(3, "PO", "siteid", getOwner().getString("siteid"));
		sqlFormat.setObject(4, "PO", "orgid", getOwner().getString("orgid"));
		MboSetRemote conAuthSet = ((Mbo) contractRemote).getMboSet(
				"$conauthpur", "CONTRACTAUTH", sqlFormat.format());

		return conAuthSet.getMbo(0);
	}
}
