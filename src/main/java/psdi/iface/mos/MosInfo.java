package psdi.iface.mos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboValueInfo;

/**
 * One object structure (a MAXINTOBJECT row) with the tree of its objects (MosDetailInfo).
 */
public class MosInfo {
    private String intObjectName;
    private String useWithApp;
    private String defClass;
    private String authApp;
    private boolean queryOnly;
    private boolean selfReferencing;
    private MosDetailInfo primaryMosDetailInfo;
    private List<MosDetailInfo> mosDetailList = new ArrayList<MosDetailInfo>();
    private Map<String, MosDetailInfo> pathMap = new HashMap<String, MosDetailInfo>();

    MosInfo(String intObjectName, String useWithApp, String defClass, String authApp, boolean queryOnly,
            boolean selfReferencing) {
        this.intObjectName = intObjectName;
        this.useWithApp = useWithApp;
        this.defClass = defClass;
        this.authApp = authApp;
        this.queryOnly = queryOnly;
        this.selfReferencing = selfReferencing;
    }

    /** Adds an object; the primary object comes first, each child after its parent. */
    void addMosDetailInfo(MosDetailInfo info) {
        if (info.isPrimaryTable()) {
            primaryMosDetailInfo = info;
        }
        mosDetailList.add(info);
        pathMap.put(info.getObjectPath(), info);
    }

    public String getIntObjectName() {
        return intObjectName;
    }

    /** The USEWITH value (domain INTUSEWITH), e.g. INTEGRATION or OSLC. */
    public String getUseWithApp() {
        return useWithApp;
    }

    /** The definition class that applies the outbound rules; null for the default. */
    public String getDefClass() {
        return defClass;
    }

    /** The application whose rights authorize access to the structure; null for none. */
    public String getAuthApp() {
        return authApp;
    }

    public boolean isQueryOnly() {
        return queryOnly;
    }

    /** True when the primary object also appears as a child of itself (a hierarchy). */
    public boolean isSelfReferencing() {
        return selfReferencing;
    }

    public MosDetailInfo getPrimaryMosDetailInfo() {
        return primaryMosDetailInfo;
    }

    /** The object at a hierarchy path, or null. */
    public MosDetailInfo getMosDetailInfo(String objectPath) {
        return pathMap.get(objectPath);
    }

    /** All objects, parents before their children. */
    public List<MosDetailInfo> getMosDetailList() {
        return mosDetailList;
    }

    /** The key attributes of the primary object. */
    public List<MboValueInfo> getSortedKeyList() {
        return primaryMosDetailInfo.getSortedKeyList();
    }
}
