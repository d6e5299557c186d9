/*
 * Checks that each object's attribute numbers in maxattribute run 1, 2, 3 without holes. If not,
 * it reports the objects and queues updates that renumber them. Each call loads the numbers
 * grouped by object, and for a non-master tenant merges in the master tenant's numbers. It then
 * walks each sorted set and fills two parameter batches, one for maxattribute and one for
 * maxattributecfg, which run as one repair. masterMap carries state between calls, so the master
 * tenant has to be checked before other tenants.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;
import com.ibm.tivoli.maximo.integrity.repair.ParamBatchSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Level;

import psdi.util.MXException;

/** 
 * Finds any Mbo that has Attributes defined in the MaxAttribute Table that are not sequenced starting at 1.
 */			
public class VerifyAttributeNumbers extends CheckTenantData
{
	public VerifyAttributeNumbers(DatabaseInformation mdi, ReportCollector ic)
	{
		super(mdi, ic);
	}
	
	//attribute numbers of the master tenant, loaded when the master tenant is checked.
	private TreeMap<String, TreeSet<Integer>> masterMap = null;
	
	@Override
	public void checkPerConnection(Connection dc) throws Exception
	{
		TreeMap<String, TreeSet<Integer>> mboAttrNoMap;
		if (currentTenant == null) { //not an MT environment
			String query = "select objectname, attributeno from maxattribute ";
			mboAttrNoMap = getAttributeNoData(dc,query);
		} else {
			if (currentTenant.isMaster()) {
				String query = "select objectname, attributeno from maxattribute where tenantid = " + currentTenant.getTenantID();
				masterMap = getAttributeNoData(dc, query);
				mboAttrNoMap = masterMap;
			} else {
				String query = "select objectname, attributeno from maxattribute where tenantid = " + currentTenant.getTenantID();				
				mboAttrNoMap = getAttributeNoData(dc, query);
				//add inherited values to the mboAttrNoMap
				for (Map.Entry<String, TreeSet<Integer>> entry : mboAttrNoMap.entrySet()){
					// Only objects the tenant has its own rows for get the master numbers; objects
					// only the master defines are left out of this tenant's scan.
					String tbname = entry.getKey();
					TreeSet<Integer> attrNoList = entry.getValue();
					TreeSet<Integer> masterAttrNoList = masterMap.get(tbname);
					if (masterAttrNoList != null) {
						// Being a TreeSet, the set keeps a number held by both tenant and master
						// only once, in sorted order.
						attrNoList.addAll(masterAttrNoList);
					}
				}
			}
		}
		//find holes in the ascending list, and prepare repairs.
		TreeSet<String> fixTables = new TreeSet<String>();
		/******  Prepare our repair  ******/
		Connection repairConnection = dc; //we need both the system connection and the tenant specific connection
		if (di.isMTEnabled()) {
			dc = di.getMTConnection().getContextConnection(currentTenant);
		}
		// Both update batches run on the connection this check was called with, limited to the
		// rows of the tenant being checked.
		ParamBatchSQL pbs = new ParamBatchSQL(repairConnection,
				"update maxattribute set attributeno = ? where objectname = ? and attributeno = ? " + getTenantClause(),
				AttributeClass.Integer, AttributeClass.String, AttributeClass.Integer);
		//change the maxattributecfg table too.
		ParamBatchSQL pbscfg = new ParamBatchSQL(repairConnection,
				"update maxattributecfg set attributeno = ? where objectname = ? and attributeno = ? " + getTenantClause(),
				AttributeClass.Integer, AttributeClass.String, AttributeClass.Integer);
		//now scan the list for problems
		for (Map.Entry<String, TreeSet<Integer>> entry : mboAttrNoMap.entrySet()) {
			String mbo = entry.getKey();
			TreeSet<Integer> attrNoList = entry.getValue();
			// Worked example: numbers {1, 3, 4} give 1 matching 1, then 3 against 2 queued as 3 to
			// 2, then 4 against 3 queued as 4 to 3. Each target is the smallest unused position.
			int proper = 1;
			for (Integer attrno : attrNoList) {
				// attrno is unboxed here, so the comparison is by value.
				if (attrno != proper) {
					fixTables.add(mbo);
					//save repair parameters
					pbs.addParamBatch(proper, mbo, attrno);
					pbscfg.addParamBatch(proper, mbo, attrno);
				}
				proper++;
			}
		}
		// One report per call lists each object with a gap once, in name order, and both batches
		// go into a single repair.
		if (!fixTables.isEmpty()) {
			MXException mxe = new MXExceptionWithDefault("integrity", "AttrNoGaps", "The following Mbos have gaps of AttributeNo numbering in MaxAttribute.");
			ICMessage icm = new ICMessage(Level.ERROR, mxe);
			icm.addToList(new LinkedList<String>(fixTables));
			MultiStepRepair msr = new MultiStepRepair();
			msr.add(pbs);
			msr.add(pbscfg);
			reportProblem(new Report(icm, di, msr));
		}
	}
	/**
	 * Groups rows by objectname into sorted sets. An object with no rows is absent from the map,
	 * and a repeated number is kept once.
	 */
	private TreeMap<String, TreeSet<Integer>> getAttributeNoData(Connection dc, String query) throws SQLException {
		TreeMap<String, TreeSet<Integer>> ret = new TreeMap<String, TreeSet<Integer>>();
		AttributeStorageDefinition asd = new AttributeStorageDefinition("objectname");
		asd.addDefinition("attributeno", AttributeClass.Integer);


		List<AttributeStorage> list = SQLUtility.selectAll(dc, query, asd);
		for (AttributeStorage as : list) {
			String tbname = as.getString("objectname");
			TreeSet<Integer> attrNoList = ret.get(tbname);
			if (attrNoList == null) {
				attrNoList = new TreeSet<Integer>();
				ret.put(tbname, attrNoList);
			}
			attrNoList.add(as.getInt("attributeno"));
		}
		return ret;
	}


	@Override
	public MXException getTitle()
	{
		return new MXExceptionWithDefault("integrity", "VerifyAttrNum", "Checking Maximo attribute numbers.");
	}

	@Override
	public boolean conditionsCheck() throws SQLException
	{
		return true;
	}

	
	@Override
	public boolean prerequisitesCheck()
	{
		// The check is declined while di reports pending changes.
		if (di.hasPendingChanges())
			return false;
		return true;
	}

}
