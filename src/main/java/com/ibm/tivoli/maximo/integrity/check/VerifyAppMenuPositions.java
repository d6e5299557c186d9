/*
 * Reports, in one WARN message, each group of MAXMENU entries that repeat the same application,
 * menu type, position and subposition.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds application menu entries that share a position within the same menu.
 */
public class VerifyAppMenuPositions extends ListQueryCheck {
	public VerifyAppMenuPositions(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.WARN, "DupMenuPos", "Menu entries sharing a position:");
		}

	@Override
	protected String getQuery() {
		// The condition 1 = 1 gives the tenant clause, which begins with and, something to attach
		// to. Two entries at position 10 with different subpositions are not duplicates; the
		// listed text omits the subposition and reads like MYAPP.MT 10.
		return "select moduleapp || '.' || menutype || ' ' || position from maxmenu where 1 = 1" + getTenantClause() + " group by moduleapp, menutype, position, subposition having count(*) > 1";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyMenuPos", "Checking application menu positions.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// False when the database has no MAXMENU table.
		return di.hasTable("MAXMENU");
		}
	}
