/*
 * Runs a set of consistency checks over the object structure and integration metadata tables and
 * returns every finding in one resource. handleRequest borrows a database connection under the
 * system user's connection key, passes that one connection to ten check methods in turn, stores
 * each returned collection under its own property, and frees the connection in a finally block.
 * Each check runs a fixed select, turns every result row into a resource holding a problem
 * description, the names involved and a suggested SQL statement as text, and wraps any
 * SQLException in an MXSystemException carrying the vendor error code. The suggested statements
 * are only stored as strings; nothing here runs them.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OSCacheAnalyzerHandler extends BaseResourceHandler
{
	public OSCacheAnalyzerHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(final ResourceContext resCtx, final BusRequest request) throws MXException,
            RemoteException
	{
		// Starts as null so the finally block frees a connection only once a system user, and so a
		// connection key, has been obtained.
		UserInfo systemUserInfo = null;
	    // Passing false asks for a plain resource; the stable paging collection handler passes
	    // true and casts the result to a collection.
	    BusResource map = createThisResource(false);
	    
	    try
	    {
	    	final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
	    	systemUserInfo = secServ.getSystemUserInfo();
	    	// The connection is tied to the system user's connection key, and the finally block
	    	// returns it through that same key rather than by closing the Connection.
	    	Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
	    	// The checks run one after another on the shared connection, each closing its own
	    	// statement before the next starts. If one throws, the later properties are never set
	    	// and the exception leaves the method once the connection is freed.
	    	map.setProperty("spi:osDetailOrphans", findAllOrphanOSDetail(connection));
	    	map.setProperty("spi:osDetailsNoHeader", findAllDetailsNoHeader(connection));
	    	map.setProperty("spi:osHeaderNoDetails", findAllHeaderNoDetails(connection));
	    	map.setProperty("spi:osNoPrimaryObject", findAllNoPrimaryObject(connection));
	    	map.setProperty("spi:osColsOrphans", findAllOrphanOSCols(connection));
	    	map.setProperty("spi:osColsNoDetails", findAllColsNoDetails(connection));
	    	map.setProperty("spi:osEntServiceNoInt", findAllEntServiceNoInt(connection));
	    	map.setProperty("spi:osExtSystemNoEntService", findAllExtSystemNoEntService(connection));
	    	map.setProperty("spi:osPubChannelNoInt", findAllPubChannelNoInt(connection));
	    	map.setProperty("spi:osExtSystemNoPubChannel", findAllExtSystemNoPubChannel(connection));
	    }
	    finally
	    {
	    	// Stays null when the security lookup or getSystemUserInfo failed, and then there is
	    	// no key to free.
	    	if (systemUserInfo != null)
	    	{
	    		MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
	    	}
	    }
	    
		return map;
	}
		
	/**
	 * Reports detail rows whose objectname has no row in maxobject, one resource per row, ordered
	 * by structure and object name. For example, a detail row (MYOS, FOO) with no FOO in maxobject
	 * yields one resource with objectStructureName MYOS and objectName FOO. No matching rows yield
	 * an empty collection.
	 */
	private BusResourceCollection findAllOrphanOSDetail(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select intobjectname, objectname from maxintobjdetail where objectname not in ( select objectname from maxobject) order by intobjectname, objectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				String objectName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJDETAIL table but missing in Maximo DD (MAXOBJECT)");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:objectName",  objectName);
				// The suggested statement targets the whole structure by its name across five
				// tables, not just the one detail row.
				orphan.setProperty("spi:probableResolution",  "delete from maxintobject,maxintobjdetail,maxintobjcols,maxintobjalias,maxintobjapp where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			// The numeric vendor error code becomes the single message parameter for the
			// system/sql message.
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			// A failure while closing is ignored so it cannot hide the returned result or the
			// SQLException already being thrown. Closing the statement also closes its result set,
			// as JDBC requires.
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports column rows whose object and attribute pair has no matching row in maxattribute. The
	 * correlated NOT EXISTS matches on both objectname and attributename, and DISTINCT collapses
	 * duplicate triples. For example, a column STATUSX on FOO in structure MYOS with no
	 * FOO.STATUSX attribute is reported once.
	 */
	private BusResourceCollection findAllOrphanOSCols(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select distinct intobjectname, objectname, name from maxintobjcols m where not exists (select 1 from maxattribute a where a.objectname = m.objectname and a.attributename = m.name) order by intobjectname, objectname, name");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				String objectName = rs.getString(2);
				String attrName = rs.getString(3);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJCOLS table but missing in Maximo DD (MAXATTRIBUTE)");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:objectName",  objectName);
				orphan.setProperty("spi:attributenameName",  attrName);
				// This suggestion is keyed on attribute and object name only, so it names that
				// column in every structure that uses the pair, not only osName.
				orphan.setProperty("spi:probableResolution",  "delete from maxintobjcols where name = '" + attrName + "' and objectname = '" + objectName + "'");			
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports structure names that appear in maxintobjdetail but have no header row in
	 * maxintobject. DISTINCT makes a structure with many orphaned detail rows appear only once.
	 */
	private BusResourceCollection findAllDetailsNoHeader(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select distinct(intobjectname) from maxintobjdetail where intobjectname not in ( select intobjectname from maxintobject) order by intobjectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJDETAIL table but missing in MAXINTOBJECT");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:probableResolution",  "delete from maxintobjdetail,maxintobjcols,maxintobjalias where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports headers in maxintobject with no detail rows at all; such a structure is also
	 * reported by findAllNoPrimaryObject, since it has no top-level detail either.
	 */
	private BusResourceCollection findAllHeaderNoDetails(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select intobjectname from maxintobject where intobjectname not in ( select distinct(intobjectname) from maxintobjdetail) order by intobjectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJECT table but missing in MAXINTOBJDETAIL");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:probableResolution",  "delete from maxintobject" + " where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports headers whose details include no top-level row, where a parentobjid of null or 0
	 * both count as top level. For example, structure MYOS whose only details have parentobjid 5
	 * and 7 is reported here but not by findAllHeaderNoDetails.
	 */
	private BusResourceCollection findAllNoPrimaryObject(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select intobjectname from maxintobject where intobjectname not in ( select distinct(intobjectname) from maxintobjdetail where parentobjid is null or parentobjid = 0) order by intobjectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJECT table but MAXINTOBJDETAIL missing primary object (parentobjid = 0)");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:probableResolution",  "delete from maxintobject,maxintobjdetail,maxintobjcols,maxintobjalias,maxintobjapp where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports column rows whose structure and object pair has no detail row. GROUP BY collapses
	 * them to one row per pair, so three columns of object FOO in structure MYOS with no (MYOS,
	 * FOO) detail produce one resource.
	 */
	private BusResourceCollection findAllColsNoDetails(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select intobjectname, objectname from maxintobjcols m where not exists (select 1 from maxintobjdetail a where a.objectname = m.objectname and a.intobjectname = m.intobjectname) group by intobjectname, objectname order by intobjectname, objectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				String objectName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJCOLS table but missing in MAXINTOBJDETAIL");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:objectName",  objectName);
				// Unlike the suggestion in findAllOrphanOSCols, this one is scoped to the
				// structure as well as the object.
				orphan.setProperty("spi:probableResolution",  "delete from maxintobjcols where intobjectname = '" + osName + "' and objectname = '" + objectName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	@SuppressWarnings("unused")
	private BusResourceCollection findAllDetailsNoCols(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select intobjectname, objectname from maxintobjdetail m where not exists (select 1 from maxintobjcols a where a.objectname = m.objectname and a.intobjectname = m.intobjectname) order by intobjectname, objectname");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String osName = rs.getString(1);
				String objectName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Record exists in MAXINTOBJDETAIL table but missing in MAXINTOBJCOLS");
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:objectName",  objectName);				
				orphan.setProperty("spi:probableResolution",  "Not a problem but check " + osName + " to see why it does not have columns");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports rows in maxifacein, ordered by service name, whose intobjectname has no header in
	 * maxintobject.
	 */
	private BusResourceCollection findAllEntServiceNoInt(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select ifacename, intobjectname from maxifacein where intobjectname not in ( select intobjectname from maxintobject) order by ifacename");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String ifaceName = rs.getString(1);
				String osName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Enterprise Services defined in the MAXIFACEIN table uses a valid Intobjectname value (MAXINTOBJECT)");
				orphan.setProperty("spi:enterpriseService", ifaceName);
				orphan.setProperty("spi:objectStructureName", osName);
				// The suggestion is keyed on the structure name, so it covers every service row
				// that references that structure, not only ifaceName.
				orphan.setProperty("spi:probableResolution",  "delete from maxifacein where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Reports external system assignments in maxextifacein whose service name has no row in
	 * maxifacein; the suggestion is keyed on both the service and the external system name.
	 */
	private BusResourceCollection findAllExtSystemNoEntService(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select extsysname, ifacename from maxextifacein where ifacename not in ( select ifacename from maxifacein) order by ifacename");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{				
				String extSystem = rs.getString(1);
				String ifaceName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Verify that the Enterprise Services deployed to an External System is a valid Enterprise Service");
				orphan.setProperty("spi:enterpriseService", ifaceName);
				orphan.setProperty("spi:externalSystem", extSystem);
				orphan.setProperty("spi:probableResolution",  "delete from maxextifacein where ifacename = '" + ifaceName + "' and extsysname = '" + extSystem + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Same check as findAllEntServiceNoInt, applied to maxifaceout.
	 */
	private BusResourceCollection findAllPubChannelNoInt(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select ifacename, intobjectname from maxifaceout where intobjectname not in ( select intobjectname from maxintobject) order by ifacename");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String ifaceName = rs.getString(1);
				String osName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Publish Channel defined in the MAXIFACEIN table uses a valid Intobjectname value (MAXINTOBJECT)");
				orphan.setProperty("publishChannel", ifaceName);
				orphan.setProperty("spi:objectStructureName", osName);
				orphan.setProperty("spi:probableResolution",  "delete from maxifaceout where intobjectname = '" + osName + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
	
	/**
	 * Same check as findAllExtSystemNoEntService, applied to maxextifaceout against maxifaceout.
	 */
	private BusResourceCollection findAllExtSystemNoPubChannel(Connection con) throws MXException
	{
		PreparedStatement stmt = null;
		
		try 
		{
			stmt = con.prepareStatement("select extsysname, ifacename from maxextifaceout where ifacename not in ( select ifacename from maxifaceout) order by ifacename");
			
			ResultSet rs = stmt.executeQuery(); 
			BusResourceCollection orphans = new BusResourceCollection();
			
			while (rs.next()) 
			{
				String extSystem = rs.getString(1);
				String ifaceName = rs.getString(2);
				
				BusResource orphan = new BusResource();
				orphans.addResource(orphan);
				orphan.setProperty("spi:problemDefinition", "Verify that the Publish Channel deployed to an External System is a valid Publish Channel");
				orphan.setProperty("spi:enterpriseService", ifaceName);
				orphan.setProperty("spi:externalSystem", extSystem);
				orphan.setProperty("spi:probableResolution",  "delete from maxextifaceout where ifacename = '" + ifaceName + "' and extsysname = '" + extSystem + "'");
			}
			
			return orphans;
		} 
		catch (SQLException e) 
		{
			Object[] p = { new Integer(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", p, e);
		} 
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) 
			{ 
				//Ignore 
			}
		}
	}
}
