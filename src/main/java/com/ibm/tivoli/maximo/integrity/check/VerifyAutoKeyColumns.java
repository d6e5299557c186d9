/*
 * Finds attributes that name an autokey with no autokey row for the scope their object lives at,
 * and reports each with a MissingAutokeyRepair. The object's siteorgtype is mapped through the
 * SITEORGTYPE synonym domain to a scope. Four passes test system, organization or site, company
 * set and item set scopes in turn. The system pass decides in a single query. The other passes
 * list candidate attributes and then run one existence query per attribute.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.MissingAutokeyRepair;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** 
 * Find any columns marked with an autokey name that do not have matching autokey entries.
 */			
public class VerifyAutoKeyColumns extends CheckTenantData
{
	public VerifyAutoKeyColumns(DatabaseInformation mdi, ReportCollector ic)
	{
		super(mdi, ic);
	}


	
	@Override
	public void checkPerConnection(Connection dc) throws Exception
	{
		//find any columns that are marked with an AUTOKEYNAME, but do not have a
		//matching AUTOKEY table entry

		//first, deal with system level keys
		AttributeStorageDefinition asd =
			new AttributeStorageDefinition("autokeyname", "objectname", "attributename","maxvalue");
		// System-scoped keys need one autokey row with a null orgid; the not exists clause keeps
		// only attributes lacking it.
		String query = "select autokeyname, a.objectname as objectname, attributename, s.maxvalue as maxvalue from maxattribute a, maxobject o, synonymdomain s where a.objectname = o.objectname and "
			+ "autokeyname is not null "
			+ " and s.domainid = 'SITEORGTYPE' and s.value = o.siteorgtype and s.maxvalue like 'SYSTEM%'"
			+ " and not exists (select 1 from autokey where autokeyname = a.autokeyname and orgid is null)";
		List<AttributeStorage> list = SQLUtility.selectAll(dc, query, asd);
		for (AttributeStorage as : list)
		{
			reportMissingAutokey(as);
		}

		//then, deal with org and site entries
		AttributeStorageDefinition asd1 =
			new AttributeStorageDefinition("autokeyname", "objectname", "attributename","maxvalue");
		// Unlike the system query, this one has no autokey filter; the per-row check below
		// decides.
		String query1 = "select autokeyname, a.objectname as objectname, attributename, s.maxvalue as maxvalue from maxattribute a, maxobject o, synonymdomain s where a.objectname = o.objectname and "
			+ "autokeyname is not null "
			+ " and s.domainid = 'SITEORGTYPE' and s.value = o.siteorgtype and (s.maxvalue like 'ORG%' or s.maxvalue like 'SITE%')";
		List<AttributeStorage> list1 = SQLUtility.selectAll(dc, query1, asd1);
		for (AttributeStorage as : list1)
		{
			// True when at least one organization has no row for this autokey, so one missing
			// organization is enough to report. Site-scoped keys are also tested per organization
			// here, not per site.
			String check = 
				"select 1 from organization o where not exists (select 1 from autokey where autokeyname = '<autokeyname>' and orgid = o.orgid)";
			check = check.replaceFirst("<autokeyname>", as.getString("autokeyname"));
			if(SQLUtility.exists(dc, check))
				reportMissingAutokey(as);
		}


		//then, deal with set entries - company set types
		AttributeStorageDefinition asd2 =
			new AttributeStorageDefinition("autokeyname", "objectname", "attributename","maxvalue");
		String query2 = "select autokeyname, a.objectname as objectname, attributename, s.maxvalue as maxvalue from maxattribute a, maxobject o, synonymdomain s where a.objectname = o.objectname and "
			+ "autokeyname is not null "
			+ " and s.domainid = 'SITEORGTYPE' and s.value = o.siteorgtype and s.maxvalue = 'COMPANYSET' ";
		List<AttributeStorage> list2 = SQLUtility.selectAll(dc, query2, asd2);
		for (AttributeStorage as : list2)
		{
			// Only sets whose type maps to COMPANY in SETTYPE count. With no such sets the check
			// finds nothing and no report is raised.
			String check = 
				"select 1 from sets o where settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'COMPANY') " +
				" and not exists (select 1 from autokey where autokeyname = '<autokeyname>' and setid = o.setid)";
			check = check.replaceFirst("<autokeyname>", as.getString("autokeyname"));
			if(SQLUtility.exists(dc, check))
				reportMissingAutokey(as);
		}		

		//then, deal with set entries - item set types
		AttributeStorageDefinition asd3 =
			new AttributeStorageDefinition("autokeyname", "objectname", "attributename","maxvalue");
		String query3 = "select autokeyname, a.objectname as objectname, attributename, s.maxvalue as maxvalue from maxattribute a, maxobject o, synonymdomain s where a.objectname = o.objectname and "
			+ "autokeyname is not null "
			+ " and s.domainid = 'SITEORGTYPE' and s.value = o.siteorgtype and s.maxvalue = 'ITEMSET' ";
		List<AttributeStorage> list3 = SQLUtility.selectAll(dc, query3, asd3);
		for (AttributeStorage as : list3)
		{
			// Same test as the company pass, but over sets whose type maps to ITEM.
			String check = 
				"select 1 from sets o where settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'ITEM') " +
				" and not exists (select 1 from autokey where autokeyname = '<autokeyname>' and setid = o.setid)";
			check = check.replaceFirst("<autokeyname>", as.getString("autokeyname"));
			if(SQLUtility.exists(dc, check))
				reportMissingAutokey(as);
		}
		
	} 


	/**
	 * Raises one report per attribute, so an autokey shared by two attributes is reported twice.
	 * The scope from maxvalue goes to the repair along with the object, attribute and autokey
	 * name.
	 */
	private void reportMissingAutokey(AttributeStorage as) 
		throws Exception
	{
		String object = as.getString("objectname");
		String attr = as.getString("attributename");
		String autokeyname = as.getString("autokeyname");

		MXException mxe = new MXApplicationException("configdb", "COLUMNWOAUTOKEY", new Object[] {object, attr, autokeyname});
		ICMessage icm = new ICMessage(mxe);

		Repair repair = new MissingAutokeyRepair(di, autokeyname, 
			object, attr, as.getString("maxvalue"));

		reportProblem(new Report(icm, di, repair));
	}
	
	@Override
	public MXException getTitle()
	{
		return new MXApplicationException("configdb", "verifycolval");
	}

	@Override
	public boolean conditionsCheck() throws SQLException
	{
		// The check runs only on schemas that are not pre-Merlin.
		if (!di.isPreMerlin())
			return true;
		return false;
	}

	
	@Override
	public boolean prerequisitesCheck()
	{
		return true;
	}

}
