/*
 * Condition that holds only when a record's domaintype is exactly ALN, NUMERIC, SYNONYM or TABLE.
 * It offers no SQL form.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/* 
 * Condition that holds for domains of type ALN, NUMERIC, SYNONYM or TABLE.
 * 
 */
public class DomainCachingCondition implements CustomCondition{

	private enum domaintypes{
		ALN, NUMERIC, SYNONYM, TABLE
	}
	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		try{
			
			// Enum valueOf matches names exactly and is case-sensitive, so aln or CROSSOVER make
			// the condition false.
			domaintypes.valueOf(mbo.getString("domaintype"));
			
		}catch(IllegalArgumentException exc){
			return false;
		}
		return true;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		// No where clause is provided, so the condition is only evaluated record by record.
		return null;
	}

}
