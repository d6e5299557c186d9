/*
 * Remote interface for the location hierarchy set that declares no methods; it only publishes
 * string constants, each holding exactly its own name, for callers to use as keys such as
 * relationship names.
 */
package psdi.app.location;

import psdi.mbo.MboSetRemote;

/**
 * MboSet for location hierarchies.  In this terminology, "parent" refers
 * to the location that encompasses another, while "child" refers to the
 *
 * sub-location.
 */
public interface LocHierarchySetRemote extends MboSetRemote
{
	public final static String CHILDLOCATIONS = "CHILDLOCATIONS";
	public final static String LOCATIONS = "LOCATIONS";
	public final static String LOCSYSTEM = "LOCSYSTEM";
	public final static String PARENTS = "PARENTS";
	public final static String CHILDREN = "CHILDREN";
	public final static String LOCHIERARCHY_OTHER = "LOCHIERARCHY_OTHER";

	public final static String LOCANCESTORSELF= "LOCANCESTORSELF";
	public final static String LOCANCESTORPARENT = "LOCANCESTORPARENT";

    /**
     * LOCHIERARCHY and INSYSTEM carry the same strings that LocHierarchySet.canAdd passes
     * literally to getMboSet, so the constant and those literals must stay equal to reach the same
     * related set.
     */
    public final static String LOCANCESTOR = "LOCANCESTOR";
    public final static String LOCHIERARCHY = "LOCHIERARCHY";
    public final static String INSYSTEM = "INSYSTEM";

    public static final String LOCANCESTORANYSYSTEM = "LOCANCESTORANYSYSTEM";
    public static final String ANCESTORHIERARCHIES = "ANCESTORHIERARCHIES";
    public static final String ANCESTORHIERARCHIES_EXCLUDE_TOPLEVEL = "ANCESTORHIERARCHIES_EXCLUDE_TOPLEVEL";
    public static final String PARENTSANCESTORS = "PARENTSANCESTORS";
    public static final String PARENTSANCESTORS_EXCLUDE_TOPLEVEL = "PARENTSANCESTORS_EXCLUDE_TOPLEVEL";
    public static final String CHILDANCESTORS = "CHILDANCESTORS";

    public final static String MULTIHIERSYS = "MULTIHIERSYS";
    public static final String LOCHIERLOCOPER = "LOCHIERLOCOPER";
    /**
     * The value matches the name as spelled here, so callers must use this exact spelling to get
     * the same key.
     */
    public static final String HIERARCHYINSYSYTEM = "HIERARCHYINSYSYTEM";
    public static final String NEWPARENT = "NEWPARENT";
}
