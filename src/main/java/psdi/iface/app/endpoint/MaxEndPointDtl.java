/*
 * Business object for one property row of an end point, whose allowed properties come from the
 * handler class named on the owning end point's handler. getRouterPropsInfo() loads that class and
 * finds the entry matching this row's "property". init(), save() and copy() use that entry to
 * decide which of "value" or "password" is editable and whether a value is required. add() and
 * modify() stamp the owner's name and the audit fields, and modify() also calls the owner's
 * modify().
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.iface.router.RouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

@SuppressWarnings("serial")
public class MaxEndPointDtl extends Mbo {
	private static final MXLogger logger = MicUtil.INTEGRATIONLOGGER;

	public MaxEndPointDtl(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Cache for the matching handler property: only save() stores into it, and
	 * getRouterPropsInfo() returns it without reloading once it is set.
	 */
	private RouterPropsInfo info = null;

	private RouterPropsInfo getRouterPropsInfo() throws MXException {
		if (info != null) {
			return info;
		}
		try {
			MboRemote owner = getOwner();
			// Rows not owned by an end point have no handler to consult, so both value fields are
			// locked and no property entry is returned.
			if (!owner.getName().equals("MAXENDPOINT")) {
				setFieldFlag(new String[] { "value", "password" }, READONLY, true);
				return null;
			}
			MboSetRemote ms = owner.getMboSet("MAXHANDLER");
			if (ms.isEmpty()) {
				throw new MXApplicationException("iface", "InvalidHandler", new String[] { getOwner().getString("handlername") });
			}
			MboRemote mbo = ms.getMbo(0);
			String className = mbo.getString("handlerclassname");
			Class<?> handlerClass = Class.forName(className);
			RouterHandler routerHandler = (RouterHandler) handlerClass.newInstance();
			List<RouterPropsInfo> prop = routerHandler.getProperties();
			// A handler that reports no properties throws no_router_props, while a non-empty list
			// that lacks this row's name yields null.
			if (prop != null && prop.size() > 0) {
				int size = prop.size();
				for (int j = 0; j < size; j++) {
					// The handler property is matched by exact name against this row's "property"
					// field, and the first match is returned.
					RouterPropsInfo info = prop.get(j);
					if (info.getName().equals(getString("property"))) {
						return info;
					}
				}
			} else {
				throw new MXApplicationException("iface", "no_router_props", new String[] { className });
			}
			return null;
		} catch (java.rmi.RemoteException re) {
			logger.error(re.getMessage(), re);
			throw new MXSystemException("system", "remoteexception", re);
		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		} catch (IllegalAccessException ae) {
			throw new MXAccessException("access", "method", ae);
		} catch (InstantiationException ie) {
			throw new MXSystemException("system", "access", ie);
		}
	}

	@Override
	public void init() throws MXException {
		super.init();
		// The property name is fixed once the row exists; only its value fields may change.
		setFieldFlag("property", READONLY, true);
		if (!toBeAdded()) {
			RouterPropsInfo info = getRouterPropsInfo();
			if (info != null) {
				// Crypto properties are entered in "password" and others in "value", so the unused
				// field is locked.
				if (info.isCrypto()) {
					setFieldFlag("value", READONLY, true);
				} else {
					setFieldFlag("password", READONLY, true);
				}
			}
		}
	}

	@Override
	public void save() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		// Set the owner's name
		if (owner != null) {
			// The end point name is refreshed from the owner at save time, so saved rows carry the
			// parent's current name.
			setValue("endpointname", getOwner().getString("endpointname"), 11L);
		}
		info = getRouterPropsInfo();
		// A required property needs a value or a password unless the row allows override. For
		// example, a required "URL" row with both fields null and allowoverride false fails with
		// valrequired.
		if (info != null && info.isRequired() && !getBoolean("allowoverride")) {
			if (isNull("value") && isNull("password")) {
				String[] params = { info.getName() };
				throw new MXApplicationException("iface", "valrequired", params);
			}
		}
		super.save();
	}

	@Override
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		// Set the owner's name
		if (owner != null && owner.getName().equals("MAXENDPOINT")) {
			setValue("endpointname", getOwner().getString("endpointname"), 11L);
		}
		// Set the allow override default value
		setValue("allowoverride", false, 11L);

		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	public void modify() throws MXException, java.rmi.RemoteException {
		// Calling the owner's modify() restamps the end point's change date and user whenever one
		// of its rows changes.
		if (getOwner() != null) {
			((Mbo) getOwner()).modify();
		}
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
	 * Determines whether a field should copied to the duplicate end point detail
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

	public MboRemote copy(MboSetRemote mboset, long mboAddFlags) throws MXException, RemoteException {
		// The base copy runs first, then the handler is consulted again to reapply the read-only
		// flag on the copy, because that lock depends on the property rather than on stored data.
		MboRemote newMbo = super.copy(mboset, mboAddFlags);
		if (newMbo == null) {
			return newMbo;
		}
		try {
			MboRemote owner = newMbo.getOwner();
			// Copies placed under anything other than an end point are returned unchanged.
			if (!owner.getName().equals("MAXENDPOINT")) {
				return newMbo;
			}
			MboSetRemote ms = owner.getMboSet("MAXHANDLER");
			if (ms.isEmpty()) {
				throw new MXApplicationException("iface", "InvalidHandler", new String[] { getOwner().getString("handlername") });
			}
			MboRemote mbo = ms.getMbo(0);
			String className = mbo.getString("handlerclassname");
			Class<?> handlerClass = Class.forName(className);
			RouterHandler routerHandler = (RouterHandler) handlerClass.newInstance();
			List<RouterPropsInfo> prop = routerHandler.getProperties();
			if (prop != null && prop.size() > 0) {
				int size = prop.size();
				for (int j = 0; j < size; j++) {
					RouterPropsInfo info = prop.get(j);
					if (info.getName().equals(newMbo.getString("property"))) {
						if (info.isCrypto()) {
							newMbo.setFieldFlag("value", READONLY, true);
						} else {
							newMbo.setFieldFlag("password", READONLY, true);
						}
						// Stops at the first property with a matching name.
						break;
					}
				}
			} else {
				throw new MXApplicationException("iface", "no_router_props", new String[] { className });
			}
		} catch (java.rmi.RemoteException re) {
			logger.error(re.getMessage(), re);
			throw new MXSystemException("system", "remoteexception", re);
		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		} catch (IllegalAccessException ae) {
			throw new MXAccessException("access", "method", ae);
		} catch (InstantiationException ie) {
			throw new MXSystemException("system", "access", ie);
		}
		return newMbo;
	}

}
