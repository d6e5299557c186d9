package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 * 
 * Filter sort field list to entity attributes which are associated with query id configured for anywhere resource.
 *
 */
public class FldAnywhereResourceSort extends MAXTableDomain {

	public FldAnywhereResourceSort(MboValue mbv) {
		super(mbv);
		// Validation matches the attribute name only. The entity restriction below applies just to
		// the lookup list.
		setRelationship("MAXATTRIBUTE", "attributename = :sort");
		// Lists attributes of the main table of the app owning the query named by queryid. With no
		// such query, the list is empty.
		StringBuilder where = new StringBuilder();
		where.append("entityname = (");
		where.append("SELECT maintbname ");
		where.append("FROM maxapps m,query q ");
		where.append("WHERE q.app=m.app ");
		where.append("and clausename=:queryid)");
		setListCriteria(where.toString());
		String[] target = {"sort"};
		String[] source = {"attributename"};
		setLookupKeyMapInOrder(target, source);
	}

}
