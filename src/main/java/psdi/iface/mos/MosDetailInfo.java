package psdi.iface.mos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboValueInfo;

/**
 * One object of an object structure (a MAXINTOBJDETAIL row): its Mbo object, the relationship
 * that reaches it from the parent object, its hierarchy path ("MAXDOMAIN/ALNDOMAIN"), its key
 * columns, its columns and its child objects.
 */
public class MosDetailInfo {
    private String objectName;
    private String relation;
    private String objectPath;
    private boolean primaryTable;
    private List<MosDetailInfo> children = new ArrayList<MosDetailInfo>();
    private Map<String, IfaceColumnInfo> columns = new LinkedHashMap<String, IfaceColumnInfo>();
    private List<MboValueInfo> sortedKeyList = new ArrayList<MboValueInfo>();

    MosDetailInfo(String objectName, String relation, String objectPath, boolean primaryTable) {
        this.objectName = objectName;
        this.relation = relation;
        this.objectPath = objectPath;
        this.primaryTable = primaryTable;
    }

    /** The Mbo object name, e.g. MAXDOMAIN. */
    public String getObjectName() {
        return objectName;
    }

    /** The relationship from the parent object's Mbo; null for the primary object. */
    public String getRelation() {
        return relation;
    }

    /** The object names from the primary object down to this one, joined with '/'. */
    public String getObjectPath() {
        return objectPath;
    }

    public boolean isPrimaryTable() {
        return primaryTable;
    }

    /** The child objects in processing order. */
    public List<MosDetailInfo> getChildren() {
        return children;
    }

    /** Attribute name to column, in attribute order. */
    public Map<String, IfaceColumnInfo> getColumns() {
        return columns;
    }

    /** The key attributes of the object, sorted by attribute name. */
    public List<MboValueInfo> getSortedKeyList() {
        return sortedKeyList;
    }
}
