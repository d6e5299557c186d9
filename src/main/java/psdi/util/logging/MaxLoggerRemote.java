/*
 * Remote view of a logger record exposing appender joining, inherited-appender computation and
 * property-text writing.
 */
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxLoggerRemote extends MboRemote
{
  public void addAppenders() throws MXException, RemoteException;

  public void setInheritedAppenders() throws MXException, RemoteException;

  public String write() throws MXException, RemoteException;
}
