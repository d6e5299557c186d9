/*
 * Scenario record of a scheduler project. init sets required and read-only field flags from
 * SCHEDULETYPE, and add copies the project and scenario names from an SKDPROJECT owner and stamps
 * the change date and user. delete also removes the linked non-template parameter records, and
 * modify stamps the change date and user the first time this record object is changed.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDProjectScenario extends Mbo implements SKDProjectScenarioRemote
{
	public SKDProjectScenario(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	 // Sets the field flags according to the schedule type.
	 public void init() throws MXException 
	 {
		 // Flags are set before super.init(); a RemoteException is printed and init goes on.
		 try
		 {
			 // The type is compared ignoring case; a value matching none of immediate, once or
			 // recurring leaves every flag as it was.
			 if (getString("SCHEDULETYPE").equalsIgnoreCase("immediate"))
			 {    		
				 setFieldFlag("ONCEDATETIME", REQUIRED, false);
				 setFieldFlag("SCHEDULE", REQUIRED, false);
				 setFieldFlag("SCHEDULEDISP", REQUIRED, false);
				 
				 // For an immediate run, an email address is required only when ASYNC is true.
				 if (getBoolean("async"))
				 {
					 setFieldFlag("TOEMAILADDR", REQUIRED, true);
				 }
				 else
				 {
					 setFieldFlag("TOEMAILADDR", REQUIRED, false);
				 }
			 }
			 else if (getString("SCHEDULETYPE").equalsIgnoreCase("once"))
			 {    		
				 setFieldFlag("ONCEDATETIME", REQUIRED, true);
				 setFieldFlag("SCHEDULE", REQUIRED, false);
				 setFieldFlag("SCHEDULEDISP", REQUIRED, false);
				 setFieldFlag("TOEMAILADDR", REQUIRED, true);
				 
				 setFieldFlag("SKDREFRESH", READONLY, false);
				 
				 // Once and recurring runs force ASYNC to false and then lock it; the value is
				 // written before READONLY is raised.
				 setValue("ASYNC", false, 11L);
				 setFieldFlag("ASYNC", READONLY, true);
			 }
			 else if (getString("SCHEDULETYPE").equalsIgnoreCase("recurring"))
			 {    		
				 setFieldFlag("SCHEDULE", REQUIRED, true);
				 setFieldFlag("SCHEDULEDISP", REQUIRED, false);
				 setFieldFlag("TOEMAILADDR", REQUIRED, true);
				 setFieldFlag("ONCEDATETIME", REQUIRED, false);
				 
				 // A recurring run also forces SKDREFRESH off and locks it, whereas the once
				 // branch unlocks it.
				 setValue("SKDREFRESH", false, 11L);
				 setFieldFlag("SKDREFRESH", READONLY, true);
				 
				 setValue("ASYNC", false, 11L);
				 setFieldFlag("ASYNC", READONLY, true);
			 }
		 }
		 catch (RemoteException e)
		 {
			 e.printStackTrace();
		 }
		 super.init();
	 }
	 
	 public void add() throws MXException, RemoteException
	 {
		 super.add();
		 
		 // Only an SKDPROJECT owner fills these fields; with any other owner, or none, add leaves
		 // them unset here.
		 MboRemote owner = getOwner();
		 
		 if (owner != null && owner.getName().equals("SKDPROJECT")) {
			 
			 this.setValue("projectname", owner.getString("name"), NOACCESSCHECK);
			 this.setValue("scenarioname", owner.getString("scenarioname"), NOACCESSCHECK);
			 this.setValue("changedate",MXServer.getMXServer().getDate(), 11L);
			 this.setValue("changeby",this.getUserInfo().getUserName(), 11L);
		 }
	 }
	 
	 public void delete(long accessModifier) throws MXException, RemoteException {
		 // The base delete runs first, and then the linked parameter records are looked up and
		 // deleted.
		 super.delete(accessModifier);
		 
		 String inputObj = this.getString("inputobj");
		 
		 // The id column name is inputobj followed by id; for example inputobj SKDLABORMODPARAM
		 // with inputobjid 7 gives SKDLABORMODPARAMid=7 and istemplate false, so template rows are
		 // kept.
		 SqlFormat sqf1 = new SqlFormat(inputObj + "id=:1 and istemplate=:no");
		 sqf1.setLong(1, getLong("inputobjid"));
		 // Fetches the rows of the object named by inputobj under the relationship name
		 // $skdparams, filtered by the where clause built above.
		 MboSetRemote mboset = getMboSet("$skdparams", inputObj, sqf1.format());
		 
		 mboset.deleteAll(NOACCESSCHECK);

	 } 
		 /**
		  * Guard held per record object, so modify stamps only on the first change.
		  */
		 boolean isModified = false;
		 public void modify() throws MXException, RemoteException {
			 if (!isModified) {
					isModified = true;
					// changedate and changeby are set only if they are not already modified, so a
					// value set earlier in the same edit is not overwritten.
					if (!getMboValue("changedate").isModified()) {
							setValue("changedate",
									( (AppService) getMboServer()).getMXServer()
											.getDate(),
									NOACCESSCHECK);
					}
					if (!getMboValue("changeby").isModified()) {
							setValue("changeby",
									getUserInfo()
									.getUserName(),NOACCESSCHECK);
					}
				} 
	 }
}
