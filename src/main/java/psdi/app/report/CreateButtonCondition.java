package psdi.app.report;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CreateButtonCondition implements CustomCondition{
	public CreateButtonCondition() {
	}
	/**
	 * For condition control on pushbuttons
	 */
	public boolean evaluateCondition(MboRemote mbo, Object oDomain) throws MXException, RemoteException {
		if (mbo.getString("reportapp").equalsIgnoreCase(mbo.getString("currentapp"))) {
			return true;
		}
		return false;

	}

	/**
	 * No where clause is provided for list tab conditions.
	 */
	public String toWhereClause(Object oDomain, MboSetRemote mboset)	throws MXException, RemoteException {
		return null;
	}

}
