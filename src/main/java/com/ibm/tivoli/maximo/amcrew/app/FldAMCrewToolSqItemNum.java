/*
 * Handles the item number on a crew tool sequence row. It uses the same ITEM relationship and
 * rotating-tool lookup filter as the crew tool item field but sets no lookup key map. On each
 * change it replaces the qualifications tied to the old item with those for the new one.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MaxType;

public class FldAMCrewToolSqItemNum extends MAXTableDomain
{
	public FldAMCrewToolSqItemNum(psdi.mbo.MboValue mbv)
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		setRelationship("ITEM", "itemnum = :"+thisAttr+" and itemsetid = :itemsetid");
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		SqlFormat sListCri = new SqlFormat( getMboValue().getMbo().getUserInfo(), "rotating = :yes and itemtype = :1 and itemsetid = :2" );
		sListCri.setObject( 1, "ITEM", "ITEMTYPE", getTranslator().toExternalDefaultValue("itemtype","TOOL",getMboValue().getMbo()));
        sListCri.setObject( 2, "ITEM", "ITEMSETID", getMboValue().getMbo().getString("itemsetid") );
		setListCriteria(sListCri.format());
		return super.getList();
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		  MboValue toolVal=getMboValue();
		  AMCrewToolSq toolRes = (AMCrewToolSq)toolVal.getMbo();
		  // If the item had a previous value, the qualifications linked to that item are deleted
		  // first; on a first entry this step is skipped. undeleteAddAssociatedQuals then runs
		  // before the default action. For example, changing item A to item B drops A's
		  // qualifications before B's are restored or added.
		  MaxType prevToolVal = toolVal.getPreviousValue();
		  if(!prevToolVal.isNull()){
			  String prevItemNum = prevToolVal.asString();
			  toolRes.deleteAssociatedQuals(prevItemNum);
		  }		 
		  toolRes.undeleteAddAssociatedQuals();
		  super.action();
	}
}
