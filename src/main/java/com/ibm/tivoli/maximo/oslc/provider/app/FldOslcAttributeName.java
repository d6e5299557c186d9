/*
 * Checks and lists attribute names for OSLCRESOURCE, OSLCKEYMAP and OSOSLCMAP records. The private
 * getObjectName picks the object the attribute must belong to from the record type, its owner and
 * the field name. validate looks the name up for that object in the data dictionary, and getList
 * offers that object's persistent MAXATTRIBUTE rows sorted by name. For OSLCSEARCHATTRS the value
 * is a comma-separated list, checked name by name.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldOslcAttributeName extends MAXTableDomain {

	public FldOslcAttributeName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXATTRIBUTE", "1=1");
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "attributename" });
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();

		if (value.isNull()) {
			return;
		}

		MboRemote thisMbo = value.getMbo();

		// A new OSLCRESOURCE with no intobjectname yet is let through, because getObjectName would
		// otherwise throw missingrequired for it.
		if (thisMbo.toBeAdded() && thisMbo.getName().equals("OSLCRESOURCE") && thisMbo.isNull("intobjectname")) {
			return;
		}

		// SOURCEATTRIBUTE on an OSLCKEYMAP gets no check here.
		if (thisMbo.getName().equals("OSLCKEYMAP") && value.getName().equals("SOURCEATTRIBUTE")) {
			return;
		}

		MboValueInfo info = null;
		String val = value.getString();
		String objectName = this.getObjectName();
		String attributeName = null;

		// Condition for OSLCSEARCHATTRS
		if (thisMbo.getName().equals("OSLCRESOURCE") && value.getName().equals("OSLCSEARCHATTRS")) {
			// Each name must exist and have search type 2; e.g. "DESCRIPTION,STATUS" checks
			// DESCRIPTION and then STATUS, stopping at the first failure. After the loop, info
			// holds the last name's metadata, which the null check below sees.
			StringTokenizer strtk = new StringTokenizer(val, ",");
			while (strtk.hasMoreTokens()) {
				attributeName = strtk.nextToken();
				info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getAttribute(attributeName);
				if (info == null) {
					String[] params = { attributeName };
					throw new MXApplicationException("iface", "InvalidColumn", params);

				} else {
					// Only attributes with search type 2 are accepted
					if (info.getSearchTypeAsInt() != 2) {
						String[] params = { attributeName };
						throw new MXApplicationException("iface", "InvalidColumn", params);
					}
				}
			}
		} else {
			attributeName = val;
			info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getAttribute(val);
		}

		if (info == null) {
			String[] params = { attributeName };
			throw new MXApplicationException("iface", "InvalidColumn", params);
		}

		// Only the ATTRIBUTENAME field also needs a persistent attribute, matching the persistent
		// = 1 filter in getList.
		if (value.getName().equals("ATTRIBUTENAME") && !info.isPersistent()) {
			String[] params = { value.getString() };
			throw new MXApplicationException("iface", "InvalidColumn", params);
		}

	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {

		String objectName = this.getObjectName();

		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote set = service.getMboSet("MAXATTRIBUTE", getMboValue().getMbo().getUserInfo());
		// The object name is bound as a typed parameter through SqlFormat rather than pasted into
		// the where clause.
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "objectname = :1 and persistent = 1");
		sqf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
		set.setWhere(sqf.format());
		set.setOrderBy("attributename asc");
		set.moveNext();
		return set;
	}

	/**
	 * Returns null for any other record type, and for an OSOSLCMAP-owned key-map field other than
	 * SOURCEATTRIBUTE or TARGETATTRIBUTE. For OSLCRESOURCE it uses the primary object of the
	 * intobjectname structure and throws missingrequired when that field is empty.
	 */
	private String getObjectName() throws MXException, RemoteException {
		String objectName = null;

		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();

		if (thisMbo.getName().equals("OSLCRESOURCE")) {
			if (value.getMbo().isNull("intobjectname")) {
				String[] params = { value.getMbo().getMboValueInfoStatic("intobjectname").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			objectName = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname"))
					.getPrimaryMosDetailInfo().getObjectName();
		} else if (thisMbo.getName().equals("OSLCKEYMAP")) {
			// Key maps owned by an OSOSLCMAP take that owner's source or target object, per field.
			// Key maps under any other owner use the primary object of their own intobjectname
			// structure.
			MboRemote owner = thisMbo.getOwner();
			if (owner.getName().equals("OSOSLCMAP")) {
				if (value.getName().equals("SOURCEATTRIBUTE")) {
					objectName = thisMbo.getOwner().getString("sourceobject");
				} else if (value.getName().equals("TARGETATTRIBUTE")) {
					objectName = thisMbo.getOwner().getString("targetobject");
				}
			} else {
				objectName = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname"))
						.getPrimaryMosDetailInfo().getObjectName();
			}
		} else if (thisMbo.getName().equals("OSOSLCMAP")) {
			// For OSOSLCMAP the object is the last segment of hierarchypath, as in
			// FldLinkRelation.
			String path = thisMbo.getString("hierarchypath");
			if (path.indexOf('/') == -1) {
				objectName = path;
			} else {
				objectName = path.substring(path.lastIndexOf('/') + 1);
			}
		}
		return objectName;
	}

}
