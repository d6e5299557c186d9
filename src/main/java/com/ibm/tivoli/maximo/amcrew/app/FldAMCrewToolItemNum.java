/*
 * Validates a crew tool's item number against ITEM by item number and item set, and copies both
 * keys back from a lookup pick. The lookup list is limited to rotating items of type TOOL in the
 * record's item set.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAMCrewToolItemNum extends MAXTableDomain
{
	public FldAMCrewToolItemNum(psdi.mbo.MboValue mbv)
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// The bind uses whatever attribute this class is attached to, so it works under any field
		// name.
		setRelationship("ITEM", "itemnum = :"+thisAttr+" and itemsetid = :itemsetid");
    String[] map = {"itemnum", "itemsetid" };
    setLookupKeyMapInOrder(map, map);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		SqlFormat sListCri = new SqlFormat( getMboValue().getMbo().getUserInfo(), "rotating = :yes and itemtype = :1 and itemsetid = :2" );
		// The internal value TOOL is translated to its external item type value for the current
		// record before it is bound into the list filter.
		sListCri.setObject( 1, "ITEM", "ITEMTYPE", getTranslator().toExternalDefaultValue("itemtype","TOOL",getMboValue().getMbo()));
    sListCri.setObject( 2, "ITEM", "ITEMSETID", getMboValue().getMbo().getString("itemsetid") );
		setListCriteria(sListCri.format());
		return super.getList();
	}
}
