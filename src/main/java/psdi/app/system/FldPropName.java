package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPropName extends MAXTableDomain {

	public FldPropName(MboValue mbv) {
		super(mbv);

		MboRemote mbo = getMboValue().getMbo();
		setRelationship("MAXPROP", "propname = :propname");
		setErrorMessage("propmaint", "invalidpropname");

		// when this is instance property...
		if (mbo instanceof MaxPropInstance) {
			// only display non-global properties
			setRelationship("MAXPROP",
					"propname = :propname and globalonly = :no");
			// The relationship also carries the globalonly clause, so validation rejects
			// global-only names, not only the list.
			setListCriteria("globalonly = :no");
		}
	}

	/**
	 * Override the default validate method to allow for special validation of
	 * propery name.
	 * 
	 * @throws MXException
	 *             An Exception
	 */
	public void validate() throws MXException, RemoteException {
		if (getMboValue().isNull()) {
			return;
		}

		MboRemote mbo = getMboValue().getMbo();
		String testName = getMboValue().getString();
		char checkArray[] = testName.toCharArray();
		boolean valid = false;

		// In multi-tenant mode a new record may not take a name the tenant cannot see, unless the
		// master context is active.
		if (MXServer.isMTEnabled() &&  mbo.toBeAdded()) {
			MaxPropCache propCache = (MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP");
			if (!propCache.canTenantSee(testName) && !MXServer.isMasterContext()) {
				throw new MXApplicationException("propmaint", "hiddenprop", new String[]{testName});
			}
		}
		
		// Every character must be a letter, digit, underscore or period, and the first must be a
		// letter. For example, "mxe.db.user" passes while "1abc" and "mxe-x" fail.
		for (int xx = 0; xx < checkArray.length; xx++) {
			valid = false;
			// can have a-z,A-Z,0-9, underscore and period for any character
			if (((checkArray[xx] >= 65 && checkArray[xx] <= 90)
					|| (checkArray[xx] >= 97 && checkArray[xx] <= 122)
					|| (checkArray[xx] >= 48 && checkArray[xx] <= 57)
					|| checkArray[xx] == 95 || checkArray[xx] == 46)) {
				valid = true;
			}
			// must start with a-z or A-Z
			if (xx == 0
					&& !((checkArray[xx] >= 65 && checkArray[xx] <= 90)
							|| (checkArray[xx] >= 97 && checkArray[xx] <= 122))) {
				valid = false;
			}
			if (!valid) {
				throw new MXApplicationException("propmaint", "badPnameChars");
			}
		}

		// Global properties skip the lookup, so they can introduce a name that does not exist yet.
		if (!(mbo instanceof MaxProp)) {
			// instance property: the name must refer to an existing property
			super.validate();
		}
	}

	/**
	 * Copies accesstype from the named global property onto an instance record, then closes the
	 * set.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		if (mbo instanceof MaxPropInstance) {
			MboSetRemote maxPropSet = getMboSet();
			mbo.setValue("accesstype", maxPropSet.getMbo(0).getInt("accesstype"), 11L);
			maxPropSet.close();
		} 
	}
}
