package com.ibm.tivoli.maximo.dbmanage.connection;

/**
 * Where the rows of a table live in a multi-tenant database, as MAXTABLE.STORAGETYPE numbers it
 * (1 MASTER ... 8 SYSTEM, in the order below).
 */
public enum MTStorageType {
	MASTER, MASTER_WITH_SETUP, SYSTEM_RESOURCE, TENANT, TENANT_MONITOR, TEMPLATE, TEMPLATE_WITH_SETUP, SYSTEM;

	/** The type stored as value, or null for null or an unknown number. */
	public static MTStorageType getMTStorageType( Integer value ) {
		if ( value == null || value < 1 || value > values().length ) {
			return null;
		}
		return values()[value - 1];
	}

	public boolean isNotSystem() {
		return this != SYSTEM;
	}

	public boolean hasSetupFlag() {
		return this == MASTER_WITH_SETUP || this == TEMPLATE_WITH_SETUP;
	}

	public boolean isTenant() {
		return this == TENANT || this == TENANT_MONITOR;
	}

	public boolean isTemplate() {
		return this == TEMPLATE || this == TEMPLATE_WITH_SETUP;
	}

	public boolean isMaster() {
		return this == MASTER || this == MASTER_WITH_SETUP;
	}
}
