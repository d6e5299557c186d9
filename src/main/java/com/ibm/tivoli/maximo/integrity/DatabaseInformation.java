package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.dbmanage.MaximoDatabaseInfo;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.connection.MTConnection;
import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;
import com.ibm.tivoli.maximo.dbmanage.connection.MTStorageType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransform;
import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransformFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

import psdi.util.DoubleUcaseKey;
import psdi.util.StringUtility;

/**
 * Provides common information about a database connection and caches the results of SQL queries.
 */
public class DatabaseInformation extends MaximoDatabaseInfo  {

	/** The connection to the database. */
	private Connection con;
	/** The type of database represented by the connection. */
	ServerType serverType;
	/** The MT Extension's connection if MT is turned on. */
	private MTConnection mtc = null;
	/** The schema or owner of the tables in the database.  Used to build schema.tablename statements. */
	private String schema = null;
	/** General information objects. */
	HashMap<String,Object> info;
	/** The maxvars value of MTENABLED. */
	private Boolean mtEnabled = null;
	/** The maxvars value of MAXUPG. */
	private String maxupg = null;
	/** True if a maximo reconfiguration is required, otherwise false. */
	private boolean hasPending = true;
	/** The maxvars value of VARCHARMULTIPLE. */
	private Integer varCharMultiple = null;
	/** Caches the storage type of each table in maxtable. */
	private HashMap<String,MTStorageType> storageTypeLookup = null;
	/** Set of selected tenants. */
	Set<MTContext> tenants;
	/** Set of selected tenants, plus master if none were selected. */
	Set<MTContext> users;
	/** The maxvars value of USEVARGRAPHIC. */
	private Boolean useVarGraphic = null;
	/** Caches whether a table is imported or not. */
	private HashMap<String,Boolean> importedTableLookup = new HashMap<String,Boolean>();
	/** Caches the maximum value of a synonym within a synonym domain. */
	private HashMap<DoubleUcaseKey,String> MaxValueLookup = new HashMap<DoubleUcaseKey,String>();
	/** The "Transformer" object specific to the current database and server type.
	 * @see SQLSpecificTransform */
	private SQLSpecificTransform transform;
	/** 
	 * @param con The connection to the database.
	 * @throws SQLException
	 */
	public DatabaseInformation(Connection con) throws SQLException {
		this.con = con;
		info = new HashMap<String,Object>();
		serverType = ServerType.findServerType(con);
		tenants = null;
		users = null;
		transform = null;
		// hasTableMap is declared without an initializer further down, so it has to be created
		// here before hasTable is first called.
		hasTableMap = new HashMap<String,Boolean>();
		}
	/** @return The connection to the database. */
	public Connection getConnection() {
		return con;
		}
	/** @return The type of database behind the connection, e.g. Oracle, SQLServer, or DB2. */
	@Override
	public ServerType getServerType() {
		return serverType; 
		}
	/** Establishes the set of selected tenants, also used as the set of selected users.
	 * @param tenants The set of tenants to select.
	 */
	public void setSelectedTenants(Set<MTContext> tenants) {
		// Tenants and users become the same set object, so getSelectedUsers then returns exactly
		// these tenants without MASTER added. Passing null makes both getters reload from the MT
		// connection on their next call.
		this.tenants = tenants;
		this.users = tenants;
		}
	/**
	 * @return The Set of tenant Contexts with zero or more tenant Contexts, or null if MT is not enabled.
	 * @throws SQLException
	 */
	public Set<MTContext> getSelectedTenants() throws SQLException {
		if (isMTEnabled()) {
			// Loaded once and kept. A selection made through setSelectedTenants, even an empty
			// set, is returned as it stands.
			if (tenants == null) {
				tenants = getMTConnection().getTenantContexts();
				}
			return tenants;
			}
		else return null;
		}
	/** @return True if the MAXUPG version of the database is V520 or earlier. */
	public boolean isPreMerlin() throws SQLException {
		// This is a plain string comparison, so "V510" sorts before "V520" and "V611" after. The
		// ordering only holds while versions keep the same V-plus-three-digit form.
		return getMaxUpgVersion().compareTo("V520") <= 0;
		}
	/** @return True if the Multi-tenant extension is enabled. */
	public boolean isMTEnabled() throws SQLException {
		if (mtEnabled == null) {
			// Cached after the first query. Only a varvalue of exactly '1' counts as enabled.
			mtEnabled = SQLUtility.exists(con,"select 1 from maxvars where varname = 'MTENABLED' AND varvalue = '1' ");
			}
		return mtEnabled;
		}
	/** Sets the MT connection by unwrapping this database connection.  Should only be called if isMTEnabled() returns true.
	 * @throws SQLException
	 * @return The MT extension's JDBC connection interface.
	 * @see com.ibm.tivoli.maximo.dbmanage.connection.MTConnection
	 */
	public MTConnection getMTConnection() throws SQLException {
		if (mtc == null) {
			// Unwrapped once and reused. This requires the connection to wrap an MTConnection, so
			// call it only after isMTEnabled() is true.
			mtc = con.unwrap(MTConnection.class);
			}
		return mtc;
		}
	
	/** gets a connection for the given context.
	 * @param c The context of the tenant to get a connection for.
	 * @throws SQLException
	 * @return The database connection for the given context.
	 */
	public Connection getConnection(MTContext c) throws SQLException {
		return getMTConnection().getContextConnection(c);
		}

	/** Loads the set of users: all tenant contexts and the Master context.
	 * @return The set of user contexts, or null if MT Extension isn't active.
	 */
	public Set<MTContext> getSelectedUsers() throws SQLException {
		if (isMTEnabled()) {
			if (users == null) {
				// Copied into a new set so that adding MASTER leaves the collection returned by
				// the MT connection unchanged.
				users = new HashSet<MTContext>(getMTConnection().getTenantContexts());
				users.add(MTContext.MASTER);
				}
			return users;
			}
		else return null;
		}
	
	/** @return The schema or owner for tables in the database. */
	public String getSchema() {
		return schema;
		}
	/** Sets the schema or owner for tables in the database.
	 * @param schema
	 */
	public void setSchema(String schema) {
		this.schema = schema;
		}
	/** Sets the list of Users (or tenants) based on the name of the tenant.  (Currently limited to one tenant).
	 * @param targetTenant The name of the tenant for which these changes apply. 
	 */
	public void setSelectedTenant(String targetTenant) throws SQLException {
		// Tenant codes are matched case-sensitively, and the first match wins.
		if ((targetTenant != null) && isMTEnabled()) {
			MTConnection mtc = getMTConnection();
			for (MTContext c : mtc.getTenantContexts()) {
				if (targetTenant.equals(c.getTenantCode())) {
					HashSet<MTContext> set = new HashSet<MTContext>();
					set.add(c);
					setSelectedTenants(set);
					return;
					}
				}
			return;	// Unknown tenant code leaves the selection unchanged
			}
		setSelectedTenants(null);	// No tenant code or MT not enabled
		}
	
	/** @return the Transform object (used for the appropriate SQL syntax for common database actions) specific for this connection. */
	public SQLSpecificTransform getSQLTransform() throws SQLException {
		if (transform == null) {
			transform = SQLSpecificTransformFactory.getSQLSpecificTransform(con);
			}
		return transform;
		}
	// Sets or returns variables dependent on the values in the MAXVARS table.
	/** @return The maxvars MAXUPG major version of the database, such as V410 or V611 for the database. */
	public String getMaxUpgVersion() throws SQLException {
		if (maxupg == null) {
			maxupg = SQLUtility.selectFirstString(con,"select varvalue from maxvars where varname = 'MAXUPG' ");
			}
		// Any suffix after the first dash is dropped, so a stored "V7118-45" is returned as
		// "V7118". The cached value itself keeps the suffix.
		int dashPos = maxupg.indexOf('-');
		if (dashPos == -1) {
			return maxupg;
			}
		else {
			return maxupg.substring(0, dashPos);
			}
		}
	/** Sets the field hasPending, noting if any pending reconfigurations are needed..
	 * @param hasPending True if a configuration is required, otherwise false.
	 */
	public void setPendingChanges(boolean hasPending) {
		this.hasPending = hasPending;
		}
	/** @return True if a reconfigure is required run afterwards. */
	public boolean hasPendingChanges() {
		return hasPending;
		}
	/** @return The length of a standard Maximo integer (INTEGERLENGTH). */
	public int getIntegerLength() throws NumberFormatException, SQLException {
		return getStandardLength("INTEGERLENGTH", 12, 4);
		}
	/** @return The length of a standard Maximo small integer (SMALLINTLENGTH). */
	public int getSmallIntLength() throws NumberFormatException, SQLException {
		return getStandardLength("SMALLINTLENGTH", 10, 2);
		}
	/** @return The value of the Maximo Variable maxVarName, the default size if not found, or the pre merlin size
	 * for pre-Merlin databases.  Used by getIntegerLength and getSmallIntLength. */
	private int getStandardLength(String maxVarName, int defaultSize, int preMerlinSize) throws NumberFormatException, SQLException {
		// Pre-Merlin databases always get preMerlinSize and never read maxvars. Otherwise a
		// missing maxvars row keeps defaultSize, and a non-numeric varvalue throws
		// NumberFormatException. Nothing is cached, so every call queries again.
		int smallIntLength = defaultSize;		// Use the standard length unless overridden.
		if (isPreMerlin()) {                     // In pre-merlin databases, some default lengths change
			smallIntLength = preMerlinSize;
			}
		else {
			String maxVarIntLen = SQLUtility.selectFirstString(con,"select varvalue from maxvars where varname = '" + maxVarName + "' ");
			if (maxVarIntLen != null) {
				smallIntLength = Integer.parseInt(maxVarIntLen);
				}
			}
		return smallIntLength;
		}
	/** @return The length of a standard Maximo Amount field (AMTLENGTH). */
	public int getAmountLength() throws NumberFormatException, SQLException {
		// Amount length and scale default to 10 whether or not the database is pre-Merlin.
		return getStandardLength("AMTLENGTH", 10, 10);
		}
	/** @return The amount scale (AMTSCALE), always 10 for pre-merlin. */
	public int getAmountScale() throws NumberFormatException, SQLException {
		return getStandardLength("AMTSCALE", 10, 10);
		}

	/**
	 * Always false here.
	 */
	@Override
	public boolean isV510() {
		return false;
		}
	/**
	 * @return True if Maximo uses vargraphic types for varchar columns.
	 * @throws SQLException 
	 */
	@Override
	public boolean isUsingVarGraphic() throws SQLException {
		if (useVarGraphic == null) {
			// A missing USEVARGRAPHIC row is treated as false, and that false is cached.
			useVarGraphic = SQLUtility.selectFirstBoolean(con,"select varvalue from maxvars where varname = 'USEVARGRAPHIC' ");
			if (useVarGraphic == null) {
				useVarGraphic = false;
				}
			}
		return useVarGraphic;
		}

	/**
	 * @return The maximum value for a standard character data type varchar declaration depending upon the server type.
	 */
	@Override
	public int getMaxVarCharLength() {
		// Returns 0 for any server type other than DB2, SQL Server and Oracle.
		if (getServerType().equals(ServerType.DB2)) {
			return 32672;
			}
		else if (getServerType().equals(ServerType.SQLServer)) {
			return 8000;
			}
		else if (getServerType().equals(ServerType.Oracle)) {
			return 4000;
			}
		else {
			return 0;	
			}
		}
	/** @return The multiple for the varchar size for the database. */
	@Override
	public int getVarCharMultiple() throws SQLException {
		if (varCharMultiple == null) {
			varCharMultiple = SQLUtility.selectFirstInteger(con,"select varvalue from maxvars where varname = 'VARCHARMULTIPLE' ");
			// A missing, zero or negative VARCHARMULTIPLE is stored as 1, so callers can always
			// multiply by it.
			if ((varCharMultiple == null) || (varCharMultiple < 1)) {
				varCharMultiple = 1;
				}
			}
		return varCharMultiple;
		}
	/** @return The storage type for the given table, or null if MT is inactive. */
	public MTStorageType getMTStorageType(String tablename) throws SQLException {
		if (!isMTEnabled()) {
			return null;
			}
		// If there is no storage type lookup, load all storage types.
		if (storageTypeLookup == null) {
			storageTypeLookup = new HashMap<String,MTStorageType>();
			String[] STLNames = { "tablename", "storagetype" };
			AttributeClass[] STLStorage = { AttributeClass.String, AttributeClass.Integer };
			AttributeStorageDefinition asd = new AttributeStorageDefinition(STLNames,STLStorage);
			List<AttributeStorage> list = SQLUtility.selectAll(con,"select " + asd.getSelectColumns() + " from maxtable", asd);
			for (AttributeStorage as : list) {
				// Keys are stored as the database returns them, but lookups upper-case the name. A
				// row only matches when maxtable holds its name in upper case.
				storageTypeLookup.put(as.getString("tablename"), MTStorageType.getMTStorageType(as.getInt("storagetype")));
				}
			}
		return storageTypeLookup.get(tablename.toUpperCase());
		}
	
	/** @return True if the given table name is imported. */
	public boolean isImportedTable(String tableName) throws SQLException {
		// The name is upper-cased for both the cache key and the query, and quotes are doubled, so
		// "o'x" is queried as 'O''X'.
		final String TBNAME = tableName.toUpperCase();
		Boolean imported = importedTableLookup.get(TBNAME);
		if (imported == null) {
			imported = SQLUtility.selectFirstBoolean(con,"select imported from maxobject where objectname = '" + TBNAME.replace("'", "''") + "' ");
			// When no maxobject row exists, the stored null looks like a cache miss, so the query
			// repeats on every call. The result still counts as not imported.
			importedTableLookup.put(TBNAME, imported);
			}
		return Boolean.TRUE.equals(imported);
		}
	/** @return The maximum value of the given synonym in the given synonym domain. */
	public String getSynonymMaxValue(String synonym, String domainid) throws SQLException {
		DoubleUcaseKey key = new DoubleUcaseKey(domainid, synonym);
		// containsKey is used rather than a null check, so a synonym whose maxvalue is null is
		// cached and not queried again.
		if (MaxValueLookup.containsKey(key)) {
			return MaxValueLookup.get(key);
			}
		else {
			// Quotes are doubled for SQL. quoteReplacement keeps any '$' or '\' in the values from
			// being read by replaceFirst as group references.
			String query = "select maxvalue from synonymdomain where domainid = '<domainid>' and value = '<synonym>' " 
					.replaceFirst("<domainid>", Matcher.quoteReplacement(domainid.replace("'", "''")))
					.replaceFirst("<synonym>", Matcher.quoteReplacement(synonym.replace("'", "''")));
			String maxValue = SQLUtility.selectFirstString(getConnection(),query);
			MaxValueLookup.put(key,maxValue);
			return maxValue;
			}
		}
	
	private String baseLangCode = null;
	/**
	 * Read from maxvars once. A missing BASELANGUAGE row leaves null, so the query then runs again
	 * on each call.
	 */
	public String getBaseLangCode() throws SQLException {
		if (baseLangCode == null) {
			baseLangCode = SQLUtility.selectFirstString(con,"select varvalue from maxvars where varname = 'BASELANGUAGE' ");
			}
		return baseLangCode;
		}
	
	/** Cache of the tables that should check for extension tables or extensions of views. */
	private TreeSet<String> mbosWithExtensions = null; 
	
	/** @return True if this table or view has extensions enabled. */
	public boolean hasExtension(String baseTable) throws SQLException {
		if (mbosWithExtensions == null) {
			// Holds base tables that have an extension table, plus every view built on such a
			// table. contains() compares names case-sensitively.
			mbosWithExtensions = new TreeSet<String>(SQLUtility.listAllStrings(con,"select tablename from maxtable where exttablename is not null"));
			mbosWithExtensions.addAll(SQLUtility.listAllStrings(con,"select distinct viewname from maxviewcolumn where tablename in (select tablename from maxtable where exttablename is not null)"));
			}
		return mbosWithExtensions.contains(baseTable);
		}
	/**
	 * The next hasExtension call reloads the set from maxtable and maxviewcolumn.
	 */
	public void resetHasExtension() {
		mbosWithExtensions = null;
		}
	/** @return A list of the native views in the database. 
	 * @throws SQLException */
	public List<String> getNavtiveViewList() throws SQLException {
		List<String> ret = null;
		final ServerType server = getServerType();
		// Each query lists only views belonging to the current schema or user, and only the DB2
		// query sorts them. Any server type other than DB2 or Oracle is queried as SQL Server.
		if (server.equals(ServerType.DB2)) {
			ret = SQLUtility.listAllStrings(con,"select tabname from syscat.tables where type = 'V' and tabschema = CURRENT schema order by tabname");
			}
		else if (server.equals(ServerType.Oracle)) {
			ret = SQLUtility.listAllStrings(con,"select view_name from user_views");
			}
		else {
			ret = SQLUtility.listAllStrings(con,"select upper(name) from sys.views");
			}
		return ret;
		}
	
	/**
	 * @return A list of all persistent views in the MAXOBJECT table.
	 * @throws SQLException
	 */
	public List<String> getMaximoViewList() throws SQLException {
		List<String> ret = new LinkedList<String>();
		final String query = "select entityname from maxobject where isview = 1 and persistent = 1";
		AttributeStorageDefinition asd = new AttributeStorageDefinition("entityname");		
		List<AttributeStorage> listMaxObject = SQLUtility.selectAll(con,query,asd);
		for (AttributeStorage as : listMaxObject) { // This loop is needed because views can have a null entity name.
			String entityName = as.getString("entityname");	
			if (!StringUtility.isEmpty(entityName)) {
				ret.add(as.getString("entityname"));
				}
			}
		return ret;
		}
	public String getNickName() {
		return null;
		}
	/** Cache of whether a table is defined in maxtable. */
	private HashMap<String,Boolean> hasTableMap;
	/**
	 * @param tbname The table name to check.
	 * @return True if the given table name is defined in maxtable.
	 */
	public boolean hasTable(String tbname) throws SQLException  {
		final String tableName = tbname.toUpperCase();
		Boolean ret = hasTableMap.get(tableName);
		if (ret == null) {
			// False results are cached too, so a table added to maxtable later still reads as
			// missing for the life of this object.
			ret = SQLUtility.exists(getConnection(),"select 1 from maxtable where tablename = '" + tableName.replace("'", "''") + "' ");
			hasTableMap.put(tableName, ret);
			}
		return ret;
		}
	}
