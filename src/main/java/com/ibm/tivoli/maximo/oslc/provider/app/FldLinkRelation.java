/*
 * Backs a field naming a relationship from the record's parent object to the primary object of its
 * linked structure. Both validate and getList take the parent from the last segment of
 * hierarchypath and the child from linkosname through ObjectStructureCache. validate accepts a
 * name only if the parent's relationship of that name points at the child. getList lists every
 * such relationship as new rows in an INTOBJRELATION set. linkosname must be set before either
 * runs.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLinkRelation extends MAXTableDomain {

	public FldLinkRelation(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("INTOBJRELATION", "");
		// Picking a row from the list copies its relation column into this field.
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "relation" });
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		if (value.isNull()) {
			return;
		}

		if (value.getMbo().isNull("linkosname")) {
			String[] params = { value.getMbo().getMboValueInfoStatic("linkosname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		String child, parent = null;
		child = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("linkosname")).getPrimaryMosDetailInfo()
				.getObjectName();
		// The parent is hierarchypath itself when it has no '/', otherwise the text after the
		// last '/'. For example, "ASSET/LOCATIONS" gives "LOCATIONS".
		String path = thisMbo.getString("hierarchypath");
		if (path.indexOf('/') == -1) {
			parent = path;
		} else {
			parent = path.substring(path.lastIndexOf('/') + 1);
		}
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote parentSet = service.getMboSet(parent, thisMbo.getUserInfo());
		// The parent set is opened only to reach its relationship metadata and is closed straight
		// after.
		RelationInfo info = parentSet.getMboSetInfo().getRelationInfo(value.getString());
		parentSet.close();
		System.out.println("Info is " + info);
		// The destination comparison ignores case. A missing relationship and one pointing at
		// another object end in the same norelationship error, naming the value and the parent.
		if (info != null) {
			if (child.equalsIgnoreCase(info.getDest())) {
				return;
			}
		}

		String[] params = { value.getString(), parent };
		throw new MXApplicationException("system", "norelationship", params);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote relationSet = service.getMboSet("INTOBJRELATION", getMboValue().getMbo().getUserInfo());

		if (thisMbo.isNull("linkosname")) {
			String[] params = { value.getMbo().getMboValueInfoStatic("linkosname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		String child, parent = null;
		child = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("linkosname")).getPrimaryMosDetailInfo()
				.getObjectName();
		// Same parent derivation as in validate; e.g. "ASSET" stays "ASSET".
		String path = thisMbo.getString("hierarchypath");
		if (path.indexOf('/') == -1) {
			parent = path;
		} else {
			parent = path.substring(path.lastIndexOf('/') + 1);
		}

		MboSetRemote parentSet = service.getMboSet(parent, thisMbo.getUserInfo());
		Iterator itr = parentSet.getMboSetInfo().getRelationsInfo();
		while (itr.hasNext()) {
			MboRemote relationMbo = null;
			RelationInfo relInfo = (RelationInfo) itr.next();
			if (!child.equalsIgnoreCase(relInfo.getDest())) {
				continue;
			}
			// Rows are added in memory, not fetched, so the returned set holds only relationships
			// whose destination matches the child, each with its name and SQL where clause.
			relationMbo = relationSet.add();
			relationMbo.setValue("relation", relInfo.getName());
			relationMbo.setValue("relsqlwhere", relInfo.getSqlExpr());
		}
		parentSet.close();
		return relationSet;
	}

}
