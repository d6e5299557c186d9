/*
 * Runs a list of integrity checks against a Maximo database, with optional repairs, and exits with
 * 1 if anything throws and 0 otherwise. main clears the root log4j appenders, attaches ICLogger
 * and ValidateLogger to one log directory, and then calls process. process loads
 * maximo.properties, opens an auto-commit connection, builds the checklist and runs each check in
 * list order. Each check reports findings through report, which logs them, counts them into
 * errorCount and warnCount, and in repair mode runs the attached Repair.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.ScriptDBConnect;
import com.ibm.tivoli.maximo.integrity.check.AllPersistentColumnsHaveTables;
import com.ibm.tivoli.maximo.integrity.check.AncestorCheck;
import com.ibm.tivoli.maximo.integrity.check.CheckConfigurations;
import com.ibm.tivoli.maximo.integrity.check.CheckDomains;
import com.ibm.tivoli.maximo.integrity.check.CheckForBackupTables;
import com.ibm.tivoli.maximo.integrity.check.CheckGroupPrivs;
import com.ibm.tivoli.maximo.integrity.check.CheckMaxTableConfig;
import com.ibm.tivoli.maximo.integrity.check.CheckMaxVars;
import com.ibm.tivoli.maximo.integrity.check.CheckMaxViewColumnConfig;
import com.ibm.tivoli.maximo.integrity.check.CheckMaxViewConfig;
import com.ibm.tivoli.maximo.integrity.check.CheckPendingChanges;
import com.ibm.tivoli.maximo.integrity.check.CheckSequences;
import com.ibm.tivoli.maximo.integrity.check.CheckTextSearchTables;
import com.ibm.tivoli.maximo.integrity.check.CheckUserPrivs;
import com.ibm.tivoli.maximo.integrity.check.CheckWorkflowLoop;
import com.ibm.tivoli.maximo.integrity.check.MaxAppsHaveTables;
import com.ibm.tivoli.maximo.integrity.check.MaxUserGroupsAreGroups;
import com.ibm.tivoli.maximo.integrity.check.ValidAuditTable;
import com.ibm.tivoli.maximo.integrity.check.ValidExtends;
import com.ibm.tivoli.maximo.integrity.check.VerifyAppMenuPositions;
import com.ibm.tivoli.maximo.integrity.check.VerifyAttributeNumbers;
import com.ibm.tivoli.maximo.integrity.check.VerifyAttributeObject;
import com.ibm.tivoli.maximo.integrity.check.VerifyAttributeType;
import com.ibm.tivoli.maximo.integrity.check.VerifyAutoKeyColumns;
import com.ibm.tivoli.maximo.integrity.check.VerifyAutoKeys;
import com.ibm.tivoli.maximo.integrity.check.VerifyGLAccountColumns;
import com.ibm.tivoli.maximo.integrity.check.VerifyIndexRequired;
import com.ibm.tivoli.maximo.integrity.check.VerifyMTExtensionViews;
import com.ibm.tivoli.maximo.integrity.check.VerifyMaximoColumns;
import com.ibm.tivoli.maximo.integrity.check.VerifyMaximoTables;
import com.ibm.tivoli.maximo.integrity.check.VerifyPrimaryKeyColumnSequence;
import com.ibm.tivoli.maximo.integrity.check.VerifySameAs;
import com.ibm.tivoli.maximo.integrity.check.VerifyUniqueColumnIndex;
import com.ibm.tivoli.maximo.integrity.check.VerifyValueListColumns;
import com.ibm.tivoli.maximo.integrity.check.WogenCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import psdi.util.MXApplicationException;
import psdi.util.MXProperties;
import psdi.util.logging.MXLoggerFactory;

public class IntegrityChecker implements ReportCollector, ICConstants { 
	
	boolean doRepairs;						// intends to do repair work if the -r command line parameter was specified
	int errorCount = 0;						// count of error messages that were collected
	int warnCount = 0;						// count of warning messages that were collected

	public static void main(String[] args) {
		int exitLevel = 0;
		try {
			MXLoggerFactory.getFactory();
			Logger.getRootLogger().removeAllAppenders();
			Logger.getRootLogger().setLevel(Level.ALL);
			
			// The integrity.logdir system property names a directory, not a file; it is handed to
			// ICLogger and also holds the two fixed-name output files.
			File logFile = new File(System.getProperty("integrity.logdir", "C:\\WorkSpaces\\MT\\Unicorn\\tools\\maximo\\log"));
			ICLogger.setup(logFile);
			
			File logOut = new File(logFile,"IntegCheck.log");
			// PrintStream truncates an existing file, so each run overwrites the previous
			// IntegCheck.log and IntegCheck.lis.
			PrintStream log = new PrintStream(logOut);
			File lisOut = new File(logFile,"IntegCheck.lis");
			PrintStream lis = new PrintStream(lisOut);			
			ValidateLogger.setup(log, lis);
			
			IntegrityChecker checker = new IntegrityChecker();
			// Only a first argument exactly equal to -r enables repairs; -R, or -r given in a
			// later position, leaves repair mode off.
			checker.doRepairs = args.length > 0 && args[0].equals("-r");
			checker.process();			
		} catch (Exception e) {
			exitLevel = 1;
			e.printStackTrace();
		} finally {
			// Logged in finally, so it happens whether setup, connecting or a check threw or not.
			Logger.getLogger("close").info("close");
		}

		System.exit(exitLevel);		
	}
	

	private void process() throws Exception {
		// The integrity.propdir system property overrides the default directory; the file name is
		// always maximo.properties.
		String propdir = System.getProperty("integrity.propdir", "C:\\WorkSpaces\\MT\\Unicorn\\applications\\maximo\\properties");
    	String propfile = "maximo.properties";
    	    	    	

        FileInputStream fis = new FileInputStream(propdir+File.separator+propfile);
        Properties mxProperties;
        // The stream is closed in finally, so it is released even when loading the properties
        // throws.
        try {
        	mxProperties = MXProperties.loadProperties(fis, false);
        } finally {
        	fis.close();
        }
        Connection con = ScriptDBConnect.getConnection(mxProperties);
        // Auto-commit means each repair statement is committed as soon as it runs, with no commit
        // at the end.
        con.setAutoCommit(true);
        MaximoMessage.setDatabaseConnection(con);

		
		DatabaseInformation mdi = new DatabaseInformation(con);
		// The schema owner defaults to MAXIMO when mxe.db.schemaowner is not set.
		mdi.setSchema(mxProperties.getProperty("mxe.db.schemaowner","MAXIMO"));
		
		List<IntegrityCheck> checklist = new LinkedList<IntegrityCheck>();
		// Boolean.getBoolean reads a system property and is true only for the text true in any
		// case. With -Dintegrity.all=true, the 33 checks below are added after the first two, for
		// 35 in all; without it only the first two run.
		boolean all = Boolean.getBoolean("integrity.all");
		
		
		// These two checks run on every invocation, ahead of all the optional ones.
		checklist.add(new CheckPendingChanges(mdi,this));
		checklist.add(new VerifyAttributeNumbers(mdi,this));
		if (all)
			checklist.add(new VerifyIndexRequired(mdi,this));
		if (all)
			checklist.add(new AncestorCheck(mdi,this));
		if (all)
			checklist.add(new CheckDomains(mdi,this));
		if (all)
			checklist.add(new VerifyAutoKeys(mdi,this));
		if (all)
			checklist.add(new MaxAppsHaveTables(mdi,this));
		if (all) 
			checklist.add(new VerifyAppMenuPositions(mdi,this));
		if (all)
			checklist.add(new WogenCheck(mdi,this));
		if (all)
			checklist.add(new CheckWorkflowLoop(mdi,this));
		if (all) 
			checklist.add(new CheckConfigurations(mdi,this));
		if (all)
			checklist.add(new MaxUserGroupsAreGroups(mdi,this));
		if (all)
			checklist.add(new CheckForBackupTables(mdi,this));
		if (all)
			checklist.add(new CheckGroupPrivs(mdi,this));
		if (all)
			checklist.add(new CheckUserPrivs(mdi,this));	
		if (all)
			checklist.add(new CheckMaxVars(mdi,this));
		if (all)
			checklist.add(new CheckSequences(mdi,this));
		if (all)
			checklist.add(new ValidExtends(mdi,this));
		if (all)
			checklist.add(new ValidAuditTable(mdi,this));
		if (all)
			checklist.add(new AllPersistentColumnsHaveTables(mdi,this));
		if (all)
			checklist.add(new VerifyPrimaryKeyColumnSequence(mdi,this));
		if (all)
			checklist.add(new VerifyUniqueColumnIndex(mdi,this));
		if (all)
			checklist.add(new CheckTextSearchTables(mdi,this));		
		if (all)
			checklist.add(new CheckMaxTableConfig(mdi,this));	
		if (all)
			checklist.add(new CheckMaxViewConfig(mdi,this));	
		if (all)
			checklist.add(new CheckMaxViewColumnConfig(mdi,this));	
		if (all)
			checklist.add(new VerifyMaximoTables(mdi,this));	
		if (all)
			checklist.add(new VerifyAttributeType(mdi,this));	
		if (all)
			checklist.add(new VerifyAttributeObject(mdi,this));	
		if (all)
			checklist.add(new VerifyMaximoColumns(mdi,this));	
		if (all)
			checklist.add(new VerifyGLAccountColumns(mdi,this));
		if (all)
			checklist.add(new VerifySameAs(mdi,this));
		if (all)
			checklist.add(new VerifyValueListColumns(mdi,this));
		if (all)
			checklist.add(new VerifyAutoKeyColumns(mdi,this));
		if (all)
			checklist.add(new VerifyMTExtensionViews(mdi,this));
		
		System.out.println("Starting tests");
		
		// Only the loop is timed, so loading properties and connecting are not included in the
		// milliseconds printed.
		long start = new Date().getTime();
		
		// Checks run one after another in the order they were added, and an exception from any of
		// them skips the rest and the summary.
		for (IntegrityCheck ic : checklist) {
			ic.doCheck();
		}
		
		long stop = new Date().getTime();
		System.out.println("checks took "+(stop-start) + " milliseconds");
		// These counts are filled in by report as the checks call back during the loop.
		System.out.println("Found "+errorCount+" errors.");
		System.out.println("Found "+warnCount+" warnings.");
	}
	
	
	// Called by integrity checks to report a problem detected.  
	// The report is logged and counted; in repair mode its repair, if any, is executed.
	@Override
	public void report(Report report)  throws Exception {
		report.logReport();
		
		Level level = report.getLevel();
		// Logged findings are counted by level: FATAL or ERROR adds to errorCount, WARN adds to
		// warnCount, and INFO or lower adds to neither.
		if (level.isGreaterOrEqual(Level.ERROR)) {
			errorCount++;	    	
		} else if (level.isGreaterOrEqual(Level.WARN)) {
			warnCount++;
		}
		
		// In repair mode a repair runs only after its report is logged and counted. Without repair
		// mode, a report that carries a repair only gets an extra message suggesting repair mode.
		if (doRepairs) {		
			Repair repair = report.getRepair(); 
			if (repair != null ) {
				// The notice is logged before the repair runs, so the output shows which report
				// the repair belongs to even if doRepair throws back into the check.
				Logger.getLogger("comment").info(new MXExceptionWithDefault("configdb","Repairing","BMXAA8791I - Executing repair."));
				repair.doRepair();
			}
		} else if (report.getRepair() != null)
			Logger.getLogger("comment").info(new MXApplicationException("configdb","UseRepairMode"));
	}
}
