/*
 * Finds user-to-group links that name a group with no group definition. It reports each user and
 * group pair as one error and offers a three-step repair that removes those group names.
 * isPreMerlin decides which tables are read. Both queries alias their columns to groupname and
 * userid, so one storage definition reads either result.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.DropGroupFromMaximo;
import com.ibm.tivoli.maximo.integrity.repair.DropGroupFromMaximoSecurity;
import com.ibm.tivoli.maximo.integrity.repair.DropUserFromMaximo;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxUserGroupsAreGroups extends CheckTenantData
{
	public MaxUserGroupsAreGroups(DatabaseInformation mdi, ReportCollector ic)
	{
		super(mdi, ic);
	}

	@Override
	public boolean conditionsCheck() throws SQLException
	{
		return true;
	}

	@Override
	public void checkPerConnection(Connection dc) throws Exception
	{
		LinkedList<String> groups = new LinkedList<String>();
		ICMessage msg = null;
		
		String sql = null;
		// Older schemas keep the links in maxusergroups and the groups in maxgroups, under the
		// columns grpname and usrname.
		if(di.isPreMerlin()) {
			sql = "select grpname as groupname, usrname as userid " +
			"from maxusergroups where grpname not in " +
			"(select grpname from maxgroups) " +
			"order by 1, 2";
		}
		else {
			sql = "select groupname, userid " +
			"from groupuser where groupname not in " +
			"(select groupname from maxgroup) " +
			"order by 1, 2";
		}
		
		AttributeStorageDefinition asd = new AttributeStorageDefinition("groupname", "userid");
		List<AttributeStorage> problems = SQLUtility.selectAll(dc, sql, asd);
		// An empty result leaves msg null, so no report is raised below.
		if (!problems.isEmpty())
		{
			msg = new ICMessage(Level.ERROR, "USRGRPNOTMAXGRP");
			for (AttributeStorage as : problems) 
			{
				String groupName = as.getString("groupname");
				String userName = as.getString("userid");
				MXException mxe = new MXApplicationException("system", "validate01",
						new Object[] { userName, groupName });
				msg.addToList(mxe);
				// A group is added once per linked user, so a group with three undefined links
				// appears three times in the list.
				groups.add(groupName);
			}
		}
		if (msg != null)
		{
			//drop the undefined groups from the group, user and security data
			MultiStepRepair repair = new MultiStepRepair();
			// The repairs are added in this order: group data, then user data, then security data.
			// Each gets the same list of group names and the same connection.
			repair.add(new DropGroupFromMaximo(groups, di, dc));
			repair.add(new DropUserFromMaximo(groups, di, dc));
			repair.add(new DropGroupFromMaximoSecurity(groups, di, dc));
			reportProblem(new Report(msg, di, repair));
		}
	}

	@Override
	public MXException getTitle()
	{
		return new MXApplicationException("configdb", "mxusergroups");
	}

	@Override
	public boolean prerequisitesCheck()
	{
		return true;
	}
}
