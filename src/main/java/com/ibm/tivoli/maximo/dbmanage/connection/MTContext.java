package com.ibm.tivoli.maximo.dbmanage.connection;

/**
 * One context of a multi-tenant database: a tenant (code and id from TENANTREG), the master
 * (tenant id 0) or the landlord (tenant id 2). Contexts are equal when their tenant ids are.
 */
public class MTContext {
	public static final MTContext MASTER = new MTContext( "MASTER", 0 ); //$NON-NLS-1$
	public static final MTContext LANDLORD = new MTContext( "LANDLORD", 2 ); //$NON-NLS-1$

	private final String tenantCode;
	private final int tenantID;

	public MTContext( String tenantCode, int tenantID ) {
		this.tenantCode = tenantCode;
		this.tenantID = tenantID;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public int getTenantID() {
		return tenantID;
	}

	public boolean isMaster() {
		return tenantID == 0;
	}

	@Override
	public boolean equals( Object o ) {
		return o instanceof MTContext && ((MTContext) o).tenantID == tenantID;
	}

	@Override
	public int hashCode() {
		return tenantID;
	}

	@Override
	public String toString() {
		return tenantCode + " (" + tenantID + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
