/*
 * Reports, in one ERROR message, each attribute whose MAXTYPE is null or outside a fixed list of
 * twenty type names.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds attributes with no or an unknown data type.
 */
public class VerifyAttributeType extends ListQueryCheck {
	public VerifyAttributeType(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "BadAttrType", "Attributes with a bad type:");
		}

	@Override
	protected String getQuery() {
		// The separate null test is needed because NOT IN is never true for a null value; coalesce
		// prints such a type as null, as in MYOBJ.ATTR1 null, while an unknown type prints as it
		// is stored, as in MYOBJ.ATTR2 TEXT.
		return "select objectname || '.' || attributename || ' ' || coalesce(maxtype, 'null') from maxattribute where (maxtype is null or maxtype not in ('ALN', 'UPPER', 'LOWER', 'INTEGER', 'SMALLINT', 'BIGINT', 'DECIMAL', 'FLOAT', 'DURATION', 'AMOUNT', 'YORN', 'DATE', 'TIME', 'DATETIME', 'GL', 'LONGALN', 'CLOB', 'BLOB', 'CRYPTO', 'CRYPTOX'))" + getTenantClause() + " order by objectname, attributename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAttrType", "Checking attribute types.");
		}
	}
