/*
 * Exposes a scan finding through getters as a category, a resolution outcome, and a threat string.
 */
package com.ibm.tivoli.maximo.antivirus.interfaces;

public interface Infection {
	
	public enum TYPE {
		VIRUS, POLICY_VIOLATION, CONTAINER_VIOLATION
	};
	
	public enum RESOLUTION {
		NOT_REPAIRED, REPAIRED, BLOCKED
	};

	public TYPE getType();
	public RESOLUTION getResolution();
	
	// for virus name or policy violation
	public String getThreat();
}
