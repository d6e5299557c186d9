package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.tivoli.maximo.optimization.adapter.MXOptimizationModelAdapter;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.odm.deployment.IloOdmApplication;
import ilog.odm.deployment.IloOdmApplicationKey;
import ilog.odm.deployment.IloOdmDeploymentSettings;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase;
import ilog.odm.deployment.IloOdmServer;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.utils.IloCredential;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerInfo;
import psdi.server.MaximoThread;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Imports the optimization application packages bundled under /mxodmepackages/ into MXODMAPPPKG,
 * deploys them to an optimization server, and runs solves from an extracted runtime copy. The
 * folder names and the service cache are static, so all instances in one JVM share them.
 */
public class ODMEOptimizationService 
{
	private static final String MXODMEPACKAGES="/mxodmepackages/";
	private static String currentDeployFolder = null;
	private static String currentRuntimeFolder = null;	
	/**
	 * Cache of initialized services keyed by ODM application id, not name. Every access
	 * synchronizes on the map itself.
	 */
	private static HashMap<String, MXODMService> odmServiceMap = new HashMap<String, MXODMService>();
	
	public MboSetRemote getMboSet(String name, UserInfo info) throws MXException, RemoteException 
	{
		return MXServer.getMXServer().getMboSet(name, info);
	}
	
	/**
	 * Every logging path reads this without a null check, so setServiceLogger must be called
	 * before init or before any method that can log.
	 */
	private MXLogger mxLogger=null;
	
	
	/**
     * Return the service logger
     */
	public MXLogger getServiceLogger()
	{
		return mxLogger;
	}
	
	/**
     * Set the service logger to the specified object.
     */
    public void setServiceLogger(MXLogger logger)
    {
    	this.mxLogger = logger;
    }
	    
    /**
     * Returns at once; the import runs on its own thread once the server reports running.
     */
    public void init()
    {
    	// Start dedicated thread to import optimization application packages into maximo database upon startup.
    	new OptimizationPackageImportThread().start();    	
    }    
    
    public MXServer getMXServer() throws RemoteException
    {
		return MXServer.getMXServer();    	
    }
	    
    protected boolean isReady()
    {
    	try
    	{
    		MXServerInfo serverInfo = MXServerInfo.getMXServerInfo();
    		return serverInfo.isRunning();
    	}
    	catch (RemoteException e)
    	{
    		return false;
    	}
    }
    
    class OptimizationPackageImportThread extends MaximoThread 
    {
      public OptimizationPackageImportThread() { super("OptimizationPackageImportThread"); }

      /**
       * Polls every 10 seconds until the server is running. An interrupt ends the wait only when
       * the thread is marked for shutdown; otherwise polling continues. Any failure during the
       * import is logged and ends the thread without a retry.
       */
      public void run() 
      {                  
        try 
        {                        		                   		  
          // wait until maximo server is ready.
          for (;;) 
          {
              if (isReady()) 
                break;

              try 
              {
                Thread.sleep(10000);
              } 
              catch (InterruptedException exception) 
              {
                if (isMarkedForShutDown()) 
                  return;
              }
          }
                    
          // Shutdown is checked once more after the server is ready, before the database is
          // touched.
          if (isMarkedForShutDown()) 
            return;
          
          
          // read odm application package info from database
          HashMap<String, Date> optimizationPackageMap = new HashMap<String, Date>();
          optimizationPackageMap = getOptimizationPackageInfoFromDB();
          // find what odm application packages is new or updated. 
          HashMap<String, Date> newOptimizationPackageMap = new HashMap<String, Date>();
          // Only applications that already have a MXODMAPPPKG row are compared, so a package in
          // the jar with no row is not imported here.
          newOptimizationPackageMap = getNewOptimizationPackagesToUpdate(optimizationPackageMap);
          // now update those odm application packages into maximo database                    
          updateOptimizationPackages(newOptimizationPackageMap);          
        
        } 
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	if (getServiceLogger().isErrorEnabled())
        	{        		
        		getServiceLogger().error(ex);
        	}        	
        }    
      }    
    }
       
    /**
     * Read odm application package info from database table((MXODMAPPPKG)
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    protected HashMap<String, Date> getOptimizationPackageInfoFromDB() throws RemoteException, MXException 
    {    	    	
    	HashMap<String, Date> optimizationPackageMap = new HashMap<String, Date>();
    	
    	// No where clause, so every row is read; if two rows share a name, the later one wins in
    	// the map.
    	MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", MXServer.getMXServer().getSystemUserInfo());
    	
    	MboRemote mxOdmAppPkg = null;
    	
    	int i=0;
    	// getMbo returns null past the last row, which ends the loop.
    	while((mxOdmAppPkg = mxOdmAppPkgSet.getMbo(i++)) != null)
    	{
    		optimizationPackageMap.put(mxOdmAppPkg.getString("ODMAPPNAME"),
    				mxOdmAppPkg.getDate("LASTMODIFIED"));
    	}    	
    	    
		return optimizationPackageMap;
    }
    
    
    /**
     * Method to find what optimizationpackages from the optimization package map read from
     * maximo database is older then the new package info available. 
     * @param packageMapFromDB - MXODMAPPPKG
     * @return - application name, lastmodifieddata map
     */
    protected HashMap<String, Date> getNewOptimizationPackagesToUpdate(HashMap<String, Date> packageMapFromDB) 
    {
    	// Timestamps are compared at whole-second precision, so a jar resource and a database date
    	// that differ only in milliseconds count as equal. A null database date always marks the
    	// package for update. A name with no matching resource is skipped. Any other exception stops
    	// the scan and returns only the names collected so far.
    	HashMap<String, Date> newOptimizationPackageMap = new HashMap<String, Date>();
    			
    	try
    	{    	    
    		Iterator<String> appNameIterator = packageMapFromDB.keySet().iterator();
    		while(appNameIterator.hasNext())
    		{
    			String appName = appNameIterator.next();
    			URL appZipResourceURL = getClass().getResource(getMXODMEPackage(appName));    			
    			if (appZipResourceURL == null)
    				continue;
    			// This jar resource timestamp is also what gets stored as LASTMODIFIED, so later
    			// startups compare against the same source.
    			long lastModified = appZipResourceURL.openConnection().getLastModified();
    			Date lastModifiedDateFromDB = packageMapFromDB.get(appName);    			
    			long lastModifiedDateFromDBInSeconds = lastModifiedDateFromDB == null ? 0L : getModifiedDateInSeconds(lastModifiedDateFromDB);
    			long lastModifiedInSeconds = getModifiedDateInSeconds(new Date(lastModified));
    			
    			if (lastModifiedDateFromDB == null)
    			{
    				// package is not found in the files in database. so add it into return new package map
    				newOptimizationPackageMap.put(appName, new Date(lastModified));
    			}
    			else if(lastModifiedInSeconds > lastModifiedDateFromDBInSeconds)
    			{ 
					// package found in database is older, so add it into return new package map
    				newOptimizationPackageMap.put(appName, new Date(lastModified));
    			}	           	
    		}      	    
    	}
    	catch(Exception ex)
       	{
           ex.printStackTrace();
           if (getServiceLogger().isErrorEnabled())
           {
               getServiceLogger().error(ex);
           }
       	}
    	    	    	       	    	
    	return newOptimizationPackageMap;
    }
    
    /**
     * Helper method to truncate a date to whole seconds, returned in milliseconds
     * @param modifiedDate
     * @return
     * @throws ParseException
     */
    private long getModifiedDateInSeconds(Date modifiedDate) throws ParseException
    {
    	Locale locale=Locale.getDefault();
    	 
		// Formatting to a seconds-only pattern and parsing back drops the milliseconds:
		// 12:00:05.750 becomes 12:00:05.000, so 1700000005750 turns into 1700000005000. Both steps
		// use the same formatter and the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", DateFormatSymbols.getInstance(locale));

		String modifiedDateAsStr = sdf.format(modifiedDate);
		
		return sdf.parse(modifiedDateAsStr).getTime();
    }
    
    
    /**
     * Method to update the new optimization packages into maximo database.
     * @param newPackageMapFromDB
     * @throws RemoteException
     * @throws MXException
     */
    protected void updateOptimizationPackages(HashMap<String, Date> newPackageMapFromDB) throws RemoteException, MXException
    {
      try
      {
    	// Each name gets a fresh set filtered to that name. Only existing rows are changed; when
    	// no row matches, save runs with nothing pending. An IOException while reading a package
    	// ends the loop, leaving earlier names saved and later ones untouched. MXException
    	// propagates to the caller.
    	Iterator<String> appNameIterator = newPackageMapFromDB.keySet().iterator();
    	while(appNameIterator.hasNext())
    	{
    		String appName = appNameIterator.next();
    		Date lastModified = newPackageMapFromDB.get(appName);
    		
    		// read odm app package as bytes
    		byte[] appPackageAsBytes = getOptimizationAppPackageAsBytes(appName);
    		
    		// now update the info into database.                
    		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
    		MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);

    		SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
    		sqf.setObject(1, "MXODMAPPPKG", "ODMAPPNAME", appName);

    		mxOdmAppPkgSet.setWhere(sqf.format());
    		mxOdmAppPkgSet.reset();

    		// set the package
    		MboRemote mxOdmAppPkg = mxOdmAppPkgSet.getMbo(0);
    		if (mxOdmAppPkg != null) 
    		{                    
    			mxOdmAppPkg.setValue("APPPACKAGE", appPackageAsBytes, MboConstants.NOACCESSCHECK);
    			mxOdmAppPkg.setValue("LASTMODIFIED", lastModified, MboConstants.NOACCESSCHECK);
    		}

    		// now save into database.                     
    		mxOdmAppPkgSet.save();
    		
            if (getServiceLogger().isInfoEnabled())
            {
            	Object[] params = { appName, lastModified };
            	SKDAppService.logDebugStatementForInfo(getServiceLogger(), "optimizationpkgupdated", params);
            }    		
    	} // end of while loop	    		  
      }
      catch(IOException ex)
      {
    	  ex.printStackTrace();
          if (getServiceLogger().isErrorEnabled())
          {
              getServiceLogger().error(ex);
          }    	  
      }
    }
    
    /**
     * Reads the odm application package from jar and returns the contents as byte array.
     * @param appName
     * @throws IOException
     */
    private byte[] getOptimizationAppPackageAsBytes(String appName) throws IOException
    {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();    	
    	
    	InputStream inputStream = getClass().getResourceAsStream(getMXODMEPackage(appName));
        
        int bytesRead;
        byte[] buf = new byte[1024];        
        
        try
        {
        while((bytesRead = inputStream.read(buf)) > 0)
        {
        	bos.write(buf,0,bytesRead);
        }
        }
        finally
        {
        	inputStream.close();
        }
        
        bos.flush();        
        
        byte[] bArray = bos.toByteArray();
        
        bos.close();
        
        return bArray;
    }
       
    
    /**
     * Utility method to write the contents of a stream into a file for further processing.
     * @param file
     * @param inputStream
     * @throws IOException
     */
    private void createFileFromStream(File file, InputStream inputStream) throws IOException
    {
    	  // Copies until read reports no more bytes. With a ZipInputStream that is the end of the
    	  // current entry, not of the whole archive, which lets extractOptimizationAppPackageZip
    	  // call this once per entry.
    	  FileOutputStream fos = null;
          try 
          {
	          fos = new FileOutputStream(file);
	          int bytesRead;
	          byte[] buf = new byte[1024];        
	          while((bytesRead = inputStream.read(buf)) > 0)
	          {
	              fos.write(buf,0,bytesRead);
	          }
	          fos.flush();
          }
          finally
          {
        	  // fos is null when the file could not be opened; that failure is the one to report
        	  if (fos != null)
        	  {
        		  fos.flush();
        		  fos.close();
        	  }
          }
    }
    
    /**
     * Utility method to extract app package from database to a target folder.     
     * @param appName - application which should be extracted.
     * @param folderName - root folder where application zip should be extracted. typically temp folder.
     * @return - location of extracted application package.
     * @throws IOException
     */
    protected String extractOptimizationAppPackage(String appName, String folderName, byte[] appPackageAsBytes) throws IOException
    {
    	String retFolderName = null;
    	    	
		ByteArrayInputStream bis = new ByteArrayInputStream(appPackageAsBytes);
		
		retFolderName = extractOptimizationAppPackageZip(appName, bis, folderName);    		
				
    	return retFolderName;
    }
    
    /**
     * Utility method to extract app package from database to a target folder.     
     * @param appName - application which should be extracted.
     * @param folderName - root folder where application zip should be extracted. typically temp folder.
     * @return - location of extracted application package.
     * @throws IOException
     */
    protected String extractOptimizationAppPackageFromDB(String appName, String folderName) throws IOException
    {    
    	byte[] appPackageAsBytes = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(appPackageAsBytes);
		return extractOptimizationAppPackageZip(appName, bis, folderName);
    }
    
    
    /**
     * Utility method to extract app package present in jar to a target folder.     
     * @param appName - application which should be extracted.
     * @param folderName - root folder where application zip should be extracted. typically temp folder.
     * @return - location of extracted application package.
     * @throws IOException
     */
    protected String extractOptimizationAppPackage(String appName, String folderName) throws IOException
    {    	
    	InputStream is = getClass().getResourceAsStream(getMXODMEPackage(appName));
    	return extractOptimizationAppPackageZip(appName, is, folderName);
    }
    
   
    protected String extractOptimizationAppPackageZip(String appName, InputStream is, String folderName) throws IOException    
    {
    	// Entries are written under folderName/appName, which is also the returned path. For
    	// example, "/tmp/deploy-1700000000000" and "appA" give "/tmp/deploy-1700000000000/appA" on
    	// a system with a "/" separator.
    	String newFolderName = folderName + File.separator + appName;
    	ZipInputStream zis = new ZipInputStream(is);         
        
        for(;;)
        {
        	 ZipEntry zipEntry = zis.getNextEntry();
        	 if (zipEntry == null)
        	 {
        		 break;
        	 }
        	 
        	 String zipEntryName = zipEntry.getName();
        	 boolean isDir = zipEntry.isDirectory();
        	 
        	 if (isDir == true)
        	 {
        	   File f = getZipEntryFile(newFolderName, zipEntryName);
        	   f.mkdirs();
        	 }
        	 else
        	 {
        		 File f = getZipEntryFile(newFolderName, zipEntryName);
        		 // An archive need not list directory entries before their files, so the parent
        		 // path is created for every file.
        		 f.getParentFile().mkdirs();
        		 createFileFromStream(f, zis);        		         		         		
        	 }
        }

        zis.close();
            			      
        return newFolderName;
    }
    
    /**
     * Resolves the entry against the target folder and throws for any entry whose canonical path
     * falls outside it, for example a name with "../" segments; the target folder itself is
     * accepted. Adding the separator before startsWith keeps a sibling such as "/tmp/app2" from
     * counting as inside "/tmp/app".
     */
    private File getZipEntryFile(String folderName, String zipEntryName) throws IOException
    {
    	String basePath = new File(folderName).getCanonicalPath();
    	File f = new File(folderName + File.separator + zipEntryName);
    	String entryPath = f.getCanonicalPath();
    	if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator))
    	{
    		throw new IOException("Zip entry is outside of the target folder: " + zipEntryName);
    	}
    	return f;
    }
    
    
    /**
     * Guards assignments to currentDeployFolder.
     */
    private static Object lockObject = new Object();
    
    /**
     * On the first call this only picks a folder name "<deploy location>-<current millis>" and
     * returns it. Later calls keep that folder unless appName already has a subfolder there. In
     * that case a new timestamped folder is chosen, so each deployment of the same application
     * extracts into an unused location.
     */
    public String getTemporaryDeployFolder(String appName)
    {    	
    	if (currentDeployFolder == null)
    	{
    		synchronized(lockObject)
    		{
    			String deployLocation = OptimizationTempLocation.getTemporaryDeploymentLocation();    	
    			String newDeployLocation = deployLocation + "-" + System.currentTimeMillis();
    			
    			currentDeployFolder =  newDeployLocation;			    		
    		}
    		
    		return currentDeployFolder;    			
    	}    	    	
    	
    	String deployAppFolderName = currentDeployFolder + File.separator + appName; 
    	File f = new File(deployAppFolderName);
    	
    	if(f.exists())
    	{
    		synchronized(lockObject)
    		{
    			String deployLocation = OptimizationTempLocation.getTemporaryDeploymentLocation();    	
    			String newDeployLocation = deployLocation + "-" + System.currentTimeMillis();
    			
    			currentDeployFolder =  newDeployLocation;			    		
    		}    		    		
    	}
    	
    	return currentDeployFolder;
    	
    }
    
    
    /**
     * Deploys from the package bundled in the jar, not the one stored in MXODMAPPPKG, then stores
     * the repackaged result back. Any failure after the application check is logged and rethrown
     * as deploymentfailed.
     */
    public void deployOptimizationApp(String odmApplicationName, ODMAppDeployInfo appDeployInfo, UserInfo userInfo) throws RemoteException, MXException
    {
    	// make sure the application to deploy is known.
        MboSetRemote MXODMAppSet = getMboSet("MXODMAPP", userInfo);
        
        SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
        sqf.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);

        MXODMAppSet.setWhere(sqf.format());
        MXODMAppSet.reset();
        
        if (MXODMAppSet.isEmpty()) 
        {
            // Invalid application name specified
        	Object[] params = { odmApplicationName };
        	MXApplicationException ex = new MXApplicationException("scheduler", "invalidappname", params);
            if (getServiceLogger().isErrorEnabled())
            {
                getServiceLogger().error(ex);
            }
            throw ex;
        }
        
    	// locate a temporary folder.    	    	    	    	   
        String tempDeployFolder = getTemporaryDeployFolder(odmApplicationName);
    	
    	try
		{	    	
	    	new File(tempDeployFolder).mkdirs();
	    	
	    	
	    	String tempDeployAppFolder = extractOptimizationAppPackage(odmApplicationName, tempDeployFolder);
	    	
	    	final String applicationId = appDeployInfo.getApplicationId();
	    	    		    	    	    			    	    	    	   
	    	// The package must contain "<applicationId>_prod.odmapp". applicationId comes from
	    	// appDeployInfo, so it has to match the id the package was built with, or opening the
	    	// file fails.
	    	String odmAppFileName = tempDeployAppFolder + File.separator + applicationId + "_prod" + ".odmapp";
	    	// rename and recreate a temp odmapp with app id given through user.
	    	File tempOdmAppFile = new File(tempDeployAppFolder + File.separator + applicationId + "_temp" + ".odmapp");    	
						
			FileInputStream fis = new FileInputStream(odmAppFileName);
			createFileFromStream(tempOdmAppFile, fis);
			fis.close();
	
			// Loading from the copy leaves the _prod file free to be overwritten by
			// packageOdmApplication below.
			IloOdmApplication odmApplication = IloOdmApplication.Factory.load(tempOdmAppFile);		
			
			Set<String> deploySettingNames = odmApplication.getDeploymentSettingsNames();
			Iterator<String> deploySettingNameIterator = deploySettingNames.iterator();
			// Only the first deployment settings name is used. If there is none, nothing is
			// installed or stored, but success is still logged and the temp copy deleted.
			if (deploySettingNameIterator.hasNext())
			{
				String deploySettingName = deploySettingNameIterator.next();
			
				IloOdmDeploymentSettings odmDeploymentSettings = odmApplication.getDeploymentSettings(deploySettingName);
				boolean optimizationServerEnabled = odmDeploymentSettings.isOptimizationServerEnabled();
				boolean dataServerEnabled = odmDeploymentSettings.isDataServerEnabled();						
				
	            if (getServiceLogger().isInfoEnabled())
	            {
	            	Object[] params = { deploySettingName, optimizationServerEnabled, dataServerEnabled };
	            	SKDAppService.logDebugStatementForInfo(getServiceLogger(), 
	            			"odmdeploymentsettingsdetails", params);
	            }
	            	
				// further look at server database details.			
				IloOdmScenarioRepositoryDatabase scenarioRepositoryDatabase = odmDeploymentSettings.getScenarioRepositoryDatabase();
				
				IloOdmScenarioRepositoryDatabase.DatabaseType dbType = scenarioRepositoryDatabase.getDatabaseType();			
				String dbHostName = scenarioRepositoryDatabase.getDatabaseHostName();
				Integer dbPort = scenarioRepositoryDatabase.getDatabasePort();
				String dbInstanceName = scenarioRepositoryDatabase.getDatabaseInstanceName();
				String dbSchema = scenarioRepositoryDatabase.getDatabaseSchema();
				String dbUser = scenarioRepositoryDatabase.getDatabaseUser();
	            if (getServiceLogger().isInfoEnabled())
	            {
	            	Object[] params = { dbType.name(), dbHostName, dbPort, dbInstanceName, dbSchema, dbUser };
	            	SKDAppService.logDebugStatementForInfo(getServiceLogger(), 
	            			"existingparamdetails", params);
                }
	                            						
				// now get the details for app deployment
				String deployApplicationId = appDeployInfo.getApplicationId();
				String deployOptimizationServerURL = appDeployInfo.getOptimizationServerURL();			
				ODMScenarioRepositoryInfo odmScenarioRepositoryInfo = appDeployInfo.getScenarioRepositoryInfo();
				ODMScenarioDatabaseType odmScenarioDatabaseType = odmScenarioRepositoryInfo.getDatabaseType();  
				IloOdmScenarioRepositoryDatabase.DatabaseType deployDBType = getODMDatabaseType(odmScenarioDatabaseType);
				String deployDBHostName = odmScenarioRepositoryInfo.getDatabaseHostName();
				Integer deployDBPort = odmScenarioRepositoryInfo.getDatabasePort();
				String deployDBInstanceName = odmScenarioRepositoryInfo.getDatabaseInstanceName();
				String deployDBUserName = odmScenarioRepositoryInfo.getSchemaUserName();
				String deployDBPassword = odmScenarioRepositoryInfo.getSchemaUserPassword();
				
	            if (getServiceLogger().isInfoEnabled())
	            {
	            	Object[] params = {deployApplicationId, deployOptimizationServerURL, deployDBType.name(),
	    					deployDBHostName, deployDBPort, deployDBInstanceName, deployDBUserName
	    			};
	            	SKDAppService.logDebugStatementForInfo(getServiceLogger(), 
	            			"deployparamdetails", params);                            
	            }
	                    					
				// open deploy server and prepare for deployment
				IloOdmServer odmServerDeploy = IloOdmServer.Factory.open(deployOptimizationServerURL);		
				
				// check if already installed app is there in this server, then uninstall it first.
				Set<IloOdmApplicationKey> deployedAppKeys = odmServerDeploy.getDeployedApplicationsKeys();			
				Iterator<IloOdmApplicationKey> deployedAppKeyIterator = deployedAppKeys.iterator();
				
				while(deployedAppKeyIterator.hasNext())
				{
					IloOdmApplicationKey iloOdmApplicationKey = deployedAppKeyIterator.next();
					String appId = iloOdmApplicationKey.getApplicationId();
					// Only the first installed application with the same id is uninstalled before
					// reinstalling.
					if (appId.equals(deployApplicationId))
					{
						odmServerDeploy.uninstall(iloOdmApplicationKey);
						break;
					}
				}
				
				// The server, then the database connection and user, must be set on the settings
				// before install.
				odmDeploymentSettings.setupServer(odmServerDeploy, optimizationServerEnabled, dataServerEnabled);
				
				// Set up the scenario repository database.			
				scenarioRepositoryDatabase.setupDatabaseConnection(deployDBType, deployDBHostName, deployDBPort, deployDBInstanceName, deployDBUserName);
				scenarioRepositoryDatabase.setupDatabaseUser(deployDBUserName, deployDBPassword);
				
				// Install the application.
				odmDeploymentSettings.install();
				
				// export the deployed app files back into maximo database
	    
			    // Export the cloned odmapp file into maximo
				File newODMFile = new File(odmAppFileName);
			    // Overwrites the extracted _prod file with the newly deployed application, and the
			    // zip below picks up that file.
			    odmDeploymentSettings.packageOdmApplication(newODMFile);
			    
			    // Generate the app package zip to again store in maximo database
			    File zipOutputFolder = new File(tempDeployAppFolder);
			    // The _temp copy is left out of the zip by name, so it never reaches the stored
			    // package.
			    byte[] newAppPackageBytes = createOptimizationAppPackageZipAsBytes(zipOutputFolder, tempOdmAppFile);
			   			    			    
			    addUpdODMPackageData(odmApplicationName, newAppPackageBytes, userInfo);									
			}
			
			tempOdmAppFile.delete();
			
            if (getServiceLogger().isInfoEnabled())
            {
            	Object[] params = { odmApplicationName };
            	SKDAppService.logDebugStatementForInfo(getServiceLogger(), 
            			"odmdeploymentsucess", params);                            
            }							
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		Object[] param = { odmApplicationName };
            if (getServiceLogger().isErrorEnabled())
            {
                getServiceLogger().error(e);
            }          		
    		throw new MXApplicationException("scheduler", "deploymentfailed", param);
    	}						
    }
    
    
    /**
     * Zips the direct children of dir into a flat archive, naming entries by file name only. Any
     * file whose name equals fileToExclude's name is skipped; the comparison is by name, not by
     * path.
     */
    public byte[] createOptimizationAppPackageZipAsBytes(File dir, File fileToExclude) throws IOException
    {
	    byte[] buffer = new byte[1024];
	    ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
	    
	    ZipOutputStream zout = new ZipOutputStream(boutStream);
	    File[] files = dir.listFiles();
	
	    for(int i=0; i < files.length; i++) 
	    {	        
	        System.out.println("Adding " + files[i].getName());	        	        
	        if (!files[i].getName().equals(fileToExclude.getName()))
	        {
		        FileInputStream fin = new FileInputStream(files[i]);
		        zout.putNextEntry(new ZipEntry(files[i].getName()));
		        int length;
		        while ((length = fin.read(buffer)) > 0) 
		        {
		            zout.write(buffer, 0, length);
		        }
		        zout.closeEntry();
		        fin.close();	        	
	        }
	    }
	
	    zout.flush();
	    zout.close();
	    
	    boutStream.flush();
	    boutStream.close();
	    
	    return boutStream.toByteArray();
    }
    
    /**
     * A new row takes LASTMODIFIED from the bundled jar resource, and an existing row keeps its
     * LASTMODIFIED. The startup import replaces APPPACKAGE only when the jar is newer than
     * LASTMODIFIED, so a deployed package survives restarts until a newer jar arrives.
     */
    public void addUpdODMPackageData(String odmApplicationName, byte[] newAppPackageBytes, UserInfo userInfo) throws MXException, RemoteException, IOException
    {
    	MboSetRemote mxOdmAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);

		SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
		sqf.setObject(1, "MXODMAPPPKG", "ODMAPPNAME", odmApplicationName);

		mxOdmAppPkgSet.setWhere(sqf.format());
		mxOdmAppPkgSet.reset();		    	

		MboRemote mxOdmAppPkg = null;
		if (mxOdmAppPkgSet.isEmpty())
		{
			mxOdmAppPkg = mxOdmAppPkgSet.add(MboConstants.NOACCESSCHECK);
			
			mxOdmAppPkg.setValue("ODMAPPNAME", odmApplicationName, MboConstants.NOACCESSCHECK);
			URL appZipResourceURL = getClass().getResource(getMXODMEPackage(odmApplicationName));    			
			long lastModified = appZipResourceURL.openConnection().getLastModified();			
			mxOdmAppPkg.setValue("LASTMODIFIED", new Date(lastModified), MboConstants.NOACCESSCHECK);
			mxOdmAppPkg.setValue("APPPACKAGE", newAppPackageBytes, MboConstants.NOACCESSCHECK);
		}
		else
		{
			mxOdmAppPkg = mxOdmAppPkgSet.getMbo(0);    			
			mxOdmAppPkg.setValue("APPPACKAGE", newAppPackageBytes, MboConstants.NOACCESSCHECK);			
		}	
		
		mxOdmAppPkgSet.save();    			
    }
    
    private String getMXODMEPackage(String appName)
    {
    	// The leading slash makes Class.getResource search from the classpath root rather than
    	// from this class's package; "appA" maps to "/mxodmepackages/appA.zip".
    	return MXODMEPACKAGES + appName + ".zip";
    }

    /**
     * Zero means no deployment time has been seen yet in this JVM. It is read and written only
     * under deployTimeCheckLock.
     */
    private static long lastKnownDeployTime = 0;
    
    /**
     * Last deployment time seen per application id, read and written only under deployTimeCheckLock.
     */
    private static HashMap<String, Long> lastKnownDeployTimes = new HashMap<String, Long>();
    
    private static Object deployTimeCheckLock = new Object();
    
    public boolean runOptimization(
    		UserInfo userInfo, 
    		String odmApplicationName, 
    		OptimizationInputProcessParameters inputProcessParameters,
    		OptimizationOutputProcessParameters outputProcessParameters
    		) throws RemoteException, MXException
    {
    	boolean result = true;  
    	    	
    	// first read the application id corresponds to this application from app table.
        MboSetRemote mxODMAppSet = getMboSet("MXODMAPP", userInfo);
                
        SqlFormat sqf = new SqlFormat(userInfo, "odmappname =:1");
        sqf.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);
        mxODMAppSet.setWhere(sqf.format());
        mxODMAppSet.reset();
        
        if (mxODMAppSet.isEmpty())
        {
        	Object[] param = { odmApplicationName};
        	throw new MXApplicationException("scheduler", "invalidappname", param);
        }
        
        MboRemote mxODMApp = mxODMAppSet.getMbo(0);
        String odmApplicationId = mxODMApp.getString("ODMAPPLICATIONID");
                
        // now get the package file for this app.
        MboSetRemote mxODMAppPkgSet = getMboSet("MXODMAPPPKG", userInfo);                
        SqlFormat sqfODMAppPkgSet = new SqlFormat(userInfo, "odmappname =:1");
        sqfODMAppPkgSet.setObject(1, "MXODMAPP", "ODMAPPNAME", odmApplicationName);
        mxODMAppPkgSet.setWhere(sqf.format());
        mxODMAppPkgSet.reset();
        
        if (mxODMAppPkgSet.isEmpty())
        {
        	Object[] param = { odmApplicationName};
        	MXApplicationException e = new MXApplicationException("scheduler", "odmappnotdeployed", param);
        	if (getServiceLogger().isErrorEnabled())
        	{
        		getServiceLogger().error(e);
        	}
        	throw e;
        }
                				
        // build a runtime folder based on the deployment time of the odm application.
        // if it has been deployed again, then we re-generate the temp folder, otherwise reuse whatever we 
        // have already. 
        
        /* sync with deployment time */
        Date deployDateFromDB = mxODMApp.getDate("DEPLOYEDDATE");
        
        // A new runtime folder "<execution location>-<DEPLOYEDDATE millis>" is made only on the
        // first call for this application id or when DEPLOYEDDATE is later than the last value
        // seen for it. An equal or earlier
        // date reuses the current folder. Switching folders also drops the cached service for this
        // application id, so it is rebuilt from the new files.
        synchronized(deployTimeCheckLock) 
        {   	
        	boolean createNewRuntimeFolder = false;
        	long deployTimeFromDB = 0;
        	Long lastKnownAppDeployTime = lastKnownDeployTimes.get(odmApplicationId);
        	if (lastKnownDeployTime == 0 || lastKnownAppDeployTime == null)
        	{
        		createNewRuntimeFolder = true;
        		deployTimeFromDB = deployDateFromDB.getTime();
        	}
        	else
        	{
        		deployTimeFromDB = deployDateFromDB.getTime();
        		
        		if (deployTimeFromDB > lastKnownAppDeployTime)
        		{
        			createNewRuntimeFolder = true;
        		}
        	}         	    		        		        	       	            
            
            if (createNewRuntimeFolder)
            {
            	// first run or newer deployment found, so create a new runtime folder.
            	String execLocation = OptimizationTempLocation.getTemporaryExecutionLocation();    	
    			String newExecLocation = execLocation + "-" + deployTimeFromDB;
    			
    			// create the new folder
    			new File(newExecLocation).mkdirs();
    			
    			currentRuntimeFolder = newExecLocation;
    			lastKnownDeployTime = deployTimeFromDB;
    			lastKnownDeployTimes.put(odmApplicationId, deployTimeFromDB);
    			
    			// drop the cached mxOdmService so it is recreated from the new runtime folder.
    			releaseMXOdmService(odmApplicationId);    			            		    			    			    			
            }
        }
                                
		try
		{			
			MboRemote mxODMAppPkg = mxODMAppPkgSet.getMbo(0);
						
			byte[] appPackage = mxODMAppPkg.getBytes("APPPACKAGE");
			
			// The stored package is extracted on every call, overwriting files in the current
			// runtime folder.
			extractOptimizationAppPackage(odmApplicationName, currentRuntimeFolder, appPackage);
			
			// now that everything setup, do the optimization solve.	
	        MXOptimizationSolver solver = new MXOptimizationSolver(odmApplicationName, userInfo);
	    			    
	        MXOptimizationModelAdapter adapter = null;

	        // read adapter class from app configuration.
	        String adapterClassName = mxODMApp.getString("adapterclass");	        
	        
	        // create an instance of adapter which is specific to this application.
	        try
	        {			        	
	        	// The adapter class is loaded through this class's loader and needs a public
	        	// no-argument constructor.
	        	Class adapterClass = getClass().getClassLoader().loadClass(adapterClassName); 
	        	
	        	Object obj = adapterClass.newInstance();
	        	if (obj instanceof MXOptimizationModelAdapter)
	        	{
	        		adapter = (MXOptimizationModelAdapter) obj;			        		
	        	}
	        	else
	        	{		        		
	        		Object[] params_msg = { odmApplicationName };
	        		MXApplicationException mxe = new MXApplicationException("scheduler", "notoptmzmodeladapter", params_msg);
	        		if (getServiceLogger().isErrorEnabled())
	        		{
	        			getServiceLogger().error(mxe);
	        		}        		
	        		throw mxe;
	        	}		        		        		        		        	
	        }
	        catch(Throwable t)
	        {		        	
	        	Object[] params_msg = { odmApplicationName };
	            if (getServiceLogger().isErrorEnabled())
	            {
	            	getServiceLogger().error(t);		            	
	            }
	            
	            throw new MXApplicationException("scheduler", "failtoloadoptmzmodeladapter", params_msg );		        	
	        }
	        
			// get or create the cached mxodmservice instance for this application in a synchronized block
			// within createMXOdmService, so concurrent solve requests share the same instance.
	        MXODMService mxOdmService = createMXOdmService(odmApplicationName, odmApplicationId);	        	        
    		result = solver.solve(mxOdmService, adapter, inputProcessParameters, outputProcessParameters);    			    				
		}  
		catch(Exception e)
		{		    
			e.printStackTrace();
			if (getServiceLogger().isErrorEnabled())
			{
				getServiceLogger().error(e);
			}
			throw new MXApplicationException("scheduler", "failtosolveoptmzmodel", e);		    
		}						
		
		return result;
    }        
        
    /**
     * Lookup and creation happen under the same lock, so at most one service is built per
     * application id. The service reads "<runtime folder>/<name>/<id>_prod.odmapp", so a runtime
     * folder must already be set. A failed creation is not cached, and the next call tries again.
     */
    protected MXODMService createMXOdmService(String odmApplicationName, String odmApplicationId) throws MXException
    {
    	MXODMService mxOdmService = null;
    	
    	synchronized(odmServiceMap)
    	{    		
	    	mxOdmService = odmServiceMap.get(odmApplicationId);
	    	if (mxOdmService != null)
	    	{
	    		return mxOdmService;
	    	}

	    	String appFolderName = currentRuntimeFolder + File.separator + odmApplicationName;	    	    	
	    	
	    	String odmApplicationFileName = appFolderName + File.separator + odmApplicationId + "_prod" + ".odmapp";

	    	File f = new File(odmApplicationFileName);
	    	
	    	IloOdmService odmService = null;
	    	try 
	    	{
	    		odmService = IloOdmServiceFactory.createOdmService( f );
	    		IloCredential credential = new IloCredential("maximo", "<password>" );
	    		odmService.setLogin( credential , true );
	    		odmService.initialize();			    	    			    	    			
	
	    		mxOdmService = new MXODMService();
	    		mxOdmService.setApplicationName(odmApplicationId);
	    		mxOdmService.setApplicationFileName(odmApplicationFileName);
	    		mxOdmService.setUserName("maximo");
	    		mxOdmService.setOdmService(odmService);
	    		odmServiceMap.put(odmApplicationId, mxOdmService);	    		
	    		return mxOdmService;	    			    			
		    } 
	    	catch(Throwable t)
	    	{
	    		t.printStackTrace();
	    		if (getServiceLogger().isErrorEnabled())
	    		{
	    			getServiceLogger().error(t);
	    		}
	    		throw new MXApplicationException("scheduler", "failedaccessoptmzservices");
	    	} 
	    }			
    }
    
    /**
     * The map is keyed by application id, which is what runOptimization passes here. dispose runs
     * outside the lock so a slow shutdown does not block other lookups.
     */
    protected void releaseMXOdmService(String odmApplicationName)
    {
    	MXODMService mxOdmService = null;    	
    	synchronized(odmServiceMap)
    	{    		
	    	mxOdmService = odmServiceMap.get(odmApplicationName);
	    	if (mxOdmService != null)
	    	{
	    		odmServiceMap.remove(odmApplicationName);
	    	}
    	}	    	
    	
    	if (mxOdmService != null)
    	{
    		mxOdmService.dispose();
    	}
    }
    
    
    /**
     * Types without a mapping return null.
     */
    public static IloOdmScenarioRepositoryDatabase.DatabaseType getODMDatabaseType(ODMScenarioDatabaseType odmScenarioDatabaseType)
	{
	    switch (odmScenarioDatabaseType) 
	    {
	        case Oracle:
	          return IloOdmScenarioRepositoryDatabase.DatabaseType.Oracle;
	        case DB2:
	          return IloOdmScenarioRepositoryDatabase.DatabaseType.DB2;
	        case MSSQL:
	          return IloOdmScenarioRepositoryDatabase.DatabaseType.MSSQL;
	        default:
	          return null;
	    } 
	}
    
    
}
