/*
 * Loads the object structures of the three integration tables into a map of MosInfo keyed by
 * upper-case structure name, which getMosInfo and getAllMos read. loadMos first gathers the
 * left-out and restricted columns and each structure's object rows, then builds one structure per
 * MAXINTOBJECT row. buildMos picks the primary row and checks every object against the data
 * dictionary. addDetail then walks the rows depth first to build the object tree with columns and
 * keys. Each load builds a new map and assigns it to the field only after it is complete.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * The object structures of one tenant: reads MAXINTOBJECT, MAXINTOBJDETAIL and MAXINTOBJCOLS and
 * builds one MosInfo per structure, with its objects' columns and keys from the data dictionary.
 */
public class ObjectStructureCacheImpl implements MaximoCache {
    private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    private Map<String, MosInfo> mosMap = new HashMap<String, MosInfo>();

    ObjectStructureCacheImpl() {
    }

    @Override
    public void init() throws MXException {
        // If loadMos throws, the assignment is never reached and the previous map stays in place.
        mosMap = loadMos();
    }

    /** Reads the structures again; the old ones stay in use until the new ones are loaded. */
    public void refresh() throws MXException {
        init();
    }

    @Override
    public void reload() throws MXException {
        refresh();
    }

    @Override
    public void reload(String key) throws MXException {
        // The key is ignored; every structure is read again.
        refresh();
    }

    @Override
    public String getName() {
        return ObjectStructureCache.NAME;
    }

    /** The structure of that name (any case), or null. */
    public MosInfo getMosInfo(String intObjectName) {
        // loadMos stores every key upper case, so "mxdomain" and "MXDOMAIN" find the same
        // structure.
        return intObjectName == null ? null : mosMap.get(intObjectName.toUpperCase());
    }

    public Map<String, MosInfo> getAllMos() {
        // This is the map itself, not a copy; a later refresh assigns a new map to the field, so a
        // caller holding this one keeps the older structures.
        return mosMap;
    }

    /** Each column of the object mapped to its table.column. */
    public Map<String, String> getIntObjAlias(MosDetailInfo mosDInfo) throws RemoteException {
        // A LinkedHashMap keeps the attribute order of getColumns; each value joins the two parts
        // that getTableAndColumn returns with a dot.
        Map<String, String> alias = new LinkedHashMap<String, String>();
        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mosDInfo.getObjectName());
        for (String name : mosDInfo.getColumns().keySet()) {
            String[] tableCol = msi.getTableAndColumn(name);
            alias.put(name, tableCol[0] + "." + tableCol[1]);
        }
        return alias;
    }

    private Map<String, MosInfo> loadMos() throws MXException {
        Statement s = null;
        UserInfo systemUserInfo = null;
        Map<String, MosInfo> map = new HashMap<String, MosInfo>();
        try {
            // The connection belongs to the system user; the finally block frees it through the
            // same connection key.
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager()
                    .getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();

            // Columns left out (EXCLUDE) or read only to integration (RESTRICTED), keyed
            // structure~object.
            Map<String, Set<String>> excluded = new HashMap<String, Set<String>>();
            Map<String, Set<String>> restricted = new HashMap<String, Set<String>>();
            ResultSet rs = s.executeQuery("select intobjectname, objectname, name, type from maxintobjcols");
            while (rs.next()) {
                // Both names are upper-cased so the key matches the one addDetail builds from the
                // structure name and the upper-case object name.
                String key = rs.getString(1).toUpperCase() + "~" + rs.getString(2).toUpperCase();
                // Any type other than RESTRICTED, in any case and including null, counts as a
                // left-out column.
                Map<String, Set<String>> target = "RESTRICTED".equalsIgnoreCase(rs.getString(4)) ? restricted : excluded;
                Set<String> cols = target.get(key);
                if (cols == null) {
                    cols = new HashSet<String>();
                    target.put(key, cols);
                }
                cols.add(rs.getString(3).toUpperCase());
            }
            rs.close();

            // Objects of each structure: objectid numbers them, parentobjid names the parent
            // (null or 0 for the primary object).
            Map<String, List<Object[]>> details = new HashMap<String, List<Object[]>>();
            // The rows keep this order, and addDetail adds child objects in it.
            rs = s.executeQuery("select intobjectname, objectname, objectid, parentobjid, relation from maxintobjdetail"
                    + " order by intobjectname, objectorder, objectid");
            while (rs.next()) {
                String osName = rs.getString(1).toUpperCase();
                List<Object[]> rows = details.get(osName);
                if (rows == null) {
                    rows = new ArrayList<Object[]>();
                    details.put(osName, rows);
                }
                // The row layout is {objectname, objectid, parentobjid, relation}; getInt returns
                // 0 for a null parentobjid, which is the value buildMos treats as the primary
                // object.
                rows.add(new Object[] { rs.getString(2).toUpperCase(), rs.getInt(3), rs.getInt(4), rs.getString(5) });
            }
            rs.close();

            rs = s.executeQuery("select intobjectname, usewith, defclass, authapp, queryonly from maxintobject");
            while (rs.next()) {
                String osName = rs.getString(1).toUpperCase();
                // Only a queryonly value of 1 is true; null reads as 0 and gives false. A
                // structure with no detail rows passes null here.
                MosInfo mosInfo = buildMos(osName, rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5) == 1,
                        details.get(osName), excluded, restricted);
                // buildMos returns null for a structure it rejects, so that name is absent from
                // the map and getMosInfo returns null for it.
                if (mosInfo != null) {
                    map.put(osName, mosInfo);
                }
            }
            rs.close();
        } catch (Exception e) {
            // MXExceptions pass through unchanged; anything else, such as an SQL error, is wrapped
            // with its message.
            if (e instanceof MXException) {
                throw (MXException) e;
            } else {
                Object[] params = { e.getMessage() };
                throw new MXSystemException("iface", "mosloaderr", params, e);
            }
        } finally {
            // Cleanup failures are only logged, so they never replace an exception already on its
            // way out.
            if (systemUserInfo != null) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    integrationLogger.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
                integrationLogger.error(e);
            }
        }
        return map;
    }

    /**
     * Builds a structure from its detail rows {objectname, objectid, parentobjid, relation}; a
     * structure without a primary object or naming an object missing from the data dictionary is
     * logged and left out.
     */
    private MosInfo buildMos(String osName, String useWith, String defClass, String authApp, boolean queryOnly,
            List<Object[]> rows, Map<String, Set<String>> excluded, Map<String, Set<String>> restricted)
            throws RemoteException {
        MaximoDD dd = MXServer.getMXServer().getMaximoDD();
        Object[] primary = null;
        if (rows != null) {
            for (Object[] row : rows) {
                // The first row in objectorder with parentobjid 0 becomes the primary object; any
                // later such row is reached only as a child of a row whose objectid is 0.
                if (((Integer) row[2]).intValue() == 0) {
                    primary = row;
                    break;
                }
            }
        }
        if (primary == null) {
            integrationLogger.error("Object structure " + osName + " has no primary object");
            return null;
        }
        // The list cannot be null here, because a primary row was found in it.
        for (Object[] row : rows) {
            if (dd.getMboSetInfo((String) row[0]) == null) {
                integrationLogger.error("Object structure " + osName + " names the unknown object " + row[0]);
                return null;
            }
        }

        boolean selfReferencing = false;
        for (Object[] row : rows) {
            // Identity comparison leaves out the primary row itself; for example, a MAXDOMAIN
            // primary object with another MAXDOMAIN row below it sets the flag.
            if (row != primary && row[0].equals(primary[0])) {
                selfReferencing = true;
            }
        }
        MosInfo mosInfo = new MosInfo(osName, useWith, defClass, authApp, queryOnly, selfReferencing);
        addDetail(mosInfo, null, primary, rows, excluded, restricted);
        return mosInfo;
    }

    /** Adds the object of a row and, depth first, the objects below it. */
    private void addDetail(MosInfo mosInfo, MosDetailInfo parent, Object[] row, List<Object[]> rows,
            Map<String, Set<String>> excluded, Map<String, Set<String>> restricted) throws RemoteException {
        String objectName = (String) row[0];
        // For a child of the primary object the path becomes, for example, "MAXDOMAIN/ALNDOMAIN";
        // the primary object gets no relation even when its row has one.
        String path = parent == null ? objectName : parent.getObjectPath() + "/" + objectName;
        MosDetailInfo info = new MosDetailInfo(objectName, (parent == null || row[3] == null) ? null : ((String) row[3]).toUpperCase(), path,
                parent == null);

        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
        String key = mosInfo.getIntObjectName() + "~" + objectName;
        Set<String> excl = excluded.get(key);
        Set<String> restr = restricted.get(key);
        // Every data dictionary attribute becomes a column unless it is listed as left out; it is
        // marked restricted when it is listed as RESTRICTED.
        Iterator attrs = msi.getAttributes();
        while (attrs.hasNext()) {
            MboValueInfo mvi = (MboValueInfo) attrs.next();
            String name = mvi.getAttributeName().toUpperCase();
            if (excl == null || !excl.contains(name)) {
                info.getColumns().put(name, new IfaceColumnInfo(name, mvi, restr != null && restr.contains(name)));
            }
        }

        // The object's key attributes, or its unique id when it has none.
        List<MboValueInfo> keys = info.getSortedKeyList();
        for (String attr : msi.getKeyAttributes()) {
            keys.add(msi.getMboValueInfo(attr));
        }
        // The unique id is the key only when the object has no key attributes.
        if (keys.isEmpty() && msi.getUniqueIDName() != null) {
            keys.add(msi.getMboValueInfo(msi.getUniqueIDName()));
        }
        // Sorting uses String.compareTo on the attribute names, which is case-sensitive; for
        // example, ORGID sorts before SITEID.
        Collections.sort(keys, new Comparator<MboValueInfo>() {
            @Override
            public int compare(MboValueInfo a, MboValueInfo b) {
                return a.getAttributeName().compareTo(b.getAttributeName());
            }
        });

        // The object joins its parent's child list and the structure's list before any of its own
        // children are added. This keeps parents ahead of children, the order MosInfo requires.
        if (parent != null) {
            parent.getChildren().add(info);
        }
        mosInfo.addMosDetailInfo(info);
        for (Object[] child : rows) {
            // Children are the rows whose parentobjid equals this row's objectid; the identity
            // check stops a row whose parentobjid equals its own objectid from being added below
            // itself.
            if (((Integer) child[2]).intValue() == ((Integer) row[1]).intValue() && child != row) {
                addDetail(mosInfo, info, child, rows, excluded, restricted);
            }
        }
    }
}
