package com.ibm.tivoli.maximo.optimization.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import psdi.app.configure.virtual.ProcessMonitor;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * 
 * This class is part of a "bootstrap" logic for loading the Maximo Optimization service layer. This class extends the AppService
 * class. It creates a child-first classloader and invokes the ODMEOptimizationService logic residing under the child-first
 * classloader, so that the ODME specific jars are kept apart from the rest of the server classpath.
 *
 */
public class OptimizationService extends AppService implements OptimizationServiceRemote {

	// This is a classloader that loads ODME specific libraries and
	// can be used to invoke ODME specific methods from our "bootstrap" logic.
	private ODMEChildFirstClassLoader odmeChildFirstClassLoader = null;

	// This constructor loads all ODME specific libraries and resources (as URLs) required for the child-first classloader (the child-first
	// classloader is initialized with these URLs. Once we get the child-first classloader, we can then use it to load an instance of
	// the ODMEOptimizationService class.
	public OptimizationService(MXServer mxServer) throws RemoteException {
		super(mxServer);

		// Any failure below is only printed and leaves odmeChildFirstClassLoader null; the service
		// is still created, and every proxy call then fails inside its own catch block.
		try {
			String mxodmeLibFolder = "/mxodmelib/";
			String mxodmeClassFolder = "/mxodme/classes";
			String optimizationPackagesFolder = "";

			// This is the list of jar names which are required to init the ODME classloader
			ArrayList<String> jarFileNameList = new ArrayList<>(); 

			// This looks for a resource which includes a list of jars that we require for the ODME classloader. This helps with customization of ODME libraries.
			InputStream libraryListStream = this.getClass().getResourceAsStream("/mxodmelib/librarylist.txt");

			// We read in the librarylist.txt file if it exists in the mxodme libraries folder
			if (libraryListStream != null) {
				InputStreamReader libraryListStreamReader = new InputStreamReader(libraryListStream);
				BufferedReader libraryListBufReader = new BufferedReader(libraryListStreamReader);
				String jarFileName;
				// Each line is taken as is as one jar file name and resolved against the lib
				// folder below.
				try {
					while ((jarFileName = libraryListBufReader.readLine()) != null) {
						jarFileNameList.add(jarFileName);
					}
				} finally {
					libraryListBufReader.close();
				}
			}
			// In the case where the resource was not found, we add the essential list of jars.
			else {
				// Used only when librarylist.txt is absent; every name here must exist in the lib
				// folder.
				jarFileNameList.add("axis2-client.jar");
				jarFileNameList.add("commons-pool-1.5.4.jar");
				jarFileNameList.add("dom4j.jar");
				jarFileNameList.add("jaxen.jar");
				jarFileNameList.add("odmeall.jar");
				jarFileNameList.add("oplall.jar");
				jarFileNameList.add("org.eclipse.emf.common.jar");
				jarFileNameList.add("org.eclipse.emf.commonj.sdo.jar");
				jarFileNameList.add("org.eclipse.emf.ecore.change.jar");
				jarFileNameList.add("org.eclipse.emf.ecore.jar");
				jarFileNameList.add("org.eclipse.emf.ecore.xmi.jar");
				jarFileNameList.add("org.eclipse.emf.edit.jar");
				jarFileNameList.add("org.eclipse.emf.transaction.jar");
				jarFileNameList.add("org.eclipse.emf.validation.jar");
				jarFileNameList.add("icu4j.jar");
			}
			

			// Determine a temporary location where ODME libraries can be extracted (so that the classloader can use the libraries in the extracted location)
			String setupLocation = OptimizationTempLocation.getTemporarySetupLocation();

			// Create the root folder of the Maximo Optimization useful artifacts (so that we can use them while creating the ODME classloader)
			new File(setupLocation).mkdirs();

			// The following will be a flag when we are deploying using EAR deployment.
			boolean deployedUsingEAR = false;

			// This will check for the mxoptimization.zip file located within this plugin's jar archive.
			URL optimizationZip = this.getClass().getResource("/mxoptimization/mxoptimization.zip");

			// If there is no mxoptimization.zip, the libraries are taken from the classpath folders. Else, we assume that we are deploying using EAR deployment.
			if (optimizationZip != null) {
				// When deploying using EAR deployment, we unzip the files of the mxoptimization.zip to the extracted location determined earlier.
				this.extractMXOptimizationZip(optimizationZip.openStream());
				deployedUsingEAR = true;
				// Once we determine that we are using the EAR deployed mode, we re-point our folders to use the extracted location.
				mxodmeLibFolder = setupLocation + File.separator + "mxodmelib" + File.separator;
				mxodmeClassFolder = setupLocation + File.separator + "mxodme" + File.separator + "classes" + File.separator;
				optimizationPackagesFolder = setupLocation + File.separator;
			}

			URL[] osgiURLArray = null;

			ArrayList<URL> urlList = new ArrayList<>();

			// Append each jar path here
			for (int i = 0; i < jarFileNameList.size(); i++) {
				if (deployedUsingEAR) {
					// Add to absolute path to temporary location plus the jar name (when deployed using EAR)
					urlList.add(new File(mxodmeLibFolder + jarFileNameList.get(i)).toURI().toURL());
				} 
				// <= otherwise, we use the classpath resource path of mxodme libraries
				else {
					// Every listed jar must resolve as a classpath resource. A missing one gives
					// null here, and the exception ends the whole setup with no classloader.
					// getFile yields a usable path only for file: URLs.
					urlList.add(new File(getClass().getResource(mxodmeLibFolder + jarFileNameList.get(i)).getFile()).toURI().toURL());
				}
			}

			// When deploying using EAR, we add the absolute path to the temporary location plus the mxodme classes folder name/
			if (deployedUsingEAR) {
				// In EAR mode the classes folder and the extraction root are added after the jars,
				// so entries at the top level of the extracted zip are reachable too.
				urlList.add(new File(mxodmeClassFolder).toURI().toURL());
				// We also add the root of the extracted location.
				urlList.add(new File(optimizationPackagesFolder).toURI().toURL());
			} 
			// <= otherwise, we add the classpath resource path to the mxodme classes folder.
			else {
				urlList.add(new File(getClass().getResource(mxodmeClassFolder).getFile()).toURI().toURL());
			}
			
			osgiURLArray = new URL[urlList.size()];
			for (int i = 0; i < urlList.size(); i++) {
				osgiURLArray[i] = urlList.get(i);
			}

			// We then fetch an instance of this ODME specific classloader so that we can use it throughout the lifecycle of this service. 
			// We also use the current classloader as a parent classloader so that when the child-first class loader fails to find a class, 
			// it delegates to this current classloader to find that class.
			odmeChildFirstClassLoader = new ODMEChildFirstClassLoader(osgiURLArray, OptimizationService.class.getClassLoader());
		} 
		// We catch all errors here.
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// This method is used to unzip the mxoptimization.zip file that has been deployed in the server classpath. The mxoptimization.zip file contains
	// the deployment files such as mxodmelib and mxodme folders.
	protected void extractMXOptimizationZip(InputStream is) throws IOException {
		// Fetch temp location.
		String setupLocation = OptimizationTempLocation.getTemporarySetupLocation();

		// Extract the input stream from the zip file.
		ZipInputStream zis = new ZipInputStream(is);
		// Entries are written under setupLocation by their stored names. FileOutputStream
		// truncates, so a new deployment overwrites files from an earlier extraction.
		while (true) {
			ZipEntry zipEntry = zis.getNextEntry();
			if (zipEntry == null) {
				break;
			}
			String zipEntryName = zipEntry.getName();
			boolean isDir = zipEntry.isDirectory();
			if (isDir) {
				File f = new File(setupLocation + File.separator + zipEntryName);
				f.mkdirs();
				continue;
			}
			// Parent folders are created for every file because a zip need not list directory
			// entries before the files inside them.
			File f = new File(setupLocation + File.separator + zipEntryName);
			f.getParentFile().mkdirs();
			// Reads the current entry only: ZipInputStream.read returns -1 at the end of each
			// entry, so the copy stops there and the same stream is left ready for getNextEntry.
			this.createFileFromStream(f, zis);
		}
		// Close the zip input stream.
		zis.close();
	}

	// This is called from extractMXOptimizationZip and it copies the content of the input stream into the given file.
	private void createFileFromStream(File file, InputStream inputStream) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			while (true) {
				int bytesRead = inputStream.read(buf);
				if (bytesRead <= 0) {
					break;
				}
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
		} finally {
			// fos is null when the file could not be opened; that failure is the one to report
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
	}

	/**
	 * Each proxy call swaps in the ODME loader as the thread context loader, so libraries that
	 * look classes up through it find the ODME jars. The finally block restores it even on
	 * failure. Every call creates a new ODMEOptimizationService, and the logger is set on that
	 * fresh instance before the real method runs.
	 */
	@Override
	public void init() {
		// Call the parent logic
		super.init();

		// Get current class loader.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			// Set the odme child first classloader as the current classloader
			Thread.currentThread().setContextClassLoader(odmeChildFirstClassLoader);

			// Now we load the ODMEOptimizationService class using the odme child-first classloader.
			@SuppressWarnings("rawtypes")
			Class x = odmeChildFirstClassLoader.loadClass("com.ibm.tivoli.maximo.optimization.service.ODMEOptimizationService");

			// Create an instance of that class
			Object odmeOptimizationService = x.newInstance();

			// Since we cannot call the 'getServiceLogger' method, we have to 'reflectively' set the service logger on the odmeOptimizationService.
			Method setServiceLoggerMethod = x.getMethod("setServiceLogger", MXLogger.class);
			@SuppressWarnings("unused")
			Object resultSetServiceLoggerMethod = setServiceLoggerMethod.invoke(odmeOptimizationService, this.getServiceLogger());

			// Finally, we can use the 'reflectively' loaded class to initialize the ODMEOptimizationService normally by simply calling init on that.
			Method initMethod = x.getMethod("init");
			@SuppressWarnings("unused")
			Object result = initMethod.invoke(odmeOptimizationService);

		} catch (Exception ex) {
			// Failures during init are only printed and never rethrown, so server startup carries
			// on.
			ex.printStackTrace();
		} finally {
			// Once we exit this 'custom' classloader we simply restore the original current classloader.
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	@Override
	public void deployOptimizationApp(String odmApplicationName, ODMAppDeployInfo appDeployInfo, UserInfo userInfo) throws RemoteException, MXException {
		// This method is a proxy that actually will look into the loaded ODMEOptimizationService and call the corresponding method

		// Get current class loader.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			// Set the odme child first classloader as the current classloader
			Thread.currentThread().setContextClassLoader(odmeChildFirstClassLoader);

			// Now we load the ODMEOptimizationService class using the odme child-first classloader.
			@SuppressWarnings("rawtypes")
			Class x = odmeChildFirstClassLoader.loadClass("com.ibm.tivoli.maximo.optimization.service.ODMEOptimizationService");

			// Create an instance of that class
			Object odmeOptimizationService = x.newInstance();

			// Since we cannot call the 'getServiceLogger' method, we have to 'reflectively' set the service logger on the odmeOptimizationService.
			Method setServiceLoggerMethod = x.getMethod("setServiceLogger", MXLogger.class);
			@SuppressWarnings("unused")
			Object resultSetServiceLoggerMethod = setServiceLoggerMethod.invoke(odmeOptimizationService, this.getServiceLogger());

			// Finally, we can use the 'reflectively' loaded class to call deployOptimizationApp on the ODMEOptimizationService.
			Method initMethod = x.getMethod("deployOptimizationApp", String.class, ODMAppDeployInfo.class, UserInfo.class);
			@SuppressWarnings("unused")
			Object result = initMethod.invoke(odmeOptimizationService, odmApplicationName, appDeployInfo, userInfo);

		} catch (Exception ex) {
			// Any failure, including an exception thrown inside the target method (which arrives
			// wrapped in InvocationTargetException), becomes one generic MXSystemException naming
			// the application. The cause is only printed.
			ex.printStackTrace();
			Object[] params = { odmApplicationName };
			throw new MXSystemException("scheduler", "deploymentfailed", params);
		} finally {
			// Once we exit this 'custom' classloader we simply restore the original current classloader.
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	@Override
	public boolean runOptimization(UserInfo userInfo, String odmApplicationName, OptimizationInputProcessParameters inputProcessParameters, OptimizationOutputProcessParameters outputProcessParameters) throws RemoteException, MXException {
		// This method is a proxy that actually will look into the loaded ODMEOptimizationService and call the corresponding method, being 'runOptimization'

		// Get current class loader.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			// Set the odme child first classloader as the current classloader
			Thread.currentThread().setContextClassLoader(odmeChildFirstClassLoader);

			// Now we load the ODMEOptimizationService class using the odme child-first classloader.
			@SuppressWarnings("rawtypes")
			Class x = odmeChildFirstClassLoader.loadClass("com.ibm.tivoli.maximo.optimization.service.ODMEOptimizationService");

			// Create an instance of that class
			Object odmeOptimizationService = x.newInstance();

			// Since we cannot call the 'getServiceLogger' method, we have to 'reflectively' set the service logger on the odmeOptimizationService.
			Method setServiceLoggerMethod = x.getMethod("setServiceLogger", MXLogger.class);
			@SuppressWarnings("unused")
			Object resultSetServiceLoggerMethod = setServiceLoggerMethod.invoke(odmeOptimizationService, this.getServiceLogger());

			Method initMethod = x.getMethod("runOptimization", UserInfo.class, String.class, OptimizationInputProcessParameters.class, OptimizationOutputProcessParameters.class);
			Object object = initMethod.invoke(odmeOptimizationService, userInfo, odmApplicationName, inputProcessParameters, outputProcessParameters);
			// A null result fails on unboxing and is reported through the catch below.
			return (boolean) object;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (this.getServiceLogger().isErrorEnabled()) {
				this.getServiceLogger().error(ex);
			}
			// Unlike deployOptimizationApp, the original exception is kept as the cause.
			throw new MXApplicationException("scheduler", "failedaccessoptmzservices", ex);
		} finally {
			// Once we exit this 'custom' classloader we simply restore the original current classloader.
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	/**
	 * Keyed by scheduling project id, with at most one listener per project; a newer registration
	 * replaces the older one. A long key is boxed to Long, so get and remove match the put.
	 */
	HashMap<Long, MboRemote> ODMERunListeners = new HashMap<Long, MboRemote>();
	public void listenToODMERun(MboRemote listenerMbo, boolean listen, long skdProjectId) throws MXException, RemoteException {
		if (listenerMbo != null && ODMERunListeners != null) {
			if (listen) {
				// getSKDODMEMSG never returns null; NORECORDS is blanked so the listener shows no
				// text.
				String status = getSKDODMEMSG(skdProjectId);
				if (status.equalsIgnoreCase(NORECORDS))
					status = "";
				listenerMbo.setValue("status", status, MboConstants.NOACCESSCHECK);
				synchronized (this) {
					ODMERunListeners.put(skdProjectId, listenerMbo);
				}
				// completionstatus is touched only while a run is active; otherwise the listener's
				// value is left as is.
				if (ODMEIsRunning(skdProjectId))
					listenerMbo.setValue("completionstatus", ProcessMonitor.PROCESS_RUNNING, MboConstants.NOACCESSCHECK);
			}
			else {
				// Unregistering is by project id only, but it still requires a non-null
				// listenerMbo.
				synchronized (this) {
					ODMERunListeners.remove(skdProjectId);
				}
			}
		}
	}

	public boolean ODMEIsRunning(long skdProjectId) throws MXException, RemoteException {
		boolean running = false;
		// True only when a SKDODMERUN row for the project has running = true.
		if (existSKDODMERUN(skdProjectId)) {
			running = true;
		}
		return running;
	}


	// Helper method to check if a running record exists on the SKDODMERUN table.
	private boolean existSKDODMERUN(long skdProjectId) throws MXException, RemoteException {
		boolean running = false;

		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		MboSetRemote SKDODMERunSet = mxServer.getMboSet("SKDODMERUN", userInfo);
		SqlFormat sqf = new SqlFormat("skdprojectid=:1 and running=:2");
		sqf.setLong(1, skdProjectId);
		sqf.setBoolean(2, true);
		SKDODMERunSet.setWhere(sqf.format());
		SKDODMERunSet.reset();

		if (!SKDODMERunSet.isEmpty()) {
			running = true;
		}
		return running;
	}


	// This will add a record to the SKDODMERUN table when an optimization run is started. If the record exists, it will just set the values
	// on the existing record.
	public void startSKDODMERUN(long skdProjectId, String user, String status) throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		Date startTime = mxServer.getDate();
		// The status is stored as the external value of the ODMESTATUS domain.
		String externalStatusValue = this.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue (
				"ODMESTATUS", status, null);

		MboRemote SKDODMERun = null;

		MboSetRemote SKDODMERunSet = mxServer.getMboSet("SKDODMERUN", userInfo);
		SqlFormat sqf = new SqlFormat("skdprojectid=:1");
		sqf.setLong(1, skdProjectId);
		SKDODMERunSet.setWhere(sqf.format());
		SKDODMERunSet.reset();

		// One SKDODMERUN row per project is kept. The first existing row is reused, and its
		// endtime is cleared for the new run.
		if (SKDODMERunSet.isEmpty()) {
			SKDODMERun = SKDODMERunSet.addAtEnd();
		} else {
			SKDODMERun = SKDODMERunSet.getMbo(0);
		}


		SKDODMERun.setValue("skdprojectid",skdProjectId, MboConstants.NOACCESSCHECK);
		SKDODMERun.setValue("running", true, MboConstants.NOACCESSCHECK);
		SKDODMERun.setValue("starttime", startTime, MboConstants.NOACCESSCHECK);
		SKDODMERun.setValueNull("endtime", MboConstants.NOACCESSCHECK);
		SKDODMERun.setValue("odmeuser", user, MboConstants.NOACCESSCHECK);
		SKDODMERun.setValue("status",  externalStatusValue, MboConstants.NOACCESSCHECK);
		SKDODMERunSet.save();
	}


	// This will update the existing SKDODMERUN record of a specific scheduling project as finished, with the given status.
	public void finishSKDODMERUN(long skdProjectId, String status) throws MXException, RemoteException {

		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		Date endTime = mxServer.getDate();
		String externalStatusValue = this.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue (
				"ODMESTATUS", status, null);

		MboRemote SKDODMERun = null;

		MboSetRemote SKDODMERunSet = mxServer.getMboSet("SKDODMERUN", userInfo);
		SqlFormat sqf = new SqlFormat("skdprojectid=:1");
		sqf.setLong(1, skdProjectId);
		SKDODMERunSet.setWhere(sqf.format());
		SKDODMERunSet.reset();

		// With no row nothing is recorded, so finishing without an earlier start is silently
		// ignored.
		if (!SKDODMERunSet.isEmpty()) {
			SKDODMERun = SKDODMERunSet.getMbo(0);

			SKDODMERun.setValue("skdprojectid",skdProjectId, MboConstants.NOACCESSCHECK);
			SKDODMERun.setValue("running", false, MboConstants.NOACCESSCHECK);
			SKDODMERun.setValue("endtime", endTime, MboConstants.NOACCESSCHECK);
			SKDODMERun.setValue("status",  externalStatusValue, MboConstants.NOACCESSCHECK);
			SKDODMERunSet.save();
		}
	}


	/**
	 * Sentinel for "no stored message". It is compared with text read from the table, so a stored
	 * message equal to it reads as none.
	 */
	String NORECORDS = "NOODMEMSGRECORDFOUND";

	/**
	 * Each new line is put in front of the stored text with CRLF, so the newest message comes
	 * first. For example, stored "B" plus new "A" gives "A\r\nB". Synchronized so two writers on
	 * this service do not read the same old text and overwrite each other.
	 */
	public synchronized void ODMEaddRunMsg(long skdProjectId, UserInfo userInfo, String message, boolean key) throws MXException, RemoteException {

		StringBuffer bufMsg = new StringBuffer("");
		String updMsg = "";
		String msg = "";

		String existMsgs = NORECORDS;

		if (key)
			msg = getODMEMessage(userInfo, message);
		else
			msg = appendSysDateToMessage(userInfo, message);

		// Blank or null text leaves both the table and the listeners unchanged.
		if (msg==null || msg.trim().length()==0) {
			return;
		}

		existMsgs = getSKDODMEMSG(skdProjectId);
		bufMsg.append(msg);
		bufMsg.append('\r');
		bufMsg.append('\n');
		// Insert only when no non-blank message exists for the project; otherwise the single
		// existing row is updated.
		if (!existMsgs.equals(NORECORDS) && existMsgs != null) {
			bufMsg.append(existMsgs);
			updMsg = bufMsg.toString();
			putSKDODMEMSG (skdProjectId, updMsg, false);
		}
		else {
			updMsg = bufMsg.toString();
			putSKDODMEMSG (skdProjectId, updMsg, true);
		}
		if (ODMERunListeners!=null) {
			if (ODMERunListeners.get(skdProjectId)!=null) {
				MboRemote mbo = ODMERunListeners.get(skdProjectId);
				// The listener receives the whole accumulated text, not only the new line.
				mbo.setValue("status", updMsg.toString(), MboConstants.NOACCESSCHECK);
			}
		}
	}


	String getODMEMessage(UserInfo userInfo, String msgKey) throws RemoteException {
		String msg_from_maxmessages = null;
		try {
			// Lookup failures are swallowed; the finally block supplies a fallback text that
			// contains the key.
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
				Object[] params0_msg = { "" };
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("odme", msgKey, userInfo).getMessage(params0_msg);
			}
		} catch (Exception e_msg) {
		} finally {
			if (msg_from_maxmessages == null)
				msg_from_maxmessages = "ODME message not found for msgkey - "+msgKey;
		}
		return appendSysDateToMessage(userInfo, msg_from_maxmessages);
	}


	String appendSysDateToMessage(UserInfo userInfo, String message) throws RemoteException {
		// Null stays null, and ODMEaddRunMsg then stores nothing.
		if (message==null) return null;
		try {
			// The date uses the user's locale and time zone and is appended after a space through
			// BidiUtils. If formatting fails, the message is returned without the date.
			String date = MXFormat.dateTimeToString(mxServer.getDate(), userInfo.getLocale(), userInfo.getTimeZone());
			if (date == null)
				return message;
			message = BidiUtils.appendBidiString(message, " ");
			message = BidiUtils.appendBidiString(message, date);
		} catch (Exception e_msg) {}
		return message;
	}


	private String getSKDODMEMSG(long skdProjectId) throws MXException, RemoteException {
		String msg = NORECORDS;

		Connection connection = null;
		DBManager dbManager = this.mxServer.getDBManager();
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		// Plain JDBC on the server's own connection key; the finally block hands the connection
		// back to DBManager, which commits it (the system user's key stays bound by its open sets,
		// so work on it would not be committed here).
		connection = dbManager.getConnection(dbManager.getSystemConnectionKey());

		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement("select message from skdodmemsg where skdprojectid = ?");
			stmt.setLong(1, skdProjectId);

			ResultSet rs = stmt.executeQuery();

			// Only the first row is read; if a project has several rows, whichever the database
			// returns first is used.
			while (rs.next()) {
				msg = rs.getString(1);
				break;
			}

		} catch (Exception ex) {

			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception ex1) {
			}
			throw new MXApplicationException("scheduler", "failedaccessoptmzservices", ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex1) {
			}

			if ((connection != null) && (dbManager != null))
				dbManager.freeConnection(dbManager.getSystemConnectionKey());
		}

		// Null or blank text also maps to NORECORDS, so callers never get null back.
		if (msg==null || msg.trim().length()==0)
			msg = NORECORDS;
		return msg;
	}


	private String putSKDODMEMSG(long skdProjectId, String msg, boolean insert) throws MXException, RemoteException {

		if (msg==null) return null;
		Connection connection = null;
		DBManager dbManager = this.mxServer.getDBManager();
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		connection = dbManager.getConnection(dbManager.getSystemConnectionKey());

		PreparedStatement stmt = null;
		// get local dbplatform
		int dbPlatform = this.getMaximoDD().getDBPlatform();
		try {

			// The id comes from a sequence on platforms 1 and 3 and from max+1 on platform 2. For
			// example, a max of 41 gives 42. On an empty table max is SQL NULL, getLong returns 0,
			// and the id is 1.
			if (dbPlatform == DBManager.ORACLE) {
				//=============
				// Oracle specific
				//=============
				if (insert) {
					// All three platforms bind the message first and the project id second for
					// both insert and update, so the same two setters serve either statement.
					stmt = connection.prepareStatement("insert into skdodmemsg(message, skdprojectid, skdodmemsgid) values (?, ?, skdodmemsgseq.nextval)");
				}
				else{
					stmt = connection.prepareStatement("update skdodmemsg set message = ? where skdprojectid = ?");
				}
				stmt.setString(1, msg);
				stmt.setLong(2, skdProjectId);
			} else if (dbPlatform == DBManager.DB2) {
				//=============
				// DB2 specific
				//=============
				if (insert) {
					stmt = connection.prepareStatement("insert into skdodmemsg(message, skdprojectid, skdodmemsgid) values (?, ?, nextval for skdodmemsgseq)");
				}
				else{
					stmt = connection.prepareStatement("update skdodmemsg set message = ? where skdprojectid = ?");
				}
				stmt.setString(1, msg);
				stmt.setLong(2, skdProjectId);
			} else if (dbPlatform == DBManager.SQLSERVER) {
				//=============
				// MSSQL specific
				//=============
				long skdodmemsgid = 0;
				Statement st = null;
				try {
					st = connection.createStatement();
					ResultSet rs = st.executeQuery("select max(skdodmemsgid) from skdodmemsg");
					if (rs.next()) {
						skdodmemsgid = rs.getLong(1);
					}
				} catch (Exception e) {
					skdodmemsgid = 0;
				} finally {
					if (st != null) st.close();
				}
				skdodmemsgid = skdodmemsgid + 1;


				if (insert) {
					stmt = connection.prepareStatement("insert into skdodmemsg(message, skdprojectid, skdodmemsgid) values (?, ?, ?)");
				}
				else{
					stmt = connection.prepareStatement("update skdodmemsg set message = ? where skdprojectid = ?");
				}
				stmt.setString(1, msg);
				stmt.setLong(2, skdProjectId);
				// only the insert statement has a third parameter
				if (insert) {
					// Only the insert has a third placeholder, so binding it for the update would
					// fail.
					stmt.setLong(3, skdodmemsgid);
				}
			}

			stmt.executeUpdate();
		} catch (Exception ex) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception ex1) {
			}
			throw new MXApplicationException("scheduler", "failedaccessoptmzservices", ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex1) {
			}

			if ((connection != null) && (dbManager != null))
				dbManager.freeConnection(dbManager.getSystemConnectionKey());
		}

		return msg;
	}


	public synchronized void ODMEclearRunMsg(long skdProjectId) throws MXException, RemoteException {

		// Stored messages are deleted first, and then any listener's status is blanked to match.
		removeSKDODMEMSG(skdProjectId);
		if (ODMERunListeners!=null) {
			if (ODMERunListeners.get(skdProjectId)!=null) {
				MboRemote mbo = ODMERunListeners.get(skdProjectId);
				mbo.setValue("status", "", MboConstants.NOACCESSCHECK);
			}
		}

	}

	public synchronized void ODMEclearCompleted() throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();

		// Only finished runs are removed; PROCESSING rows stay. The list is translated to external
		// values for the IN clause.
		String [] runStatuses = new String[3];
		runStatuses[0] = PROCESSED;
		runStatuses[1] = FAILED;
		runStatuses[2] = ABORTED;

		String externalStatusValueList = this.getMXServer().getMaximoDD().getTranslator().toExternalList (
				"ODMESTATUS", runStatuses);

		MboSetRemote SKDODMERunSet = mxServer.getMboSet("SKDODMERUN", userInfo);
		SKDODMERunSet.setWhere("status in ("+externalStatusValueList+")");
		SKDODMERunSet.reset();

		if (!SKDODMERunSet.isEmpty()) {
			SKDODMERunSet.deleteAll(MboConstants.NOACCESSCHECK);
		}
		// save commits the deletions and does nothing when the set was empty.
		SKDODMERunSet.save();
	}


	private void removeSKDODMEMSG(long skdProjectId) throws MXException, RemoteException {

		Connection connection = null;
		DBManager dbManager = this.mxServer.getDBManager();
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		connection = dbManager.getConnection(dbManager.getSystemConnectionKey());

		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement("delete from skdodmemsg where skdprojectid = ?");
			stmt.setLong(1, skdProjectId);

			stmt.executeUpdate();
		} catch (Exception ex) {

			try {
				if (connection != null)
					connection.rollback();

			} catch (Exception ex1) {
			}
			throw new MXApplicationException("scheduler", "failedaccessoptmzservices", ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex1) {
			}

			if ((connection != null) && (dbManager != null))
				dbManager.freeConnection(dbManager.getSystemConnectionKey());
		}
	}
}
