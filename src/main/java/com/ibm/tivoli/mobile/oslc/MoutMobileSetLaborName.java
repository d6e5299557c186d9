/*
 * Serves two jobs for labor-related outbound data. During outbound checks it copies the person's
 * display name into LABORNAME for labor transactions, assignments and labor craft rates. As a
 * prepared query it filters work orders by asset and/or location, including ancestor matches made
 * through multiassetlocci records. The two methods share no state.
 */
package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This class is responsible for Labor, Assignment, Labor Rate interfaces
 *
 */
public class MoutMobileSetLaborName extends MicSetOut {

	public MoutMobileSetLaborName() throws MXException, java.rmi.RemoteException {
		super();
	}

	/** 
	 * This method is set LABORNAME narrating person DISPLAYNAME (person(1) to labtrans(M))
	 */
	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, java.rmi.RemoteException {
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
		// Object names are compared case-insensitively; any other object goes straight to the
		// superclass check unchanged.
		if ((mbo.getName().equalsIgnoreCase("LABTRANS")) ||
			(mbo.getName().equalsIgnoreCase("ASSIGNMENT")) || 
			(mbo.getName().equalsIgnoreCase("LABORCRAFTRATE"))) {
			MboSetRemote personMboSet = mbo.getMboSet("PERSON");
			// Only the first record from the PERSON relationship is used; when there is none,
			// LABORNAME is not put into the map.
			MboRemote personMbo = personMboSet.getMbo(0);
			if (personMbo != null) {
				// The display name goes into the map that is then handed to the superclass check,
				// so the record itself is not modified here.
				ovrdColValueMap.put("LABORNAME",
							personMbo.getString("DISPLAYNAME"));
			}
		}
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

	/**
	 * Sets the work order query by asset and/or location, including
	 * ancestors and multi asset/location records.
	 */
	@PreparedQuery("http://maximoanywhere/mobileAnywhereWOQuery")
	public void getWithComplexQuery(MboSetRemote mboSet, String location,
			String asset) throws RemoteException, MXException {
		
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		// Matches a work order whose asset number is like the value, or one whose multi
		// asset/location records name an asset that has the value as an ancestor in assetancestor
		// on the same site.
		if (asset != null && asset.trim().length() > 0) {
			StringBuffer buf = new StringBuffer("assetnum like :1 or (exists (select * from assetancestor " +
					"where ancestor like :2 and ");
			buf.append("siteid=workorder.siteid and exists (select 1 from multiassetlocci where recordkey= " +
					"workorder.wonum and ");
			buf.append("recordclass=workorder.woclass and worksiteid=workorder.siteid and ");
			buf.append("assetancestor.assetnum = multiassetlocci.assetnum)");
			buf.append("))");

			SqlFormat sqlFormat = new SqlFormat(buf.toString());

			sqlFormat.setObject(1, "WORKORDER", "ASSETNUM", asset);
			sqlFormat.setObject(2, "ASSETANCESTOR", "ANCESTOR", asset);
			String assetWhere = sqlFormat.format();
			complexWhereClauseBuf.append(assetWhere);
		}
		// Matches the work order location, an ancestor in the primary location system linked
		// through multiassetlocci, or a multiassetlocci location like the value; :1 appears twice
		// and both take the location.
		if (location != null && location.trim().length() > 0) {
			StringBuffer buf = new StringBuffer("location like :1 or exists (select * from locancestor where ancestor"
					+ " like :2 and ");
			buf.append("siteid=workorder.siteid and systemid in (select systemid from locsystem where primarysystem = "
					+ "1 and siteid = workorder.siteid) and ");
			buf.append("exists (select 1 from multiassetlocci where recordkey= workorder.wonum and recordclass=workorder."
					+ "woclass and ");
			buf.append("worksiteid=workorder.siteid and locancestor.location = multiassetlocci.location ) or (exists "
					+ "(select 1 from multiassetlocci where ");
			buf.append("recordkey= workorder.wonum and recordclass=workorder.woclass and worksiteid=workorder.siteid "
					+ "and multiassetlocci.location like :1 )))");

			SqlFormat sqlFormat = new SqlFormat(buf.toString());

			sqlFormat.setObject(1, "WORKORDER", "LOCATION", location);
			sqlFormat.setObject(2, "LOCANCESTOR", "ANCESTOR", location);

			String locationWhere = sqlFormat.format();
			// With both asset and location the result is (asset clause) and (location clause);
			// with neither, an empty clause is set.
			if (complexWhereClauseBuf.length() > 0) {
				// both clauses contain top-level ORs, so group each before joining
				complexWhereClauseBuf.insert(0, "(").append(") and ");
				locationWhere = "(" + locationWhere + ")";
			}
			
			complexWhereClauseBuf.append(locationWhere);

		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}
}
