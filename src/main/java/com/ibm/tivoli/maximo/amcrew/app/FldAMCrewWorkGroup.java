/*
 * Accepts only person groups flagged as crew work groups. Validation goes through the PERSONGROUP
 * relationship, and the lookup lists every flagged group. A failed validation is reported with the
 * entered value as a message parameter.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Limits the crew work group field to person groups flagged as crew work groups.
 */
public class FldAMCrewWorkGroup extends MAXTableDomain
{
    public FldAMCrewWorkGroup(psdi.mbo.MboValue mbv)
    {
      super(mbv);
      String thisAttr = getMboValue().getAttributeName();
      // Both the flag and the group name must match, so an existing person group without the crew
      // flag fails with amcrew/invalidworkgroup.
      setRelationship("PERSONGROUP", "iscrewworkgroup = :yes and persongroup=:"+thisAttr);
      setErrorMessage("amcrew", "invalidworkgroup");
    }

  @Override
  public MboSetRemote getList()
      throws psdi.util.MXException, RemoteException
  {
    // The list ignores the entered value and returns every group flagged as a crew work group.
    String WhereClause = "iscrewworkgroup = :yes ";
    return getMboSet( WhereClause );
  }

  @Override
  public void validate() throws MXException, RemoteException {
      try{
          super.validate();
      }catch(MXApplicationException e){
          // Only the invalidworkgroup error is rebuilt with the entered group name, bidi-wrapped
          // when needed. Every other application error is rethrown unchanged.
          if(e.getErrorGroup().equalsIgnoreCase("amcrew") && e.getErrorKey().equalsIgnoreCase("invalidworkgroup")){
              Object params[] = {getMboValue().getString()};

              if (BidiUtils.isBidiEnabled())
              {
                  params[0]=BidiUtils.buildAndPush("","",(String)params[0], getMboValue().getMbo().getUserInfo().getLangCode());
              }
              throw new psdi.util.MXApplicationException("amcrew", "invalidworkgroup", params);
          }
          throw e;
      }

  }
}
