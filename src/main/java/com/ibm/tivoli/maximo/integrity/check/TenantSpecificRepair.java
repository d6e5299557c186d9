package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.connection.MTConnection;
import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

/**
* This is a class that will change the MTContext to the one desired,
* and then apply the repairs to the database.
* This class wraps the repairs and changes the context before executing the wrapped class.
*
*/
public class TenantSpecificRepair implements Repair 
{
	MTContext context;
	Repair wrappedRepair;
	DatabaseInformation di;
	
	public TenantSpecificRepair(MTContext context, Repair repair, DatabaseInformation di) {
		this.context = context;
		this.wrappedRepair = repair;
		this.di = di;
	}
	
	@Override
	public void doRepair() throws Exception {
		// Without multitenancy the context is left unchanged, and the wrapped repair runs as it
		// would on its own.
		if(di.isMTEnabled()) {
			MTConnection con = di.getMTConnection();
			// The target context has to be set before the wrapped repair runs.
			con.setTargetContext(context);
		}
		wrappedRepair.doRepair();
	}
}
