package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** 
 *  Used in conditions of roles to enable the role
 *  benefits ONLY for the landlord in a tenant setup
 */

public class LandlordOnly implements CustomCondition
{
   /**
    *  Method that returns true if and only if it is MT case and in the landlord context
    *  @return boolean
    *  @param mbo not used
    *  @param param not used
    */
  @Override
  public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
  {
      // False whenever multitenancy is off. With it on, true only when the tenant context equals
      // 2.
      return (MXServer.isMTEnabled() && (MXServer.getTenantContext() == 2));
  }
  
  /**
  *  Method needed for CustomCondition, returns trivial where clause
  *  
  *  @param param not used
  *  @param msr not used
  * @return String "1=1"
  * @throws MXException
  * @throws RemoteException
  */
  @Override
  public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException 
  {
      // An always-true clause, so no rows are filtered in SQL by this condition.
      return ("1=1");
  }

}
