/*
 * Backs a field naming a linked object structure drawn from MAXINTOBJECT. The lookup offers only
 * structures whose usewith maps to OSLC, and validate rejects names unknown to
 * ObjectStructureCache or not marked for OSLC use. When the value changes, action clears keymap
 * and linkrelation and sets or clears targetobject. It also switches the required and read-only
 * flags of linkrelation, keymap and resourceref, depending on whether a structure is chosen.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLinkObjectStruture extends MAXTableDomain {

	public FldLinkObjectStruture(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("MAXINTOBJECT", "intobjectname=:intobjectname");
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();

		// On an OSLCRESOURCEDETAIL record, action leaves the dependent fields untouched.
		if (mbo.getName().equals("OSLCRESOURCEDETAIL")) {
			return;
		}

		// The key map and relation were chosen against the old structure, so any change clears
		// both first.
		mbo.setValueNull("keymap", 11L);
		mbo.setValueNull("linkrelation", 11L);

		// Clearing the structure also clears targetobject and makes keymap and linkrelation
		// optional, with linkrelation read-only. It unlocks resourceref set to false, then runs
		// super.validate on the now-null value.
		if (getMboValue().isNull()) {
			mbo.setValueNull("targetobject", 11L);
			mbo.setValueNull("linkrelation", 11L);
			mbo.setValueNull("keymap", 11L);
			mbo.setFieldFlag("keymap", MboConstants.REQUIRED, false);
			mbo.setFieldFlag("linkrelation", MboConstants.REQUIRED, false);
			mbo.setFieldFlag("linkrelation", MboConstants.READONLY, true);
			mbo.setFieldFlag("resourceref", MboConstants.READONLY, false);
			mbo.setValue("resourceref", false, 11L);
			super.validate();
			return;
		}

		// With a structure chosen, targetobject becomes that structure's primary object, which
		// FldKeyMap then uses to check key names. linkrelation and keymap become required, and
		// resourceref is forced true and locked.
		mbo.setValue("targetobject",
				ObjectStructureCache.getInstance().getMosInfo(getMboValue().getString()).getPrimaryMosDetailInfo()
						.getObjectName(),
				11L);
		mbo.setFieldFlag("linkrelation", MboConstants.REQUIRED, true);
		mbo.setFieldFlag("linkrelation", MboConstants.READONLY, false);
		mbo.setValue("resourceref", true, 11L);
		mbo.setFieldFlag("resourceref", MboConstants.READONLY, true);
		mbo.setFieldFlag("keymap", MboConstants.REQUIRED, true);

	}

	@Override
	public void validate() throws MXException, RemoteException {
		if (getMboValue().isNull()) {
			super.validate();
			return;
		}

		MosInfo info = ObjectStructureCache.getInstance().getMosInfo(getMboValue().getString());

		if (info == null) {
			String[] params = { getMboValue().getString() };
			throw new MXApplicationException("iface", "nomos", params);
		}

		// The stored usewith is translated through the INTUSEWITH synonym domain before
		// comparison, so any synonym whose internal value is OSLC passes.
		String useWith = getTranslator().toInternalString("INTUSEWITH", info.getUseWithApp());

		if (!useWith.equalsIgnoreCase("OSLC")) {
			String[] params = { getMboValue().getString() };
			throw new MXApplicationException("iface", "mosusewith", params);
		}

		super.validate();

	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote set = service.getMboSet("MAXINTOBJECT", getMboValue().getMbo().getUserInfo());
		set.setWhere(
				"usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue = 'OSLC')");
		return set;
	}
}
