/*
 * Ties each map service layer to a Maximo signature option so that layer access can be granted per
 * group. The option name and description are derived from the layer record and its owning map
 * service. The private helpers add an option with a MAXADMIN grant, or delete one together with
 * its grants. isLayerAccessible asks the user's profile whether the option is granted.
 */
package psdi.appng.plussmngr.security;

import java.rmi.RemoteException;

import psdi.appng.plussgis.helper.MapUtil;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class MapLayerAccessManager {
	/**
	 * Session for the SIGOPTION and APPLICATIONAUTH sets opened by the delete helpers.
	 */
	private UserInfo userInfo;
	private static final String PLUSS_LAYERDESC_PREFIX = "GIS Layer /";
	private static final String PLUSS_L_PREFIX = "PLUSSL-";

	public MapLayerAccessManager(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * The name is the prefix plus the layer id formatted through MapUtil's format, so a given
	 * layer id always yields the same option name.
	 */
	public String getSigOptionId(MboRemote layerMbo) throws RemoteException,
			MXException {
		return PLUSS_L_PREFIX
				+ MapUtil.getNumberFormatGroupFalse().format(
						layerMbo.getInt("PLUSSMAPSERVICELAYERID"));
	}

	/**
	 * Builds "GIS Layer /" + MAPNAME + "/" + owner PLUSSMAPSERVICEID + "/" + LAYERNAME, for
	 * example "GIS Layer /City/7/Roads". The layer must have an owner record, which supplies the
	 * service id.
	 */
	public String getSigDescription(MboRemote mboLayer)
			throws RemoteException, MXException {
		MboRemote owner = mboLayer.getOwner();
		StringBuilder sigOptDesc = new StringBuilder();
		sigOptDesc.append(PLUSS_LAYERDESC_PREFIX);
		sigOptDesc.append(mboLayer.getString("MAPNAME"));
		sigOptDesc.append("/");
		sigOptDesc.append(owner.getInt("PLUSSMAPSERVICEID"));
		sigOptDesc.append("/");
		sigOptDesc.append(mboLayer.getString("LAYERNAME"));
		return sigOptDesc.toString();
	}

	/**
	 * Adds the option to mboSet and a MAXADMIN row to its APPLICATIONAUTH child set. Nothing is
	 * saved here; the rows persist only when the caller saves.
	 */
	private void addSigOptionMbo(String sigName, String sigDescription,
			String appName, MboSetRemote mboSet) throws MXException,
			RemoteException {
		MboRemote mbo = mboSet.add();
		mbo.setValue("APP", appName);
		mbo.setValue("OPTIONNAME", sigName);
		mbo.setValue("DESCRIPTION", sigDescription);
		mbo.setValue("ESIGENABLED", false);
		mbo.setValue("VISIBLE", true);
		MboSetRemote authMboSet = mbo.getMboSet("APPLICATIONAUTH");
		MboRemote authMbo = authMboSet.add();
		authMbo.setValue("GROUPNAME", "MAXADMIN");
		authMbo.setValue("APP", appName);
		authMbo.setValue("OPTIONNAME", sigName);
	}

	/**
	 * Authorizations are deleted before the option itself. Both deletes run in the caller's
	 * transaction, and exact-match QBE limits them to this one option of this app.
	 */
	private void deleteSigOption(String deleteThisSig, String app,
			MXTransaction transaction) throws MXException, RemoteException {
		deleteAppAuths(deleteThisSig, app, transaction);
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("SIGOPTION",
				userInfo);
		mboSet.setMXTransaction(transaction);
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe("OPTIONNAME", deleteThisSig);
		mboSet.setQbe("APP", app);
		mboSet.reset();
		mboSet.deleteAll(MboConstants.NOACCESSCHECK);
	}

	private void deleteAppAuths(String deleteThisSig, String app,
			MXTransaction transaction) throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet(
				"APPLICATIONAUTH", userInfo);
		mboSet.setMXTransaction(transaction);
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe("OPTIONNAME", deleteThisSig);
		mboSet.setQbe("APP", app);
		mboSet.reset();
		mboSet.deleteAll();
	}

	public boolean isLayerAccessible(ProfileRemote userProfile,
			MboRemote layerMbo, String appName) throws RemoteException,
			MXException {
		String sigName = getSigOptionId(layerMbo);
		// Checks the grant at the profile's default site only.
		boolean hasAccess = userProfile.getAppOptionAuth(appName, sigName,
				userProfile.getDefaultSite());

		return hasAccess;
	}
}
