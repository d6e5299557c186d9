package com.ibm.tivoli.maximo.integrity;

/** Constants used for configuration and output.
  */
public interface ICConstants {
	/** IC.notapply - Name of Logger for a check that does not apply to the database. */
	static final String IC_NOTAPPLY = "IC.notapply";	
	/**IC.cancel - Unable to do a check at this time. */
	static final String IC_CANCEL = "IC.cancel";
	/**IC.check - Name of Logger for when a check is invoked. */
	static final String IC_CHECK = "IC.check";			
	/**IC.checkdone - Name of Logger for when a check ends. */
	static final String IC_CHECKDONE = "IC.checkdone";	
	/**IC.report - Name of Logger for a report item. */
	static final String IC_REPORT = "IC.report";		
	/**IC.tenant - Logger used to identify a change in tenant. */
	static final String IC_TENANT = "IC.tenant";		
	/**IC.allrepairs - Logger name for all repairs. */
	static final String IC_ALLREPAIRS = "IC.allrepairs";
	/**IC.repair - Logger name for a repair.*/
	static final String IC_REPAIR = "IC.repair"; 
	}
