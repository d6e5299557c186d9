/*
 * Persistent business object with no behavior beyond Mbo, exposed through MaxUsrDBAuthInfoRemote
 * and created by MaxUsrDBAuthInfoSet.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxUsrDBAuthInfo extends Mbo implements MaxUsrDBAuthInfoRemote   {
     static final long serialVersionUID = -8288674013240826858L;
     public MaxUsrDBAuthInfo(MboSet ms) throws RemoteException {
         super(ms);
     }
}
