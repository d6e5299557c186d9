/*
 * Mbo for one logger record holding a log key, level, comma-joined appender names and an optional
 * parent logger id. Its place in the hierarchy is derived from its data: the key
 * "log4j.logger.maximo" (any case) is the top logger, a record with no parent is a root logger,
 * and anything else is a child. init and add fill the read-only inheritedappenders field from the
 * top logger and, for children, the owning logger. write walks ROOTLOGGERS or CHILDLOGGERS
 * depth-first, turning the tree into "key=level,appenders" property lines.
 */
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxLogger extends Mbo implements MaxLoggerRemote
{
  /**
   * Hierarchy codes returned by getLoggerHierarchy and compared in setInheritedAppenders and
   * write.
   */
  final static int MAXIMOROOTLOGGER = 0;
  final static int ROOTLOGGER = 1;
  final static int CHILDLOGGER = 2;

  public MaxLogger(MboSet ms) throws MXException, java.rmi.RemoteException
  {
    super(ms);
  }

  public void init() throws MXException
  {
    super.init();
    try
    {
      // The two title fields take their text from the "logging" message group in the server's
      // message cache.
      setValue("pmrtitlebegin", MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("logging", "begincustomlogmessage").getMessage("0"), 11L);
      setValue("pmrtitleend", MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("logging", "endcustomlogmessage").getMessage(), 11L);

      // New records are skipped here because add sets the parent id first and then computes
      // inherited appenders itself.
      if (!toBeAdded())
        setInheritedAppenders();

      setReadonly();
    }
    catch (RemoteException r)
    {
      throw new MXApplicationException("system", "RemoteException");
    }
  }

  /**
   * Walks the APPENDERS set until getMbo returns null and joins the names of the selected rows
   * with commas; with "Console" and "Rolling" selected the field becomes "Console,Rolling", and
   * with none selected it becomes an empty string.
   */
  public void addAppenders() throws MXException, RemoteException
  {
    StringBuffer appenderList = new StringBuffer();
    MboSetRemote appenderSet = getMboSet("APPENDERS");
    MboRemote appender;

    int i = 0;
    for (appender = appenderSet.getMbo(i++); appender != null; appender = appenderSet.getMbo(i++))
    {
      if (appender.isSelected())
      {
        if (appenderList.length() > 0)
          appenderList.append(",");

        appenderList.append(appender.getString("appender"));
      }
    }
    setValue("appenders", appenderList.toString());
  }

  public void canDelete() throws MXException, RemoteException
  {
    Object[] params;

    // The internal flag is checked before active, so a logger that is both reports the
    // internalLogger message.
    if (getBoolean("internal"))
    {
      params = new String[1];
      params[0] = getString("logkey");
      throw new MXApplicationException("logging", "internalLogger", params);
    }

    if (getBoolean("active"))
    {
      params = new String[1];
      params[0] = getString("logkey");
      throw new MXApplicationException("logging", "activeLogger", params);
    }

    super.canDelete();
  }

  public void add() throws MXException, RemoteException
  {
    super.add();

    setValue("internal", false);
    MboRemote owner = getOwner();

    // A logger with no owner starts at ERROR; under a MaxLogger it takes the parent's id and
    // level, and under any other owner the level is left alone.
    if (owner == null)
      setValue("loglevel", "ERROR");
    else
    {
      if (owner.isBasedOn("MaxLogger"))
      {
        setValue("parentloggerid", owner.getLong("maxloggerid"));
        setValue("loglevel", owner.getString("loglevel"));
      }
    }

    // Must run after parentloggerid is set, since that field decides whether the new logger counts
    // as a root or a child.
    setInheritedAppenders();
  }

  public void setInheritedAppenders() throws MXException, RemoteException
  {
    int loggerHierarchy = getLoggerHierarchy();

    // The top logger has nothing above it, so its inherited appenders are left untouched.
    if (loggerHierarchy == MAXIMOROOTLOGGER)
      return;

    MboRemote maximoRootLogger = getMaximoRootLogger();

    if (loggerHierarchy == ROOTLOGGER)
    {
      // A root logger inherits exactly the top logger's own appenders string.
      setValue("inheritedappenders", maximoRootLogger.getString("appenders"), 11L);
    }
    else if (loggerHierarchy == CHILDLOGGER)
    {
      StringBuffer inheritedAppenders = new StringBuffer();

      MboRemote owner = getOwner();

      // Only the owner's own appenders field is added, not its inherited ones; with top "A" and
      // owner "B" the result is "A,B", and with a null top list it is just "B".
      if ((owner != null) && (owner.isBasedOn("MaxLogger")))
      {
        if (!maximoRootLogger.isNull("appenders"))
          inheritedAppenders.append(maximoRootLogger.getString("appenders"));
        if (!owner.isNull("appenders"))
        {
          if (inheritedAppenders.length() > 0)
            inheritedAppenders.append(",");
          inheritedAppenders.append(owner.getString("appenders"));
        }

        setValue("inheritedappenders", inheritedAppenders.toString(), 11L);
      }
    }
  }

  int getLoggerHierarchy() throws MXException, RemoteException
  {
    if (getString("logkey").equalsIgnoreCase("log4j.logger.maximo"))
      return MAXIMOROOTLOGGER;
    else if (isNull("parentloggerid"))
      return ROOTLOGGER;
    else
      return CHILDLOGGER;
  }

  public MboRemote getMaximoRootLogger() throws MXException, RemoteException
  {
    return getMboSet("MAXIMOROOTLOGGER").getMbo(0);
  }

  /**
   * Only the active flag is locked, and only when it is already on, so an internal logger that is
   * inactive stays editable.
   */
  private void setReadonly() throws MXException, RemoteException
  {
    // Only existing loggers without a parent logger are considered here.

    if (!toBeAdded() && isNull("parentloggerid"))
    {
      // Internal loggers must remain active.

      if (getBoolean("internal"))
      {
        if (getBoolean("active"))
        {
          setFieldFlag("active", READONLY, true);
        }
      }
    }
  }

  /**
   * Emits "key=level\n" when there are no appenders, else "key=level,appenders\n"; for example
   * "log4j.logger.maximo.sql=INFO,A,B", then two blank lines, then the text of each child in set
   * order.
   */
  public String write() throws MXException, RemoteException
  {
    StringBuffer strBuf = new StringBuffer();

    String key = getString("logkey");
    String appenders = getString("appenders");

    if ((appenders == null) || (appenders.trim().equals("")))
      strBuf.append(key + "=" + getString("loglevel") + "\n");
    else
      strBuf.append(key + "=" + getString("loglevel") + "," + appenders + "\n");

    strBuf.append("\n\n");

    MboSetRemote childLoggerSet = null;

    // The top logger reaches its descendants through ROOTLOGGERS and every other logger through
    // CHILDLOGGERS; each child's write recurses the same way.
    if (getLoggerHierarchy() == MAXIMOROOTLOGGER)
      childLoggerSet = getMboSet("ROOTLOGGERS");
    else
      childLoggerSet = getMboSet("CHILDLOGGERS");

    MboRemote childLogger = null;

    int i = 0;
    while ((childLogger = childLoggerSet.getMbo(i++)) != null)
    {
      strBuf.append(((MaxLoggerRemote) childLogger).write());
    }

    return strBuf.toString();
  }
}
