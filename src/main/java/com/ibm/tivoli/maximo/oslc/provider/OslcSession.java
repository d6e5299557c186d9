package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.rest.BaseRESTSession;

/**
 * The REST session of an OSLC client, bound in the HTTP session as "oslcsession" once the client
 * has signed in. It holds the MXSession of the signed-in user, which is disconnected when the HTTP
 * session ends.
 */
public class OslcSession extends BaseRESTSession
{
	protected String getRESTAPIName()
	{
		return "OSLC";
	}
}
