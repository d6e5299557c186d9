/*
 * Validates an end point's handler name. When a new handler is chosen, it copies the handler's
 * "usewith" value onto the end point and rebuilds the end point's detail rows from the property
 * list the handler class reports. The relationship set in the constructor is what the MAXHANDLER
 * lookup in action() resolves against. Clearing the name clears "usewith" instead, and renaming
 * the handler of an already saved end point is rejected.
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.router.RouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

@SuppressWarnings("serial")
public class FldHandlerName extends MAXTableDomain {
	public FldHandlerName(MboValue mbv) throws MXException {
		super(mbv);
		// Binds the lookup to MAXHANDLER rows whose handlername equals this field's value, so
		// getMboSet("MAXHANDLER") in action() finds the chosen handler.
		setRelationship("MAXHANDLER", "handlername=:handlername");
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboValue mbv = getMboValue();
		if (mbv.isNull()) {
			mbv.getMbo().setValueNull("usewith", NOACCESSCHECK);
			return;
		}
		String newName = mbv.getString();
		// Re-entering the same name leaves the existing detail rows and their values untouched.
		if (newName.equals(mbv.getPreviousValue().asString())) {
			return;
		}
		// Only a record still being added may change its handler; a modified name on a saved end
		// point fails here.
		if (mbv.isModified() && !mbv.getMbo().toBeAdded()) {
			throw new MXApplicationException("iface", "changehandler");
		}

		MboSetRemote epdtl = getMboValue().getMbo().getMboSet("MAXENDPOINTDTL");
		// Existing detail rows are dropped before new ones are added, so properties of the old
		// handler do not survive next to the new handler's.
		epdtl.deleteAndRemoveAll();
		epdtl.deleteAll(11L);

		MboSetRemote ms = getMboValue().getMbo().getMboSet("MAXHANDLER");
		if (ms.isEmpty()) {
			throw new MXApplicationException("iface", "InvalidHandler", new String[] { mbv.getString() });
		}
		MboRemote mbo = ms.getMbo(0);
		mbv.getMbo().setValue("usewith", mbo.getString("usewith"), NOACCESSCHECK);
		String className = mbo.getString("handlerclassname");
		try {
			// The class name stored on the handler row is loaded and instantiated with its
			// no-argument constructor; load or creation failures are rethrown below as platform
			// exceptions.
			Class<?> handlerClass = Class.forName(className);
			RouterHandler routerHandler = (RouterHandler) handlerClass.newInstance();
			List<RouterPropsInfo> prop = routerHandler.getProperties();
			if (prop == null) {
				return;
			}
			MboRemote endPointHandler = null;
			int size = prop.size();
			for (int j = 0; j < size; j++) {
				RouterPropsInfo info = prop.get(j);
				endPointHandler = epdtl.add();
				endPointHandler.setValue("property", info.getName(), 11L);
				// Crypto properties keep their value in "password", so "value" is locked; other
				// properties lock "password" and take the default value when one exists.
				if (info.isCrypto()) {
					endPointHandler.setFieldFlag("value", READONLY, true);
				} else {
					if (info.getDefaultValue() != null) {
						endPointHandler.setValue("value", info.getDefaultValue(),
								11L);
					}
					endPointHandler.setFieldFlag("password", READONLY, true);
				}
				if (info.isAllowOverride()) {
					endPointHandler.setValue("allowoverride", true, NOACCESSCHECK);
				}
			}

		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		} catch (IllegalAccessException ae) {
			throw new MXAccessException("access", "method", ae);
		} catch (InstantiationException ie) {
			throw new MXSystemException("system", "access", ie);
		}
	}

}
