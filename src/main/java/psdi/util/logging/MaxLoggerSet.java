/*
 * A set of MAXLOGGER records in which every record the set creates is a MaxLogger instance.
 */
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of MAXLOGGER records.
 */
public class MaxLoggerSet extends MboSet implements MaxLoggerSetRemote
{
  public MaxLoggerSet(MboServerInterface ms) throws RemoteException
  {
    super(ms);
  }

  /**
   * The framework calls this for each record it loads or adds, so each record is a MaxLogger.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    return new MaxLogger(ms);
  }
}
