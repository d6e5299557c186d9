/*
 * Logger set interface whose constants equal the relationship names MaxLogger passes to getMboSet.
 */
package psdi.util.logging;

import psdi.mbo.MboSetRemote;

public interface MaxLoggerSetRemote extends MboSetRemote
{
  static String APPENDERS = "APPENDERS";
  static String CHILDLOGGERS = "CHILDLOGGERS";
  static String MAXIMOROOTLOGGER = "MAXIMOROOTLOGGER";
  static String ROOTLOGGERS = "ROOTLOGGERS";
}
