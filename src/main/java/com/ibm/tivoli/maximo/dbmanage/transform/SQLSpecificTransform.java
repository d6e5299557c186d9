package com.ibm.tivoli.maximo.dbmanage.transform;

import java.sql.SQLException;

/**
 * Rewrites SQL written in the tools' common form (sysdate, seq.nextval) for one database platform.
 */
public interface SQLSpecificTransform
{
	public String transform(String sql) throws SQLException;
}
