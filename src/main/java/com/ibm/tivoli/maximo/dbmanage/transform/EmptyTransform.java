package com.ibm.tivoli.maximo.dbmanage.transform;

import java.sql.SQLException;

/**
 * The transform for a platform that takes the common form as it is (Oracle).
 */
public class EmptyTransform implements SQLSpecificTransform
{
	public String transform(String sql) throws SQLException
	{
		return sql;
	}
}
