package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.OSEvent;
import psdi.iface.mos.OSListener;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * Inbound processing of one object structure message (StructureData): walks the message from its
 * primary object down through the objects of the structure (MosDetailInfo tree), and for each
 * object of the message adds, finds (by the key columns), updates (setValue of each column the
 * message carries) or deletes an Mbo, then saves everything in one MXTransaction. The processing
 * class of a structure (MAXINTOBJECT.PROCESSCLASS) extends this class and overrides its hooks.
 * <p>
 * Actions: Add (new records, children added), Change (the record must exist; children merged),
 * AddChange (added or updated; children merged), Replace (added or updated; children of the
 * message's child paths that the message leaves out are deleted; unless the message is a patch,
 * editable columns it leaves out are set null), Delete. A message without an action is a Replace.
 */
public class MicSetIn
{
    protected static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

    /** checkBusinessRules result: skip this object (and its children). */
    private static final int SKIP = 3;

    /** checkBusinessRules() result: the primary object is only updated, never added. */
    private static final int UPDATEONLY = 6;

    protected StructureData struc = null;

    protected UserInfo userInfo = null;

    protected MXTransaction mxTrans = null;

    /** The set of the primary object, as createMboSet made it. */
    protected MboSetRemote primaryMboSet = null;

    /** The mbo of the primary object, once it is processed. */
    protected MboRemote primaryMbo = null;

    /** The mbo being processed; a hook that sets it before the mbo is found makes it the one used. */
    protected MboRemote mbo = null;

    /** The object the primary object is processed as. */
    protected String processTable = null;

    private MosInfo mosInfo = null;

    /** The action of the object whose children processMboSet processes next (for the primary: its own). */
    private String action = null;

    private OSListener osListener = null;

    public MicSetIn() throws MXException, RemoteException
    {
    }

    /**
     * Processes the message with the processing class of its object structure (this class when
     * there is none) for the user, saves, and returns the mbo of the primary object (null when a
     * rule skipped it). Errors of the business objects are thrown unchanged; nothing is saved then.
     * The listener (may be null) hears of the change to the structure before the save.
     */
    public static MboRemote process(StructureData data, UserInfo userInfo, OSListener osListener) throws MXException, RemoteException
    {
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(data.osName);
        if (mosInfo == null)
        {
            String[] params = { data.osName };
            throw new MXApplicationException("iface", "nomos", params);
        }
        String className = getProcessClassName(mosInfo.getIntObjectName());
        MicSetIn micSetIn = null;
        try
        {
            micSetIn = (MicSetIn) Class.forName(className == null ? "psdi.iface.mic.MicSetIn" : className).newInstance();
        } catch (Exception e)
        {
            throw new MXApplicationException("iface", "instclass", e);
        }
        micSetIn.struc = data;
        micSetIn.userInfo = userInfo;
        micSetIn.mosInfo = mosInfo;
        micSetIn.mxTrans = new MXTransaction();
        micSetIn.osListener = osListener;
        micSetIn.processPrimary();
        return micSetIn.primaryMbo;
    }

    /** MAXINTOBJECT.PROCESSCLASS of the structure, or null. */
    private static String getProcessClassName(String osName) throws MXException, RemoteException
    {
        UserInfo systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
        DBManager dbm = MXServer.getMXServer().getDBManager();
        PreparedStatement ps = null;
        try
        {
            Connection connection = dbm.getConnection(systemUserInfo.getConnectionKey());
            ps = connection.prepareStatement("select processclass from maxintobject where intobjectname = ?");
            ps.setString(1, osName);
            ResultSet rs = ps.executeQuery();
            String className = rs.next() ? rs.getString(1) : null;
            return (className == null || className.trim().length() == 0) ? null : className.trim();
        } catch (SQLException e)
        {
            Object[] params = { e.getMessage() };
            throw new MXSystemException("system", "sql", params, e);
        } finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            } catch (SQLException e)
            {
                INTEGRATIONLOGGER.error(e);
            }
            dbm.freeConnection(systemUserInfo.getConnectionKey());
        }
    }

    private void processPrimary() throws MXException, RemoteException
    {
        MosDetailInfo primaryInfo = mosInfo.getPrimaryMosDetailInfo();
        processTable = primaryInfo.getObjectName();
        struc.setAsCurrent();
        action = struc.getAction();
        if (action == null || action.trim().length() == 0)
        {
            action = "Replace";
        }
        if (checkBusinessRules() == UPDATEONLY && !action.equals("Delete"))
        {
            action = "Change";
        }
        processMboSet(true, null, primaryInfo, processTable);
        checkAdditionalRules();
        afterProcess();
    }

    /**
     * Rules on the primary object before any set is made: 5 processes it as the message asks, 6
     * only updates it (it is never added).
     */
    public int checkBusinessRules() throws MXException, RemoteException
    {
        return 5;
    }

    /**
     * Rules on each object before its mbo is found or added; 3 skips the object and its children.
     * A rule that makes the mbo itself sets the field mbo.
     */
    public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
    {
        return 0;
    }

    /**
     * Rules on an mbo after the message's columns are set, for the object at the hierarchy path;
     * 3 leaves out the rest of its processing (additional data, children).
     */
    protected int applyMboRules(MboRemote ruleMbo, String hPath) throws MXException, RemoteException
    {
        return 0;
    }

    /** Sets what the message does not carry on the mbo just processed. */
    public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
    {
    }

    /** Rules on the whole structure after every object is processed, before the save. */
    public void checkAdditionalRules() throws MXException, RemoteException
    {
    }

    /**
     * The set an object is processed in: for the primary object a new set of processTable, for a
     * child the related set of its parent mbo by the structure's relation (a new set when there is
     * no parent mbo).
     */
    public MboSetRemote createMboSet(boolean primaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String processTable)
            throws MXException, RemoteException
    {
        if (primaryMbo || parentMbo == null)
        {
            return getMboServer().getMboSet(processTable, userInfo);
        }
        return parentMbo.getMboSet(mdi.getRelation());
    }

    /**
     * Makes the set of an object (createMboSet) and processes in it the primary object, or the
     * objects of a child object path of the message under the parent mbo (the struc's current
     * object is then the parent's). Children of an Add are added, of a Replace replaced (the mbos
     * of the set the message leaves out go to afterReplace), of others added or changed.
     */
    public MboSetRemote processMboSet(boolean isPrimaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String processTable)
            throws MXException, RemoteException
    {
        MboSetRemote mboSet = createMboSet(isPrimaryMbo, parentMbo, mdi, processTable);
        mboSet.setMXTransaction(mxTrans);
        if (isPrimaryMbo)
        {
            primaryMboSet = mboSet;
            processObject(true, mboSet, mdi, processTable, action);
            return mboSet;
        }
        String childrenAction = action.equals("Add") ? "Add" : action.equals("Replace") ? "Replace" : "AddChange";
        Object parentObject = struc.getCurrentObject();
        Map<MboRemote, Object> processed = new IdentityHashMap<MboRemote, Object>();
        List children = struc.getChildrenData(mdi.getObjectPath());
        if (children != null)
        {
            for (Object child : children)
            {
                struc.setAsCurrent(child);
                mbo = null;
                String childAction = struc.isCurrentActionNull() ? childrenAction : struc.getCurrentAction();
                MboRemote childMbo = processObject(false, mboSet, mdi, processTable, childAction);
                if (childMbo != null)
                {
                    processed.put(childMbo, childMbo);
                }
            }
            struc.setAsCurrent(parentObject);
        }
        if (childrenAction.equals("Replace"))
        {
            MboRemote other = null;
            for (int i = 0; (other = mboSet.getMbo(i)) != null; i++)
            {
                if (!processed.containsKey(other) && !other.toBeDeleted())
                {
                    afterReplace(other);
                }
            }
        }
        return mboSet;
    }

    /** A child mbo that a Replace message leaves out: deleted. */
    public void afterReplace(MboRemote child) throws MXException, RemoteException
    {
        child.delete();
    }

    /** After processing: saves the transaction. */
    public void afterProcess() throws MXException, RemoteException
    {
        save();
    }

    /** Saves every set of the message in one transaction. */
    public void save() throws MXException, RemoteException
    {
        if (osListener != null && primaryMbo != null)
        {
            osListener.structureChanged(new OSEvent(primaryMbo));
        }
        mxTrans.save();
    }

    /** The integration service MIC, whose server gives the other services (processing classes look them up). */
    public MboServerInterface getMboServer() throws MXException, RemoteException
    {
        return (MboServerInterface) MXServer.getMXServer().lookup("MIC");
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public Translate getTranslator() throws RemoteException
    {
        return MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    /**
     * Processes the current object of the message in the set: finds or adds its mbo, sets its
     * columns, deletes it for Delete, then its children. Returns the mbo (null when skipped).
     */
    private MboRemote processObject(boolean isPrimary, MboSetRemote mboSet, MosDetailInfo mdi, String tableName, String action)
            throws MXException, RemoteException
    {
        if (checkBusinessRules(mboSet, tableName) == SKIP)
        {
            return null;
        }
        if (mbo == null)
        {
            if (!action.equals("Add"))
            {
                mbo = findMbo(isPrimary, mboSet, mdi, action.equals("Change") || action.equals("Delete"));
            }
            if (mbo == null)
            {
                // at the end, so the records of the message keep its order
                mbo = mboSet.addAtEnd();
            }
        }
        MboRemote thisMbo = mbo;
        if (action.equals("Delete"))
        {
            thisMbo.delete();
            if (isPrimary)
            {
                primaryMbo = thisMbo;
            }
            return thisMbo;
        }
        setMboValues(mdi, action.equals("Replace") && !struc.isPatch());
        boolean skipRest = applyMboRules(thisMbo, mdi.getObjectPath()) == SKIP;
        if (!skipRest)
        {
            setAdditionalData(mboSet, tableName);
        }
        if (isPrimary)
        {
            primaryMbo = thisMbo;
        }
        if (skipRest)
        {
            return thisMbo;
        }
        for (MosDetailInfo childInfo : mdi.getChildren())
        {
            if (struc.hasDetailData(childInfo.getObjectPath()))
            {
                this.action = action;
                processMboSet(false, thisMbo, childInfo, childInfo.getObjectName());
            }
        }
        mbo = thisMbo;
        return thisMbo;
    }

    /**
     * The mbo of the set whose key columns have the message's values: for the primary object by a
     * query, for a child among the mbos of the related set (by the keys the message carries).
     */
    private MboRemote findMbo(boolean isPrimary, MboSetRemote mboSet, MosDetailInfo mdi, boolean mustExist)
            throws MXException, RemoteException
    {
        List<MboValueInfo> keys = mdi.getSortedKeyList();
        Object[] values = new Object[keys.size()];
        StringBuilder keyText = new StringBuilder();
        boolean hasKey = false;
        for (int i = 0; i < keys.size(); i++)
        {
            String attr = keys.get(i).getAttributeName();
            values[i] = getValue(attr, keys.get(i).getTypeAsInt());
            if (values[i] == null)
            {
                if (isPrimary && mustExist)
                {
                    String[] params = { attr };
                    throw new MXApplicationException("iface", "missingkey", params);
                }
                if (isPrimary)
                {
                    return null;
                }
            } else
            {
                hasKey = true;
                keyText.append(keyText.length() == 0 ? "" : "/").append(values[i]);
            }
        }
        MboRemote found = null;
        if (isPrimary)
        {
            StringBuilder where = new StringBuilder();
            for (int i = 0; i < keys.size(); i++)
            {
                where.append(i == 0 ? "" : " and ").append(keys.get(i).getAttributeName()).append(" = :").append(i + 1);
            }
            SqlFormat sqf = new SqlFormat(userInfo, where.toString());
            for (int i = 0; i < keys.size(); i++)
            {
                if (values[i] instanceof Date)
                {
                    sqf.setTimestamp(i + 1, (Date) values[i]);
                } else
                {
                    sqf.setObject(i + 1, mdi.getObjectName(), keys.get(i).getAttributeName(), values[i].toString());
                }
            }
            mboSet.setWhere(sqf.format());
            mboSet.reset();
            found = mboSet.getMbo(0);
        } else if (hasKey)
        {
            MboRemote candidate = null;
            for (int i = 0; found == null && (candidate = mboSet.getMbo(i)) != null; i++)
            {
                boolean same = !candidate.toBeDeleted();
                for (int k = 0; same && k < keys.size(); k++)
                {
                    same = values[k] == null || sameValue(candidate, keys.get(k).getAttributeName(), values[k]);
                }
                if (same)
                {
                    found = candidate;
                }
            }
        }
        if (found == null && mustExist)
        {
            String[] params = { struc.osName, keyText.toString() };
            throw new MXApplicationException("oslc", "osresourcenotfound", params);
        }
        return found;
    }

    /** Sets the columns of the current object of the message on mbo (StatefulMicSetIn: and its status). */
    void setMboValues(MosDetailInfo mdi, boolean nullAbsent) throws MXException, RemoteException
    {
        setValues(mdi, nullAbsent, null);
    }

    /**
     * Sets each column the current object of the message carries on mbo, in the structure's column
     * order; restricted columns, skipColumn (may be null), and columns already holding the value,
     * are left alone. With nullAbsent, the editable optional columns the message leaves out (not
     * keys, not the unique id) are set null.
     */
    void setValues(MosDetailInfo mdi, boolean nullAbsent, String skipColumn) throws MXException, RemoteException
    {
        for (IfaceColumnInfo col : mdi.getColumns().values())
        {
            String name = col.getName();
            if (col.isRestricted() || name.equals(skipColumn))
            {
                continue;
            }
            if (struc.isInCurrentData(name))
            {
                Object value = getValue(name, col.getMboValueInfo().getTypeAsInt());
                if (value == null ? !mbo.isNull(name) : !sameValue(mbo, name, value))
                {
                    mbo.setValue(name, value);
                }
            } else if (nullAbsent && !isKey(mdi, name) && !name.equalsIgnoreCase(mbo.getUniqueIDName()))
            {
                MboValueData data = mbo.getMboValueData(name);
                if (!data.isNull() && !data.isReadOnly() && !data.isRequired())
                {
                    mbo.setValueNull(name);
                }
            }
        }
    }

    /**
     * The column of the current object of the message read as its type (Double, Long, Date,
     * Boolean, byte[] or String); null when the message leaves it out or empty.
     */
    private Object getValue(String col, int maxType) throws MXException
    {
        if (struc.isCurrentDataNull(col))
        {
            return null;
        }
        int type = struc.getOverrideType(col, maxType);
        if (ConversionUtil.isMaxTypeDouble(type))
        {
            return Double.valueOf(struc.getCurrentDataAsDouble(col));
        }
        if (ConversionUtil.isMaxTypeLong(type))
        {
            return Long.valueOf(struc.getCurrentDataAsLong(col));
        }
        if (ConversionUtil.isMaxTypeDate(type))
        {
            return struc.getCurrentDataAsDate(col);
        }
        if (type == MaxType.YORN)
        {
            return Boolean.valueOf(struc.getCurrentDataAsBoolean(col));
        }
        if (ConversionUtil.isMaxTypeBlob(type))
        {
            return struc.getCurrentDataAsBytes(col);
        }
        return struc.getCurrentData(col);
    }

    private static boolean isKey(MosDetailInfo mdi, String attr)
    {
        for (MboValueInfo key : mdi.getSortedKeyList())
        {
            if (key.getAttributeName().equalsIgnoreCase(attr))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean sameValue(MboRemote m, String attr, Object value) throws MXException, RemoteException
    {
        if (m.isNull(attr))
        {
            return false;
        }
        if (value instanceof Date)
        {
            return m.getDate(attr).getTime() == ((Date) value).getTime();
        }
        if (value instanceof Number)
        {
            return m.getDouble(attr) == ((Number) value).doubleValue();
        }
        if (value instanceof Boolean)
        {
            return m.getBoolean(attr) == ((Boolean) value).booleanValue();
        }
        if (value instanceof byte[])
        {
            return Arrays.equals(m.getBytes(attr), (byte[]) value);
        }
        return m.getString(attr).equals(value);
    }
}
