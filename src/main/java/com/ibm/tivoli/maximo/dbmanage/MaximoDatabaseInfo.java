/*
 * Describes the connected database, with subclasses supplying the type, version, and varchar
 * limits. The isX helpers compare getServerType() by ServerType identity, so it must not return
 * null.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.sql.SQLException;

public abstract class MaximoDatabaseInfo {

	public abstract ServerType getServerType();
	
	public abstract boolean isV510();
	
	public abstract boolean isUsingVarGraphic() throws SQLException; 
	
	public boolean isSQLServer() {
		return getServerType().equals(ServerType.SQLServer);
	}
	
	public boolean isDB2() {
		return getServerType().equals(ServerType.DB2);
	}
	
	public boolean isOracle() {
		return getServerType().equals(ServerType.Oracle);
	}

	public abstract int getMaxVarCharLength();
	
	public abstract int getVarCharMultiple() throws SQLException;
}
