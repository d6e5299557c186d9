/*
 * A mutable holder for the metadata of one feature class. Its setters copy values into fields, and
 * five of the string setters normalise case, with two also trimming, so later lookups can compare
 * on one form. toString writes every field as labelled text lines. It adds the version name,
 * derived from sdeOwner, only when isVersioned is true.
 */
package psdi.appng.mbo.helper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import psdi.appng.util.SpatialLogger;

/**
 * Holds metadata for one feature class. The unique column, object owner, object name, dblink and
 * geometry column are stored upper-cased. Name, owners, view and database name are kept exactly as
 * given.
 */
public class FeatureClassInfo
{
	/**
	 * The setter stores the caller's collection itself, and the getter returns that same
	 * reference, so a change made through either side is seen by both.
	 */
	private Collection<String > keyAttributes;
	private String name;
	private String sdeOwner;
	private String sdeMasterOwner;
	private String uniqueColumnName;
	private String objectOwner;
	private String objectName;
	private String multiVersionViewName;
	private String dblink;
	/**
	 * An int field, so it reads 0 until setRegistrationID is called, and toString prints that 0.
	 */
	private int registrationId;
	private String geometryColumnName;
	private int databaseSpatialReferenceID;
	private int spatialReferenceID;
	private String databaseName;
	/**
	 * Boolean objects rather than primitives, so each flag has three states: true, false or null
	 * for unset.
	 */
	private Boolean isVersioned;
	private String storageType;
	private Boolean isStorageTypeSupported;
	private int objectFlags;
	/**
	 * Stays null until the first setRemoteObjectPath call creates it.
	 */
	private Map<String, String> remoteObjects;
	
	public Collection<String > getKeyAttributes()
	{
		return keyAttributes;
	}
	public void setKeyAttributes(Collection<String > keyAttributes)
	{
		this.keyAttributes = keyAttributes;
	}

	public void setUniqueColumnName( String uniqueColumnName )
	{
		// A null value stays null. The value is upper-cased but not trimmed.
		this.uniqueColumnName = uniqueColumnName == null ? null : uniqueColumnName.toUpperCase();		
	}
	public String getUniqueColumnName()
	{
		return this.uniqueColumnName;
	}

	public void setObjectOwner( String objectOwner )
	{
		// Upper-cased and then trimmed, for example " sde " becomes "SDE".
		this.objectOwner = objectOwner == null ? null : objectOwner.toUpperCase().trim();		
	}
	public String getObjectOwner()
	{
		return this.objectOwner;
	}

	public void setObjectName( String objectName )
	{
		// The same rule as the owner: upper-cased, then trimmed, so " parcels " becomes "PARCELS".
		// Null stays null.
		this.objectName = objectName == null ? null : objectName.toUpperCase().trim();		
	}
	public String getObjectName()
	{
		return objectName;
	}
	
	public void setDblink(String dblink)
	{
		// Upper-cased only, so surrounding spaces are kept.
		this.dblink = dblink == null ? null : dblink.toUpperCase();
	}
	public String getDblink()
	{
		return dblink;
	}

	public void setRegistrationID( int registrationID )
	{
		this.registrationId = registrationID;
	}
	public int getRegistrationID()
	{
		return registrationId;
	}

	public void setGeometryColumnName( String geometryColumnName )
	{
		// Upper-cased but not trimmed, so "shape " is stored as "SHAPE ".
		this.geometryColumnName = geometryColumnName == null ? null : geometryColumnName.toUpperCase();		
	}
	public String getGeometryColumnName()
	{
		return geometryColumnName;
	}

	public void setSpatialReferenceID( int spatialReferenceID )
	{
		this.spatialReferenceID = spatialReferenceID;
	}
	public int getSpatialReferenceID()
	{
		return spatialReferenceID;
	}

	/**
	 * Kept as its own value apart from spatialReferenceID. Neither setter changes or checks the
	 * other.
	 */
	public void setDatabaseSpatialReferenceID( int databaseSpatialReferenceID )
	{
		this.databaseSpatialReferenceID = databaseSpatialReferenceID;
	}
	public int getDatabaseSpatialReferenceID()
	{
		return databaseSpatialReferenceID;
	}

	public void setDatabaseName( String databaseName )
	{
		// Stored exactly as given. Leaving it null keeps its line out of toString.
		this.databaseName = databaseName;
	}
	public String getDatabaseName()
	{
		return databaseName;
	}

	public String getName()
	{
		return name;
	}
	public void setName( String name )
	{
		this.name = name;
	}
	public String getSdeOwner()
	{
		return sdeOwner;
	}
	public void setSdeOwner( String sdeOwner )
	{
		this.sdeOwner = sdeOwner;
	}
	public String getSdeMasterOwner()
	{
		return sdeMasterOwner;
	}
	public void setSdeMasterOwner( String sdeMasterOwner )
	{
		this.sdeMasterOwner = sdeMasterOwner;
	}
	
	public String getMultiVersionViewName()
	{
		return multiVersionViewName;
	}
	public void setMultiVersionViewName( String multiVersionViewName )
	{
		this.multiVersionViewName = multiVersionViewName;
	}
	
	/**
	 * Null means not set. toString omits this line while it is null.
	 */
	public Boolean isVersioned()
	{
		return isVersioned;
	}
	
	public void setIsVersioned(Boolean isVersioned) {
		this.isVersioned =  isVersioned;
	}
	
	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}
	
	public String getStorageType() {
		return this.storageType;
	}
	
	public void setIsStorageTypeSupported(Boolean isStorageTypeSupported) {
		this.isStorageTypeSupported = isStorageTypeSupported;	
	}
	
	public Boolean isStorageTypeSupported() {
		return this.isStorageTypeSupported;	
	}
	
	public void setObjectFlags(int objectFlags)	{
		this.objectFlags = objectFlags;
	}
	
	public int getObjectFlags()	{
		return this.objectFlags;
	}
	
	/**
	 * Example: an owner of "GIS" gives "GIS.DEFAULT".
	 */
	public String getVersionName() throws RemoteException
	{
		// The owner is joined by plain string concatenation, so a null sdeOwner gives
		// "null.DEFAULT".
		return getSdeOwner()+".DEFAULT";
	}

	public void setRemoteObjectPath(String remoteObjectName, String path)
	{
		// The map is created on the first put. Putting an existing name replaces its path.
		if( remoteObjects == null )
			remoteObjects = new HashMap<String, String>();
		// A HashMap, so a null name or a null path is accepted. A stored null path reads back the
		// same as an absent name.
		remoteObjects.put(remoteObjectName, path);		
	}
	
	public String getRemoteObjectPath(String remoteObjectName)
	{
		// Returns null when no path was ever set or the name is absent.
		return remoteObjects != null ? remoteObjects.get(remoteObjectName)  : null;
	}
	
	@Override
	public String toString()
	{
		// The text starts and ends with three newlines. Null string fields print as "null", except
		// the two fields checked below.
		StringBuilder result = new StringBuilder();		
		result.append("\n\n\n");
        result.append("Feature class " + name + " information:\n\n");
        result.append("name: " + name + "\n");
        result.append("sdeOwner: " + sdeOwner + "\n");
        result.append("uniqueColumnName: " + uniqueColumnName +"\n");
        result.append("objectOwner: " + objectOwner +"\n");
        result.append("sdeMasterOwner: " + sdeMasterOwner +"\n");
        result.append("objectName: " + objectName +"\n");
        result.append("multiVersionViewName: " + multiVersionViewName +"\n");
        result.append("dblink: " + dblink +"\n");
        result.append("registrationId: " + registrationId +"\n");
        result.append("geometryColumnName: " + geometryColumnName +"\n");
        result.append("spatialReferenceID: " + spatialReferenceID+ "\n");
        result.append("databaseSpatialReferenceID: "
                + databaseSpatialReferenceID+ "\n");
        result.append("storageType: "
                + storageType + "\n");
        result.append("isStorageTypeSupported: "
                + isStorageTypeSupported + "\n");
        result.append("objectFlags: "
                + objectFlags + "\n");
        // databaseName and isVersioned appear only when non-null.
        if(databaseName!=null)
        	result.append("databaseName: " + databaseName + "\n");
        if(isVersioned!=null)
        	result.append("isVersioned: " + isVersioned + "\n");
        // getVersionName declares RemoteException, so the versionName line sits inside this try.
        try
        {
        	// The null check comes first because unboxing a null Boolean would throw.
        	if(isVersioned!=null && isVersioned){
        		 result.append("versionName: " + getVersionName() + "\n");    		 
        	}

		} catch (RemoteException e)
		{
			// The exception is logged and not rethrown, so toString still returns the text built
			// so far plus the closing newlines.
			SpatialLogger.getLogger().error(e);
		}
        result.append("\n\n\n");
 
		return result.toString();
	}
}
