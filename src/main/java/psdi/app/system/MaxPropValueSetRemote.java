/*
 * Remote interface for value collections, naming the MAXPROP relationship.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

public interface MaxPropValueSetRemote extends MboSetRemote {
  public final static String MAXPROP = "MAXPROP";
}
