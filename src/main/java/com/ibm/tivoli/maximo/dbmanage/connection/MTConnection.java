package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.ibm.db2.jcc.DB2PooledConnection;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

import psdi.server.MTUtility;
import psdi.util.StringUtility;

public class MTConnection implements Connection {
	
	/**
	 * Message token used to output context changes
	 */
	public static final String CONTEXTCHANGE = "MTConnection.setContext";
	/**
	 * Message token used to output unsupported operations
	 */
	public static final String UNSUPPORTED   = "MTConnection.unsupported";
	
	private LoggingConnection landlordConnection;
	private LoggingConnection masterConnection;
	private Map<MTContext, LoggingConnection> tenantConnections;
	private Set<MTContext> uncommittedChanges;
	private MTContext currentContext;
	private Map<MTContext, LoggingConnection> ContextConnectionLookup;
	private HashMap<String, MTStorageType> tableStorageLookup = new HashMap<String, MTStorageType>();
	private List<MTContext> targetContext = null;
	private Stack<List<MTContext>> contextStack = new Stack<List<MTContext>>();
	/** The database meta data preset for multiple tenant support **/
	private MTDatabaseMetaData mtMeta;
	private List<DB2PooledConnection> pooledConnections = new LinkedList<DB2PooledConnection>();

	
	/**
	 * Constructs a managed MT connection
	 * @param conDB a connection to the landlord database
	 * @param properties connectivity properties for the landlord database
	 * @throws Exception
	 */
	public MTConnection( Connection conDB, Properties properties ) throws Exception {
		if ( conDB instanceof LoggingConnection ) {
			landlordConnection = (LoggingConnection) conDB;
		} else {
			landlordConnection = new LoggingConnection( conDB );
		}
		// The landlord is registered in both maps, so getTenantContexts() and every loop over it
		// include LANDLORD as well as the real tenants.
		ContextConnectionLookup = new HashMap<MTContext, LoggingConnection>();
		ContextConnectionLookup.put( MTContext.LANDLORD, landlordConnection );
		tenantConnections = new HashMap<MTContext, LoggingConnection>();
		tenantConnections.put( MTContext.LANDLORD, landlordConnection );

		DB2ConnectionPoolDataSource ds = MTUtility.prepareForMT( properties );
		String user = properties.getProperty( "mxe.db.user", "maximo" );//$NON-NLS-1$  //$NON-NLS-2$
		String password = properties.getProperty( "mxe.db.password", "maximo" );//$NON-NLS-1$ //$NON-NLS-2$
		// The master context's database user is the one registered in tenantreg with tenantid 0;
		// every later connection is opened with the same credentials but switched to a different
		// user id.
		String masterUserID = SQLUtility.selectFirstString( landlordConnection, "select tenantdbuserid from tenantreg where tenantid = 0 " ); //$NON-NLS-1$
		Connection mcon = getTrustedConnection( ds, user, password, masterUserID );

		masterConnection = new LoggingConnection( mcon );
		ContextConnectionLookup.put( MTContext.MASTER, masterConnection );
		// following will not include the master context
		List<AttributeStorage> tenantInfo = SQLUtility.selectAll( landlordConnection, "select tenantdbuserid, tenantcode, tenantid from tenantreg where tenantid not in (0,2) ", //$NON-NLS-1$
				new AttributeStorageDefinition( new String[] { "tenantdbuserid", "tenantcode", "tenantid" }, new AttributeClass[] { AttributeClass.String, AttributeClass.String, AttributeClass.Integer } ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for ( AttributeStorage as : tenantInfo ) {
			String tenantDBUser = as.getString( "tenantdbuserid" ); //$NON-NLS-1$
			Connection c = getTrustedConnection( ds, user, password, tenantDBUser );
			LoggingConnection tcon = new LoggingConnection( c );

			MTContext tmtc = new MTContext( as.getString( "tenantcode" ), as.getInt( "tenantid" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			ContextConnectionLookup.put( tmtc, tcon );
			tenantConnections.put( tmtc, tcon );
		}
		uncommittedChanges = new HashSet<MTContext>();
		currentContext = null;

		// Starts in MASTER, so commit() and rollback() never save and restore a null context after
		// construction.
		setContext( MTContext.MASTER );
		// Applies to every connection in ContextConnectionLookup: landlord, master and each
		// tenant.
		setAutoCommit( true );
	}
	
	/**
	 * Opens a trusted pooled connection with the given credentials, then takes a connection from
	 * it under masterUserID. objects[0] is the pooled connection and objects[1] the cookie that
	 * must be passed back with the new user id.
	 */
	private Connection getTrustedConnection( DB2ConnectionPoolDataSource ds, String user, String password, String masterUserID )
			throws SQLException {
		Object[] objects = ds.getDB2TrustedPooledConnection( user, password, new Properties() );
		DB2PooledConnection pooledConnection = (DB2PooledConnection) objects[0];
		pooledConnections.add( pooledConnection );
		byte[] cookie = (byte[]) objects[1];
		return pooledConnection.getDB2Connection( cookie, masterUserID, null, null, null, null, new Properties() );
	}

	@Override
	public void clearWarnings() throws SQLException {
		masterConnection.clearWarnings();
		landlordConnection.clearWarnings();
		for ( Connection c : tenantConnections.values() ) {
			c.clearWarnings();
		}
	}

	@Override
	public void close() throws SQLException {
		closeConnection( masterConnection );
		Collection<LoggingConnection> justTenants = tenantConnections.values();
		// values() is a view backed by the map, so this drops the landlord entry from
		// tenantConnections itself. The landlord is then closed only once, and last, after master
		// and tenants.
		justTenants.remove(landlordConnection);
		for ( Connection c : justTenants ) {
			closeConnection( c );
		}
		closeConnection( landlordConnection );
		for ( DB2PooledConnection pc : pooledConnections ) {
			pc.close();
		}
	}

	/**
	 * Pending work is committed, not discarded, before closing. Connections that are already
	 * closed are skipped.
	 */
	private void closeConnection( Connection c ) throws SQLException {
		if ( !c.isClosed() ) {
			c.commit();
			c.close();
		}
	}

	/**
	 * Commits only the contexts recorded through addUncommitted. Switching context before each
	 * commit logs the change under CONTEXTCHANGE, and the caller's context is restored afterwards.
	 */
	@Override
	public void commit() throws SQLException {
		MTContext saveContext = getContext();
		for ( MTContext commitContext : uncommittedChanges ) {
			setContext( commitContext );
			Connection cc = getContextConnection( commitContext );
			cc.commit();
		}
		uncommittedChanges.clear();
		setContext( saveContext );
	}

	void addUncommitted( MTContext context ) {
		uncommittedChanges.add( context );
	}

	/**
	 * Returns the managed connection associated with a specific context
	 * @param context
	 * @return
	 */
	public Connection getContextConnection( MTContext context ) {
		return ContextConnectionLookup.get( context );
	}

	/**
	 * context must not be null. The change is logged only when it differs from the current
	 * context.
	 */
	void setContext( MTContext context ) {
		if ( !context.equals( currentContext ) ) {
			Logger.getLogger( CONTEXTCHANGE ).info( context );
			currentContext = context;
		}
	}

	public MTContext getContext() {
		return currentContext;
	}

	@Override
	public Array createArrayOf( String typeName, Object[] elements ) throws SQLException {
		return masterConnection.createArrayOf( typeName, elements );
	}

	@Override
	public Blob createBlob() throws SQLException {
		return masterConnection.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return masterConnection.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return masterConnection.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return masterConnection.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Statements are routed per context through getContextForSql, not bound to one connection.
		return new MTStatement( this );
	}

	@Override
	public Statement createStatement( int resultSetType, int resultSetConcurrency ) throws SQLException {
		return new MTStatement( this, resultSetType, resultSetConcurrency );
	}

	@Override
	public Statement createStatement( int resultSetType, int resultSetConcurrency, int resultSetHoldability ) throws SQLException {
		return new MTStatement( this, resultSetType, resultSetConcurrency, resultSetHoldability );
	}

	@Override
	public Struct createStruct( String typeName, Object[] attributes ) throws SQLException {
		return masterConnection.createStruct( typeName, attributes );
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		// Read from the master only, although setAutoCommit applies to every connection.
		return masterConnection.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		// Operations logged under UNSUPPORTED act on the master connection only.
		Logger.getLogger( UNSUPPORTED ).warn( "getCatalog()" ); //$NON-NLS-1$
		return masterConnection.getCatalog();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return masterConnection.getClientInfo();
	}

	@Override
	public String getClientInfo( String name ) throws SQLException {
		return masterConnection.getClientInfo( name );
	}

	@Override
	public int getHoldability() throws SQLException {
		return masterConnection.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		if ( mtMeta == null ) {
			// Built once from the landlord metadata and reused on later calls.
			mtMeta = new MTDatabaseMetaData( landlordConnection.getMetaData() );
		}
		return mtMeta;
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return masterConnection.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return masterConnection.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "getWarnings" ); //$NON-NLS-1$
		return masterConnection.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return masterConnection.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return masterConnection.isReadOnly();
	}
	
	@Override
	public boolean isValid( int timeout ) throws SQLException {
		return masterConnection.isValid( timeout );
	}

	@Override
	public String nativeSQL( String sql ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "nativeSQL" ); //$NON-NLS-1$
		return masterConnection.nativeSQL( sql );
	}

	@Override
	public CallableStatement prepareCall( String sql ) throws SQLException {
		// Callable statements go straight to the landlord and are not routed by context.
		return landlordConnection.prepareCall( sql );
	}

	@Override
	public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException {
		return landlordConnection.prepareCall( sql, resultSetType, resultSetConcurrency );
	}

	@Override
	public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
			throws SQLException {
		return landlordConnection.prepareCall( sql, resultSetType, resultSetConcurrency, resultSetHoldability );
	}

	@Override
	public PreparedStatement prepareStatement( String sql ) throws SQLException {
		return new MTPreparedStatement( this, sql );
	}

	@Override
	public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys ) throws SQLException {
		return new MTPreparedStatement( this, sql, autoGeneratedKeys );
	}

	@Override
	public PreparedStatement prepareStatement( String sql, int[] columnIndexes ) throws SQLException {
		return new MTPreparedStatement( this, sql, columnIndexes );
	}

	@Override
	public PreparedStatement prepareStatement( String sql, String[] columnNames ) throws SQLException {
		return new MTPreparedStatement( this, sql, columnNames );
	}

	@Override
	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException {
		return new MTPreparedStatement( this, sql, resultSetType, resultSetConcurrency );
	}

	@Override
	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
			throws SQLException {
		return new MTPreparedStatement( this, sql, resultSetType, resultSetConcurrency, resultSetHoldability );
	}

	@Override
	public void releaseSavepoint( Savepoint savepoint ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "releaseSavepoint" ); //$NON-NLS-1$
		masterConnection.releaseSavepoint( savepoint );
	}

	@Override
	public void rollback() throws SQLException {
		MTContext saveContext = getContext();
		for ( MTContext unComCon : uncommittedChanges ) {
			setContext( unComCon );
			Connection cc = getContextConnection( unComCon );
			cc.rollback();
		}
		setContext( saveContext );
	}

	@Override
	public void rollback( Savepoint savepoint ) throws SQLException {
		MTContext saveContext = getContext();
		for ( MTContext unComCon : uncommittedChanges ) {
			setContext( unComCon );
			Connection cc = getContextConnection( unComCon );
			cc.rollback( savepoint );
		}
		setContext( saveContext );
	}

	@Override
	public void setAutoCommit( boolean autoCommit ) throws SQLException {
		for ( Connection m : ContextConnectionLookup.values() ) {
			m.setAutoCommit( autoCommit );
		}
	}

	@Override
	public void setCatalog( String catalog ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setCatalog(String)" ); //$NON-NLS-1$
		masterConnection.setCatalog( catalog );
	}

	@Override
	public void setClientInfo( Properties properties ) throws SQLClientInfoException {
		Logger.getLogger( UNSUPPORTED ).warn( "setClientInfo(Properties)" ); //$NON-NLS-1$
		masterConnection.setClientInfo( properties );
	}

	@Override
	public void setClientInfo( String name, String value ) throws SQLClientInfoException {
		Logger.getLogger( UNSUPPORTED ).warn( "setClientInfo(String,String)" ); //$NON-NLS-1$
		masterConnection.setClientInfo( name, value );
	}

	@Override
	public void setHoldability( int holdability ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setHoldability(arg0)" ); //$NON-NLS-1$
		masterConnection.setHoldability( holdability );
	}

	@Override
	public void setReadOnly( boolean readOnly ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setReadOnly(arg0)" ); //$NON-NLS-1$
		masterConnection.setReadOnly( readOnly );
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setSavepoint()" ); //$NON-NLS-1$
		return masterConnection.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint( String name ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setSavepoint(String)" ); //$NON-NLS-1$
		return masterConnection.setSavepoint( name );
	}

	@Override
	public void setTransactionIsolation( int level ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setTransactionIsolation(int)" ); //$NON-NLS-1$
		masterConnection.setTransactionIsolation( level );
	}

	@Override
	public void setTypeMap( Map<String, Class<?>> map ) throws SQLException {
		Logger.getLogger( UNSUPPORTED ).warn( "setTypeMap" ); //$NON-NLS-1$
		masterConnection.setTypeMap( map );
	}

	@Override
	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		// Only the exact runtime class matches this object; any other interface is checked on the
		// landlord connection.
		if ( iface == this.getClass() ) {
			return true;
		}
		return landlordConnection.isWrapperFor( iface );
	}

	@Override
	public <T> T unwrap( Class<T> iface ) throws SQLException {
		if ( iface == this.getClass() ) {
			return (T) this;
		}
		return landlordConnection.unwrap( iface );
	}

	/**
	 * Sets the storage type for a specific table
	 * @param tbname
	 * @param st The storage type
	 */
	public void setStorageType( String tbname, MTStorageType st ) {
		// Keys are uppercased to match getStorageType.
		tableStorageLookup.put( tbname.toUpperCase(), st );
	}

	/**
	 * Returns the storage type for a specific table
	 * @param tbname
	 * @return
	 * @throws SQLException
	 */
	public MTStorageType getStorageType( String tbname ) throws SQLException {
		// Only the exact lowercase name "maxtable" resolves to MASTER without a query or a cache
		// entry; other spellings go through the lookup below.
		if ( tbname.equals( "maxtable" ) ) {
			return MTStorageType.MASTER;
		}
		// The storage-type selects run against the landlord. The caller's target is restored by
		// popContext() before returning.
		pushContext( MTContext.LANDLORD );
		try {
		tbname = tbname.toUpperCase();
		MTStorageType ret = tableStorageLookup.get( tbname );
		// Lookup order is maxtable, then maxtablecfg, then SYSTEM. The result is cached under the
		// uppercased name even when it is the SYSTEM default.
		if ( ret == null ) {
			Integer tbVal = SQLUtility
					.selectFirstInteger( this, "select storagetype from maxtable where tablename = '<tbname>' ".replaceAll( "<tbname>", tbname ) ); //$NON-NLS-1$ //$NON-NLS-2$
			ret = MTStorageType.getMTStorageType( tbVal );
			if ( ret == null ) {
				tbVal = SQLUtility.selectFirstInteger( this,
						"select storagetype from maxtablecfg where tablename = '<tbname>' ".replaceAll( "<tbname>", tbname ) ); //$NON-NLS-1$ //$NON-NLS-2$
				ret = MTStorageType.getMTStorageType( tbVal );
				if ( ret == null ) {
					ret = MTStorageType.SYSTEM;
				}
			}
			tableStorageLookup.put( tbname, ret );
		}
		return ret;
		} finally {
			popContext();
		}
	}

	/**
	 * Returns the context information associated with a specific SQL statement 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public List<ContextSql> getContextForSql( String sql ) throws SQLException {
		// Maps one statement to the contexts that must run it, and to the SQL each should run,
		// possibly rewritten with a tenantid filter. Entries are returned in execution order.
		List<ContextSql> ret = new LinkedList<ContextSql>();
		AnalyzeSql as = new AnalyzeSql( sql );
		if ( as.getTargetTable() == null ) {
			// not a supported SQL statement type for MT, send to master
			ret.add( new ContextSql( MTContext.MASTER, sql ) );
			return ret;
		}
		// A statement that targets maxtable may change storage types, so every cached type is
		// dropped and re-read on the next lookup.
		if(as.getTargetTable().equals("maxtable")){
			tableStorageLookup.clear();
		}
		MTStorageType storageType = getStorageType( as.getTargetTable() );
		switch ( storageType ) {
		case MASTER:
		case MASTER_WITH_SETUP:
			if ( targetContext != null ) {
				//user specified their own contexts
				if ( as.isInsert() ) {
					//insert statement...
					if ( targetContext.contains( MTContext.MASTER ) ) {
						//only insert to the single master context and isnt propagated out
						ret.add( new ContextSql( MTContext.MASTER, sql ) );
					} else {
						//propagate the insert to all user specified tenant contexts
						ret.addAll( ContextSql.createContexts( targetContext, sql ) );
					}
				} else if ( as.isUpdate() ) {
					//copy the master rows into the other target contexts, then apply the update there
					List<MTContext> targetList = targetContext;
					// Master rows carry tenantid 0, so the master update is limited to them, and
					// MASTER is removed from the contexts that receive the copy.
					if ( targetContext.contains( MTContext.MASTER ) ) {
						//update in user specified masters context
						ret.add( new ContextSql( MTContext.MASTER, as.appendWhere( "tenantid = 0" ) ) ); //$NON-NLS-1$
						//remove master from the list of tenants to update
						targetList = new LinkedList<MTContext>( targetContext );
						targetList.remove( MTContext.MASTER );
					}
					// Each remaining target first gets a copy of the matching master rows, then
					// the original update. Example for table asset with "where status = 'A'":
					// insert into asset (cols) select cols from asset where status = 'A' and
					// tenantid = 0 and not exists (...), followed by the update itself.
					if ( !targetList.isEmpty() ) {
						// first get a list of the persistent columns from maxattribute
						String targetTable = as.getTargetTable();
						String query = "select columnname from maxattribute where objectname = '<TBNAME>' and persistent = 1 order by attributeno".replaceAll( "<TBNAME>", targetTable.toUpperCase() ); //$NON-NLS-1$ //$NON-NLS-2$
						List<String> cols = SQLUtility.listAllStrings( this, query );
						// The same persistent-column list, in attributeno order, is used for both
						// the insert and the select, so the column positions line up.
						String columns = StringUtility.createCommaString( cols ).toLowerCase();
						String whereClause = as.getUpdateWhere();
						if ( whereClause == null ) {
							whereClause = "tenantid = 0"; //$NON-NLS-1$
						} else {
							whereClause = whereClause + " and tenantid = 0"; //$NON-NLS-1$
						}
						// uniqueID must be found in maxtable or maxtablecfg, because it is
						// lowercased just below.
						String uniqueID = getUniqueIDColumn( targetTable );
						String moreWhere = " and not exists (select 1 from <TBNAME> ex where ex.<UNIQUEID> = <TBNAME>.<UNIQUEID> and ex.tenantid != 0)" //$NON-NLS-1$
								.replaceAll( "<TBNAME>", targetTable.toLowerCase() ) //$NON-NLS-1$
								.replaceAll( "<UNIQUEID>", uniqueID.toLowerCase() ); //$NON-NLS-1$
						StringBuffer insertSql = new StringBuffer();
						insertSql.append( "insert into " ).append( targetTable ).append( " (" ).append( columns ).append( ") " ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
								.append( "select " ).append( columns ).append( " from " ).append( targetTable ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								.append( " where " ).append( whereClause ).append( moreWhere ); //$NON-NLS-1$
						ret.addAll( ContextSql.createContexts( targetList, insertSql.toString() ) );
						for ( MTContext m : targetList ) {
							//now apply the requested update
							ret.add( new ContextSql( m, sql ) );
						}
					}
				} else {
					//delete, perform on all user contexts (even master)
					for ( MTContext t : targetContext ) {
						// Reached for every statement that is neither an insert nor an update, and
						// it runs on every user-specified context, MASTER included.
						ret.add( new ContextSql( t, as.appendWhere( "tenantid = " + t.getTenantID() ) ) ); //$NON-NLS-1$
					}
				}
			} else {
				if ( as.isInsert() ) {
					ret.add( new ContextSql( MTContext.MASTER, sql ) ); // only push the change to the master
				} else {
					//update master record and all matching tenant records
					ret.add( new ContextSql( MTContext.MASTER, as.appendWhere( "tenantid = 0" ) ) ); //$NON-NLS-1$
					// getTenantContexts() includes LANDLORD, so the landlord rows with its tenant
					// id are updated too.
					for ( MTContext m : getTenantContexts() ) {
						ret.add( new ContextSql( m, as.appendWhere( "tenantid = " + m.getTenantID() ) ) ); //$NON-NLS-1$
					}
				}
			}
			break;
		case SYSTEM_RESOURCE:
			ret.add( new ContextSql( MTContext.LANDLORD, sql ) );
			break;
		case TENANT:
			// A HashSet drops duplicate targets, so no order between contexts is guaranteed.
			Collection<MTContext> contexts = new HashSet<MTContext>();
			if ( targetContext != null ) {
				//within a context level... use those
				contexts.addAll( targetContext );
			} else {
				//otherwise, target the landlord
				contexts.add( MTContext.LANDLORD );
			}
			//the master is not a tenant
			contexts.remove( MTContext.MASTER );
			if ( as.isInsert() ) {
				//push the insert to each tenant context
				ret.addAll( ContextSql.createContexts( contexts, sql ) );
			} else {
				//update specific tenant means of tenant context
				for ( MTContext m : contexts ) {
					ret.add( new ContextSql( m, as.appendWhere( "tenantid = " + m.getTenantID() ) ) ); //$NON-NLS-1$
				}
			}
			break;
		case TENANT_MONITOR:
			// Unlike TENANT, MASTER is not removed here, and with no target set the statement goes
			// to every context.
			Collection<MTContext> ltcontexts = new HashSet<MTContext>();
			if ( targetContext != null ) {
				//within a context level... use those
				ltcontexts.addAll( targetContext );
			} else {
				//if no context set, target all contexts
				ltcontexts.addAll( getAllContexts() );
			}
			if ( as.isInsert() ) {
				//only push the change to the requested contexts
				ret.addAll( ContextSql.createContexts( ltcontexts, sql ) );
			} else {
				//update to specified tenant records of the context tenants
				for ( MTContext m : ltcontexts ) {
					ret.add( new ContextSql( m, as.appendWhere( "tenantid = " + m.getTenantID() ) ) ); //$NON-NLS-1$
				}
			}
			break;
		case TEMPLATE:
		case TEMPLATE_WITH_SETUP:
			if ( targetContext != null ) {
				//user specified their own contexts
				if ( as.isInsert() ) {
					//propagate the insert to all user specified tenant contexts
					ret.addAll( ContextSql.createContexts( targetContext, sql ) );
				} else {
					//template tables behave as tenant tables at this point
					//update specific tenant means of tenant context
					for ( MTContext m : targetContext ) {
						ret.add( new ContextSql( m, as.appendWhere( "tenantid = " + m.getTenantID() ) ) ); //$NON-NLS-1$
					}
				}
			} else {
				//apply on the master
				ret.add( new ContextSql( MTContext.MASTER, sql ) );
				//templates propagate to same table in all tenant contexts
				ret.addAll( ContextSql.createContexts( getTenantContexts(), sql ) );
			}
			break;
		case SYSTEM:
		default:
			ret.add( new ContextSql( MTContext.LANDLORD, sql ) );
		}
		return ret;
	}
	
	private String getUniqueIDColumn( String tableName ) throws SQLException {
		String uniqueIDColName = SQLUtility.selectFirstString( this, "select uniquecolumnname from maxtable where tablename = '<table>' ".replaceAll( "<table>", tableName.toUpperCase() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty column name counts as missing, and the result is null when neither table has
		// one.
		if ( uniqueIDColName == null || uniqueIDColName.equals( "" ) ) { //$NON-NLS-1$
			uniqueIDColName = SQLUtility.selectFirstString( this,
					"select uniquecolumnname from maxtablecfg where tablename = '<table>' ".replaceAll( "<table>", tableName.toUpperCase() ) ); //$NON-NLS-1$ //$NON-NLS-2$
			if ( uniqueIDColName == null || uniqueIDColName.equals( "" ) ) { //$NON-NLS-1$
				uniqueIDColName = null;
			}
		}
		return uniqueIDColName;
	}
	
	public MTContext getContextForQuery( String sql ) throws SQLException {
		// Only the first target context is used for queries. sql is not examined.
		if ( targetContext != null ) {
			return targetContext.get( 0 );
		} else {
			return MTContext.LANDLORD;
		}
	}

	private void setContextLandlord() {
		setContext( MTContext.LANDLORD );
	}

	/**
	 * Returns a complete set of the tenant contexts
	 * @return
	 */
	public Set<MTContext> getTenantContexts() {
		// Live key set, which includes LANDLORD; changes to the map show through it.
		return tenantConnections.keySet();
	}

	/**
	 * Returns a complete set of all contexts (landlord, master, and all tenants)
	 * @return
	 */
	public Set<MTContext> getAllContexts() {
		return ContextConnectionLookup.keySet();
	}

	/**
	 * Specifies the target context 
	 * @param c
	 */
	public void setTargetContexts( Collection<MTContext> c ) {
		// A List is kept as given, without copying, so later changes to the caller's list change
		// the target. Any other collection, such as the live key sets passed for "tenants" and
		// "all", is copied.
		if ( c == null ) {
			targetContext = null;
		} else if ( c instanceof List ) {
			targetContext = (List<MTContext>) c;
		} else {
			targetContext = new LinkedList<MTContext>( c );
		}
	}

	/**
	 * Specifies a single target context, or clears it when null
	 * @param c
	 */
	public void setTargetContext( MTContext c ) {
		if ( c == null ) {
			targetContext = null;
		} else {
			targetContext = new LinkedList<MTContext>();
			targetContext.add( c );
		}
	}

	/**
	 * Returns the target context
	 * @return
	 */
	public List<MTContext> getTargetContext() {
		return targetContext;
	}

	/**
	 * Sets the target contexts based on the named target context
	 * @param context
	 */
	public void setTargetContextByName( String context ) {
		if ( context == null || context.equals( "default" ) ) { //$NON-NLS-1$
			setTargetContext( null );
		} else if ( context.equals( "master" ) ) { //$NON-NLS-1$
			setTargetContext( MTContext.MASTER );
		} else if ( context.equals( "landlord" ) ) { //$NON-NLS-1$
			setTargetContext( MTContext.LANDLORD );
		} else if ( context.equals( "tenants" ) ) { //$NON-NLS-1$
			setTargetContexts( getTenantContexts() );
		} else if ( context.equals( "all" ) ) { //$NON-NLS-1$
			setTargetContexts( getAllContexts() );
		} else {
			// A code that matches no tenant leaves the current target unchanged.
			for ( MTContext mtc : getTenantContexts() ) {
				if ( mtc.getTenantCode().equals( context ) ) {
					setTargetContext( mtc );
					return;
				}
			}
		}
	}

	/**
	 * Sets the target context to the context specified (previous context is saved)
	 * @param context
	 * @throws SQLException
	 */
	public void pushContext( MTContext context ) throws SQLException {
		List<MTContext> list = new LinkedList<MTContext>();
		list.add( context );
		pushContext( list );
	}

	/**
	 * Sets the target contexts to the list specified (previous context is saved)
	 * @param contextList
	 * @throws SQLException
	 */
	public void pushContext( List<MTContext> contextList )  throws SQLException {
		// The current target, even when null, is saved on every push and restored by the
		// matching pop.
		contextStack.push( getTargetContext() );
		setTargetContexts( contextList );
	}

	/**
	 * Returns to the prior context
	 * @throws SQLException
	 */
	public void popContext() throws SQLException {
		List<MTContext> context = null;
		if ( !contextStack.isEmpty() ) {
			context = contextStack.pop();
		}
		setTargetContexts( context );
	}

	@Override
	public void setNetworkTimeout( Executor executor, int milliseconds )
            throws SQLException {
		//NOOP		
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		// -1 is returned because network timeouts are not applied; setNetworkTimeout does nothing.
		return -1;
	}

	@Override
	public void setSchema( String schema ) throws SQLException {
		//NOOP
	}

	@Override
	public String getSchema() throws SQLException {
		return null;
	}

	@Override
	public void abort( Executor executor ) throws SQLException {
		//NOOP
	}
}
