/*
 * Checks table sequences in two passes over maxsequence, on every server type except SQL Server.
 * The first pass reports each sequence whose table and column are missing from maxattribute; these
 * reports offer no repair. The second pass takes each sequence whose column does exist and draws
 * its next value. It then compares that value with the largest value already stored, via
 * MaximoSequence. A failed draw, or a stored value above the drawn one, is reported with a
 * RebuildSequence repair for that sequence. Drawing a value moves the sequence forward, so each
 * run uses up one value per sequence checked.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.connection.MaximoSequence;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.RebuildSequence;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;

public class CheckSequences extends IntegrityCheck {

	/**
	 * Constructor for a integrity check.
	 * 
	 * @param di
	 *            The database information.
	 * @param rc
	 *            The container of results.
	 */
	public CheckSequences(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
	}

	/**
	 * Sequences that are not checked.
	 */
	private static final List<String> doNotCheckSequences = Arrays.asList(
			"MAXATTRIBUTESEQ", "MAXOBJECTSEQ", "MAXTABLESEQ", "MAXVIEWSEQ",
			"MAXVIEWCOLUMNSEQ");

	/**
	 * Returns the title of the check.
	 * 
	 * @return The title of the check.
	 */
	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("configdb", "checksequences",
				"Checking table sequences.");
	}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// Returns false on SQL Server, so check() never runs there; getSeqNextValue builds only
		// the Oracle syntax and the "nextval for" syntax.
		return !di.getServerType().equals(ServerType.SQLServer);
	}

	@Override
	public boolean prerequisitesCheck() {
		return true;
	}

	/**
	 * Check all aspects of sequences in the database.
	 * 
	 * @exception Exception
	 *                An exception in the check.
	 */
	@Override
	protected void check() throws Exception {
		// Defines the three result columns that the loop below reads back by name with getString.
		AttributeStorageDefinition asd = new AttributeStorageDefinition(
				"tbname", "name", "sequencename");
		// Two sequences are left out of the first pass, and rows come back sorted by sequence
		// name, so the reports follow that order.
		String query = "select " + asd.getSelectColumns()
				+ " from maxsequence " + " where sequencename not in "
				+ "('EAUDITSEQ', 'A_LONGDESCRIPTIONSEQ') and "
				+ " not exists " + " (select 1 from maxattribute "
				+ " where objectname = tbname and attributename = name) "
				+ " order by sequencename ";
		List<AttributeStorage> invSeqs = SQLUtility.selectAll(
				di.getConnection(), query, asd);
		for (AttributeStorage as : invSeqs) {
			// The message fills {0}, {1} and {2} with sequencename, tbname and name; for example
			// S, ASSET and FOO give "S refers to table column that does not exist: ASSET.FOO."
			MXExceptionWithDefault mxe = new MXExceptionWithDefault(
					"integrity", "InvSeqDef", "MaxSequence record for sequence "
							+ "{0} refers to table column that does "
							+ "not exist: {1}.{2}.", as
							.getString("sequencename"), as.getString("tbname"),
					as.getString("name"));
			ICMessage icm = new ICMessage(Level.ERROR, mxe);
			Report report = new Report(icm, di);
			reportProblem(report);
		}

		// Selects the opposite set to the first pass: only sequences whose column is defined, with
		// distinct so that a sequence on several rows is checked once.
		List<String> sequences = SQLUtility
				.listAllStrings(
						di.getConnection(),
						"select distinct sequencename from maxsequence where exists "
								+ "(select 1 from maxattribute "
								+ "where objectname = tbname and attributename = name) ");

		MaximoSequence ms = new MaximoSequence(di.getConnection());

		sequences.removeAll(doNotCheckSequences);

		for (String seqName : sequences) {
			// This sequence is skipped even though doNotCheckSequences does not list it.
			if (seqName.equals("ASSETTOPOCACHESEQ"))
				continue;
			Long seqNextVal = getSeqNextValue(seqName);

			// getSeqNextValue returns null whenever its query throws, so an undrawable sequence is
			// reported here and gets a rebuild repair.
			if (seqNextVal == null) {
				MXExceptionWithDefault mxe = new MXExceptionWithDefault(
						"integrity", "InvSeq",
						"Unable to generate value for sequence {0}.", seqName);
				ICMessage icm = new ICMessage(Level.ERROR, mxe);
				Report report = new Report(icm, di, new RebuildSequence(di,
						seqName));
				reportProblem(report);
				// There is no value to compare, so the comparison below is skipped.
				continue;
			}

			Long maxExist = ms.getLargestTargetValue(seqName);
			// For example, a stored maximum of 500 against a drawn 120 is reported, while 120
			// against 120 is not; a null maximum is never reported.
			if (maxExist != null && maxExist > seqNextVal) {
				MXExceptionWithDefault mxe = new MXExceptionWithDefault(
						"integrity", "InvSeqValue",
						"Sequence {0} not setup correctly.", seqName);
				ICMessage icm = new ICMessage(Level.ERROR, mxe);
				Repair repair = new RebuildSequence(di, seqName);
				Report report = new Report(icm, di, repair);
				reportProblem(report);
			}
		}
	}

	/**
	 * Builds the next-value query in the dialect of the server, using the lower-cased sequence
	 * name against dummy_table, and turns any exception into a null result.
	 */
	private Long getSeqNextValue(String seqName) {
		String query;
		if (di.getServerType().equals(ServerType.Oracle)) {
			query = "select " + seqName.toLowerCase()
					+ ".nextval from dummy_table ";
		} else {
			query = "select nextval for " + seqName.toLowerCase()
					+ " from dummy_table ";
		}
		Long ret = null;
		try {
			ret = SQLUtility.selectFirstLong(di.getConnection(), query);
		} catch (Exception se) {
		}
		return ret;
	}
}
