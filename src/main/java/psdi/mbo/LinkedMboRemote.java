/*
 * Empty marker interface extending Remote; it declares no methods.
 */
package psdi.mbo;

import java.rmi.Remote;

public interface LinkedMboRemote extends Remote {
  	
}
