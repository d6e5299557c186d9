/*
 * Reports, in one ERROR message, each object where more than one attribute has the same primary
 * key sequence number.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds objects whose primary key columns share a sequence number.
 */
public class VerifyPrimaryKeyColumnSequence extends ListQueryCheck {
	public VerifyPrimaryKeyColumnSequence(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "DupPKSeq", "Objects with repeated primary key sequence numbers:");
		}

	@Override
	protected String getQuery() {
		// Groups each object's attributes by PRIMARYKEYCOLSEQ and keeps the numbers used more than
		// once, so two key attributes of MYOBJ both at 1 give MYOBJ 1. The tenant clause comes
		// before group by, so it filters rows before they are counted.
		return "select objectname || ' ' || primarykeycolseq from maxattribute where primarykeycolseq is not null" + getTenantClause() + " group by objectname, primarykeycolseq having count(*) > 1";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyPKSeq", "Checking primary key column sequences.");
		}
	}
