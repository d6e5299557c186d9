/*
 * Checks a property namespace against OSLCCOMMONPROPS and offers to create the pair when it is
 * missing. validate works through the yes/no/cancel exception protocol. With no answer yet, it
 * queries for the name-and-namespace pair and, for an interactive user, throws a question. When
 * the user answers yes, the repeated validate adds the pair as a new OSLCCOMMONPROPS row and locks
 * both fields. getList limits the OSLCNSPREFIX lookup to namespaces already recorded for the
 * property name.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPropertyNamespace extends MAXTableDomain {

	public FldPropertyNamespace(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("OSLCNSPREFIX", "nsuri=:" + getMboValue().getName());
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "nsuri" });
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		if (thisMbo.toBeDeleted()) {
			return;
		}

		// oslcpropname must be set first, since both the lookup query and any new row use it.
		if (thisMbo.isNull("oslcpropname")) {
			String[] params = { thisMbo.getMboValueInfoStatic("oslcpropname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		if (!value.isNull()) {
			int userInput = MXApplicationYesNoCancelException.getUserInput("NoOslcProperty", MXServer.getMXServer(),
					thisMbo.getUserInfo());
			switch (userInput) {
			// no answer given yet
			case -1:
				MboServerInterface service = getMboValue().getMbo().getMboServer();
				MboSetRemote propSet = service.getMboSet("OSLCCOMMONPROPS", thisMbo.getUserInfo());

				SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "oslcpropname = :1 and oslcpropns = :2");
				sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", thisMbo.getString("oslcpropname"));
				sqf1.setObject(2, "OSLCCOMMONPROPS", "OSLCPROPNS", value.getString());

				propSet.setWhere(sqf1.format());
				MboRemote propMbo = propSet.moveFirst();
				// A non-interactive caller gets no question, so the value is accepted without a
				// row being added.
				if (propMbo == null) {
					if (thisMbo.getUserInfo().isInteractive()) {
						String[] params = { thisMbo.getString("oslcpropname"), value.getString() };
						throw new MXApplicationYesNoCancelException("NoOslcProperty", "oslc",
								"oslcpropdoesnotexists", params);
					}
				}
				break;
			case MXApplicationYesNoCancelException.YES:
				// The new row is added through the record's OSLCCOMMONPROPS relationship, with
				// NOACCESSCHECK so the values are set regardless of field access.
				MboRemote oslcProp = thisMbo.getMboSet("OSLCCOMMONPROPS").addAtEnd();
				oslcProp.setValue("oslcpropname", thisMbo.getString("oslcpropname"),
						MboConstants.NOACCESSCHECK);
				oslcProp.setValue("oslcpropns", value.getString(), MboConstants.NOACCESSCHECK);
				thisMbo.setFieldFlag("oslcpropname", MboConstants.READONLY, true);
				thisMbo.setFieldFlag("oslcpropns", MboConstants.READONLY, true);
				break;
			// Any other answer, such as no, keeps the value as entered and adds no row.
			default:
				break;
			}

		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		String whereClause = null;

		if (thisMbo.isNull("oslcpropname")) {
			String[] params = { thisMbo.getMboValueInfoStatic("oslcpropname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote propSet = service.getMboSet("OSLCCOMMONPROPS", thisMbo.getUserInfo());

		SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "oslcpropname = :1");
		sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", thisMbo.getString("oslcpropname"));
		propSet.setWhere(sqf1.format());

		if (!propSet.isEmpty()) {
			MboRemote prop = null;
			// Loops until getMbo returns null past the last row. Example: namespaces a and b give
			// the list 'a', 'b'.
			for (int j = 0; (prop = propSet.getMbo(j)) != null; ++j) {
				// quotes are doubled so the namespace stays a SQL literal
				String namespace = prop.getString("oslcpropns").replace("'", "''");
				if (whereClause == null) {
					whereClause = "'" + namespace + "'";
				} else {
					whereClause += ", '" + namespace + "'";
				}
			}

		}

		MboSetRemote set = service.getMboSet("OSLCNSPREFIX", getMboValue().getMbo().getUserInfo());
		// With no namespace recorded for the name, no where clause is set, and the full prefix
		// list is returned.
		if (whereClause != null) {
			set.setWhere("nsuri in (" + whereClause + ")");
		}
		set.moveNext();
		return set;
	}
}
