package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 * Filter anywhere resource id list to resources of the same app id
 *
 */
public class FldAnywhereResourceId extends MAXTableDomain {
	
	public FldAnywhereResourceId(MboValue mbv) {
		super(mbv);
		// Validation and the lookup list are both limited to the current appid, so an id from
		// another app is rejected.
		setRelationship("ANYWHERERESOURCE", "resourceid = :resourceid and appid = :appid");
		setListCriteria("appid = :appid");
		String[] target = {"resourceid"};
		String[] source = {"resourceid"};
		setLookupKeyMapInOrder(target, source);
	}

}
