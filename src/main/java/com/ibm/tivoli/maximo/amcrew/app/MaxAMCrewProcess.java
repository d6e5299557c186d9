package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Inbound integration processing for crews. It blocks crew type changes before the standard rules
 * run.
 */
public class MaxAMCrewProcess extends StatefulMicSetIn
{
  
  public MaxAMCrewProcess() throws MXException, RemoteException
  {
    super();
  }

  @Override
  protected int applyMboRules(MboRemote ruleMbo, String hPath)  throws MXException, RemoteException
  {
    /*
     * Compare the initial value of the crew type with the incoming one.
     * Changing a crew type that is already set is considered invalid.
     */
    if (mbo != null &&  mbo.isBasedOn("amcrew")) 
    {
      String currentCrewType = mbo.getMboInitialValue("amcrewtype").asString();
      String newCrewType = mbo.getString("amcrewtype");
      // The comparison ignores case, and a null or empty type on either side passes. Setting a
      // type for the first time, or sending none, is therefore allowed.
      if (newCrewType != null && currentCrewType != null && 
          newCrewType.length() > 0 && currentCrewType.length() > 0 &&
          !currentCrewType.equalsIgnoreCase(newCrewType))
      {
        // The error carries the crew identifier so the rejected record can be found.
        throw new MXApplicationException("amcrew", "cannotmodifycrewtype", new String[] {mbo.getString("amcrew")});
      }
    }    
    return super.applyMboRules(ruleMbo, hPath);
  }
}
