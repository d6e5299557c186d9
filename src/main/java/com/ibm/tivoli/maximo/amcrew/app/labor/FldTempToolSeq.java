/*
 * Ties the tool sequence field of a crew assignment row to its crew's tool sequences: the lookup
 * lists only that crew's sequences, and clearing the field blanks and locks ASSETNUM.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Field level class for TOOLSEQ field in WMASSIGNTMP table
 * 
 */
public class FldTempToolSeq extends MAXTableDomain {

	public FldTempToolSeq(MboValue mbv) {
		super(mbv);

		setRelationship("AMCREWTOOLSQ", "toolseq=:toolseq");

		String[] targetAttribute = { "TOOLSEQ" };
		String[] sourceAttribute = { "TOOLSEQ" };
		setLookupKeyMapInOrder(targetAttribute, sourceAttribute);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// The crew comes from the owning record, so this row must have an owner with an AMCREW
		// value.
		String crew = getMboValue().getMbo().getOwner().getString("AMCREW");
		SqlFormat sqlf = new SqlFormat("amcrew=:1");
		sqlf.setObject(1, "AMCREWTOOLSQ", "AMCREW", crew);
		return getMboSet(sqlf.format());
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mbo = getMboValue().getMbo();

		if (getMboValue().isNull()) {
			mbo.setValueNull("ASSETNUM", NOACCESSCHECK);
			// Asset stays locked while no tool sequence is chosen, and any non-null value unlocks
			// it.
			mbo.setFieldFlag("ASSETNUM", READONLY, true);
		} else {
			mbo.setFieldFlag("ASSETNUM", READONLY, false);
		}
	}

}
