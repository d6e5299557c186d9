/*
 * Business object for an integration end point, tied to its handler through the MAXHANDLER
 * relationship and to its property rows through MAXENDPOINTDTL. init() locks fields that define or
 * derive from the handler, and add() and modify() stamp the change audit fields. duplicate(),
 * delete() and undelete() carry the detail rows along with the parent. save() adds a check on
 * multi-tenant servers for table-handler end points, and canDelete() blocks removal while other
 * records still refer to the end point.
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

@SuppressWarnings("serial")
public class MaxEndPoint extends Mbo {
	public MaxEndPoint(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// "usewith" is copied from the handler rather than typed, so it is read-only for new
			// and saved records alike.
			setFieldFlag("usewith", READONLY, true);
			if (!toBeAdded()) {
				setFieldFlag("endpointname", READONLY, true);
				setFieldFlag("handlername", READONLY, true);
				// Saved records refresh "usewith" from the first row the handler relationship
				// returns.
				MboSetRemote hdler = getMboSet("MAXHANDLER");
				MboRemote h = hdler.moveFirst();
				setValue("usewith", h.getString("usewith"), NOACCESSCHECK);
			}
		} catch (RemoteException re) {
			throw new MXSystemException("system", "unknownobject", re);
		}
	}

	public void add() throws MXException, RemoteException {
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	public void modify() throws MXException, java.rmi.RemoteException {
		// Only audit fields not already changed in this transaction are stamped, so a value set
		// explicitly earlier is kept.
		if (!getMboValue("changedate").isModified()) {
			setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		}
		if (!getMboValue("changeby").isModified()) {
			setValue("changeby", getUserName(), 11L);
		}
	}

	/**
	 * Get the list of field to skip
	 */
	static private List<String> skipFieldCopy;
	static {
		skipFieldCopy = new ArrayList<String>();
		skipFieldCopy.add("ENDPOINTNAME");
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
	}

	/**
	 * Determines whether a field should copied to the duplicate end point
	 * 
	 * @param mvi
	 * @return true if the field is part of the skipFieldCopy list; false
	 *         otherwise
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
		// Matching is exact and case-sensitive against the upper-case names listed above.
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		// The parent is copied first so the detail rows can be copied into the new record's own
		// MAXENDPOINTDTL set.
		MboRemote newEndPointRemote = copy();
		MboSetRemote endPointDetailSetRemote = getMboSet("MAXENDPOINTDTL");
		MboSetRemote newEndPointDetailSetRemote = newEndPointRemote.getMboSet("MAXENDPOINTDTL");
		if (!endPointDetailSetRemote.isEmpty()) {
			endPointDetailSetRemote.copy(newEndPointDetailSetRemote);
		}
		return newEndPointRemote;
	}

	@Override
	public void save() throws MXException, RemoteException {
		// On a multi-tenant server, an end point whose handler class is
		// psdi.iface.router.IfaceTableHandler must be flagged remote and must point at a database
		// URL the tenant is allowed to use.
		if (MXServer.isMTEnabled()) {
			String handlerClassName = getMboSet("MAXHANDLER").moveFirst().getString("handlerclassname");
			if (handlerClassName.equals("psdi.iface.router.IfaceTableHandler")) {
				MboSetRemote dtlSet = getMboSet("MAXENDPOINTDTL");
				MboRemote dtl = null;
				// The loop has no upper bound and ends when getMbo(j) returns null past the last
				// row. For example, three detail rows are checked at j = 0, 1 and 2, and j = 3
				// stops the scan.
				for (int j = 0;; j++) {
					dtl = dtlSet.getMbo(j);
					if (dtl == null) {
						break;
					}
					if (dtl.getString("property").equals("ISREMOTE")) {
						// A null ISREMOTE value counts the same as "0", so the remote flag must be
						// set explicitly.
						if (dtl.isNull("value") || dtl.getString("value").equals("0")) {
							throw new MXApplicationException("mt", "onlyremoteallowed");
						}
					} else if (dtl.getString("property").equals("URL")) {
						if (dtl.isNull("value")) {
							throw new MXApplicationException("mt", "dburlrequired");
						} else if (!checkAllowedDatabases(dtl.getString("value"))) {
							String[] params = { dtl.getString("value") };
							throw new MXApplicationException("mt", "dbnotallowed", params);
						}
					}
				}
			}
		}
		super.save();
	}

	private boolean checkAllowedDatabases(String url) throws MXException, RemoteException {
		// Reads the current tenant's row from TENANTROINFO; with no row, no URL is allowed. The
		// set is closed in finally even when a lookup throws.
		MboSetRemote infoSet = MXServer.getMXServer().getMboSet("TENANTROINFO", getUserInfo());
		String dbUrl;
		try {
			infoSet.setWhere("tenantid = " + MXServer.getTenantContext());
			MboRemote info = infoSet.moveFirst();
			if (info == null) {
				return false;
			}
			dbUrl = info.getString("dburlname");
		} finally {
			infoSet.close();
		}
		// Check whether dburl consists of more than one url
		if (dbUrl.indexOf(",") == -1) {
			if (dbUrl.equals(url)) {
				return true;
			} else {
				return false;
			}
		} else {
			// StringTokenizer drops empty tokens, so "a,,b" yields only "a" and "b". Each token
			// must equal the URL exactly, with case and spaces counted. For example, url "b"
			// matches, while "c" reaches the final false.
			StringTokenizer st = new StringTokenizer(dbUrl, ",", false);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals(url)) {
					return true;
				}
			}
			return false;
		}

	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		// The dependent sets are checked in turn, and the first non-empty one decides the message,
		// so an end point referenced from several places reports only the first.
		MboSetRemote mboset = getMboSet("MAXEXTSYSTEM");
		if (!mboset.isEmpty()) {
			throw new MXApplicationException("iface", "deleteendpoint");
		}
		mboset = getMboSet("MAXEXTIFACEOUT");
		if (!mboset.isEmpty()) {
			throw new MXApplicationException("iface", "deleteendpointpb");
		}
		mboset = getMboSet("MAXIFACEINVOKE");
		if (!mboset.isEmpty()) {
			throw new MXApplicationException("iface", "deleteendpointinv");
		}
		mboset = getMboSet("OMPIMLMORLN");
		if (!mboset.isEmpty()) {
			throw new MXApplicationException("iface", "deleteendpointoil");
		}
		mboset = getMboSet("OSLCPROVIDER");
		if (!mboset.isEmpty()) {
			throw new MXApplicationException("iface", "deleteendpointoslc");
		}
		// The end point configured as the default OSLC end point cannot be deleted; this name
		// comparison ignores case.
		String defaultOslcEp = MXServer.getMXServer().getProperty("mxe.oslc.defaultep");
		if ((defaultOslcEp != null) && (defaultOslcEp.equalsIgnoreCase(getString("endpointname")))) {
			throw new MXApplicationException("iface", "deleposlcdflt");
		}
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// After the parent is marked deleted, its detail rows are deleted too, without access
		// checks.
		super.delete(accessModifier);

		MboSetRemote maxEndPointDtlSet = getMboSet("MAXENDPOINTDTL");
		if (!maxEndPointDtlSet.isEmpty()) {
			maxEndPointDtlSet.deleteAll(NOACCESSCHECK);
		}
	}

	@Override
	public void undelete() throws MXException, RemoteException {
		super.undelete();

		MboSetRemote maxEndPointDtlSet = getMboSet("MAXENDPOINTDTL");
		// Restores every detail row, mirroring delete(), which removes them all.
		maxEndPointDtlSet.undeleteAll();
	}
}
