/*
 * Runs only the ancestor integrity check as a standalone script, and exits with 0 on success or 1
 * on failure. main runs three steps in order: giveCommandLine reads options into the instance
 * fields, setLogging creates the timestamped log and listing files, and process connects to the
 * database and runs the check. Each step runs only if the one before returned 0. The check calls
 * back into report, which logs each finding, adds it to the shared error and warning counters, and
 * runs its repair when -r was given.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.ScriptDBConnect;
import com.ibm.tivoli.maximo.dbmanage.log.DBScriptTimingAppender;
import com.ibm.tivoli.maximo.dbmanage.log.ScriptApp;
import com.ibm.tivoli.maximo.integrity.check.AncestorCheck;
import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import oracle.jdbc.OracleDriver;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import psdi.util.MXProperties;
import psdi.util.logging.MXLoggerFactory;

public class IntegrityCheckAncestors implements ReportCollector, ICConstants, ScriptApp { 
	
    SQLServerDriver sqlServerDriver;
    DB2Driver db2Driver;
    OracleDriver oracleDriver;
    
    /**
     * Set by any option beginning with -r, for example -r or -repair.
     */
    boolean doRepairs = false;
    int errorCount = 0;
    int warnCount = 0;
    
   	/**
   	 * Relative to the working directory; an option of the form -kpath replaces it, and -fname
   	 * replaces propfile.
   	 */
   	private String propdir = "..\\..\\applications\\maximo\\properties";
    private String propfile = "maximo.properties";

	public static void main(String[] args) {
		
		int exitLevel = 0;	
		IntegrityCheckAncestors checker = new IntegrityCheckAncestors();
		exitLevel = checker.giveCommandLine(args);
		if (exitLevel == 0) {
			exitLevel = checker.setLogging();
		}
		if (exitLevel == 0) {
			exitLevel = checker.process();
		}
		// Logged on every path, even after a failed step, so an attached ValidateLogger sees the
		// close event before the JVM exits.
		Logger.getLogger("scriptapp.close").info("close");
		
		System.exit(exitLevel);		
	}
	
	
	private int setLogging() {
		try {
			File homeDir = new File(".");
			// The integrity.logdir system property wins; otherwise a log directory under the
			// working directory is used.
			File logDir = System.getProperty("integrity.logdir") != null ? new File(System.getProperty("integrity.logdir")) : new File(homeDir,"log");
			if (!logDir.exists()) {
				System.out.println("creating log directory");
				// mkdir creates only the last level, so the parent of the log directory has to
				// exist already.
				logDir.mkdir();
			}
			// Both files share one base name, the prefix followed by a 14-digit yyyyMMddHHmmss
			// stamp, so one run's .log and .lis files pair up.
			String nameBase = IntegrityCheckAncestors.getTimeFileName("AncestorCheck");
			File logFile = new File(logDir,nameBase+".log");
			PrintStream log = new PrintStream(logFile);
			File lisFile = new File(logDir,nameBase+".lis");
			PrintStream lis = new PrintStream(lisFile);
			// The factory is obtained before the root appenders are cleared, so anything it
			// attaches to the root logger is removed again.
			MXLoggerFactory.getFactory();
			Logger.getRootLogger().removeAllAppenders();
			// ALL lets every event reach ValidateLogger, which selects what to print by logger
			// name rather than by level.
			Logger.getRootLogger().setLevel(Level.ALL);
			ValidateLogger.setup(log,lis);
			DBScriptTimingAppender.setup();
		} 
		catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}


	/**
	 * Options match case-insensitively by prefix, and the value follows the letter with no space:
	 * -kC:\props sets propdir to C:\props, keeping the value's own case. Unknown options are
	 * printed and skipped, and the method always returns 0.
	 */
	private int giveCommandLine(String[] args) {		
		for (String arg : args) {
			String argLower = arg.toLowerCase();
			if (argLower.startsWith("-r")) {
				doRepairs = true;
			} else if (argLower.startsWith("-k")) {
				if (arg.length() < 3) {
					System.out.println("-k option mising value");
				}
				propdir = arg.substring(2);
				continue;	
			} else if (argLower.startsWith("-f")) {
				if (arg.length() < 3) {
					System.out.println("-f option mising value");
				}
				propfile = arg.substring(2);
			} else {
				System.out.println("Unrecogized option ignored: "+arg);
			}
		}
		return 0;
	}
	

	private int process() {
		try {
			// The path is propdir, the platform separator and propfile joined together.
			FileInputStream fis = new FileInputStream(propdir+File.separator+propfile);
			Properties properties = MXProperties.loadProperties(fis, false);
		
			Connection con = ScriptDBConnect.getConnection(properties);
			// With auto-commit on, each statement a repair issues is committed as soon as it runs.
			con.setAutoCommit(true);
			// Message text lookups for the MaximoMessage calls made while logging use this same
			// connection.
			MaximoMessage.setDatabaseConnection(con);

			
			DatabaseInformation mdi = new DatabaseInformation(con);
			// Falls back to MAXIMO when mxe.db.schemaowner is absent from the properties.
			mdi.setSchema(properties.getProperty("mxe.db.schemaowner","MAXIMO"));
			
			List<IntegrityCheck> checklist = new LinkedList<IntegrityCheck>();
			checklist.add(new AncestorCheck(mdi,this));
	                        
            for (IntegrityCheck ic : checklist) {
                ic.doCheck();
            }
            // Printed after every check has finished, so the counts include every report made
            // during doCheck.
            Logger.getLogger("scriptapp.comment").info(new MXExceptionWithDefault("integrity","Counts","Found {0} errors and {1} warnings.",errorCount,warnCount));

                        
		} catch (Exception e) {
			// Any exception stops the remaining work, including the summary line, and gives exit
			// level 1.
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	@Override
	public void report(Report report)  throws Exception { 
	    report.logReport();
	    
	    Level level = report.getLevel();
	    if (level.isGreaterOrEqual(Level.ERROR)) {
	    	errorCount++;	    	
	    } else if (level.isGreaterOrEqual(Level.WARN)) {
	    	warnCount++;
	    }
        if (doRepairs ) {
            Repair repair = report.getRepair();
            if (repair != null ) {
                repair.doRepair();
            }
        }        
    }
	/**
	 * Uses local time at the moment of the call. The month gets +1 because Calendar months start
	 * at 0, and every field after the year is zero-padded to two digits. A null prefix yields just
	 * the 14-digit stamp.
	 */
	public static String getTimeFileName(String prefix) {
		StringBuilder newFileName = new StringBuilder();
		if (prefix != null)
			newFileName.append(prefix);
		GregorianCalendar cal = new GregorianCalendar();
		newFileName.append(cal.get(GregorianCalendar.YEAR));
		newFileName.append(String.format("%02d", cal.get(GregorianCalendar.MONTH) + 1));
		newFileName.append(String.format("%02d", cal.get(GregorianCalendar.DAY_OF_MONTH)));
		newFileName.append(String.format("%02d", cal.get(GregorianCalendar.HOUR_OF_DAY)));
		newFileName.append(String.format("%02d", cal.get(GregorianCalendar.MINUTE)));
		newFileName.append(String.format("%02d", cal.get(GregorianCalendar.SECOND)));
		return newFileName.toString();
	}
}
