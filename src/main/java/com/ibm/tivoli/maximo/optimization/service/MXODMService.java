package com.ibm.tivoli.maximo.optimization.service;

import ilog.odm.service.IloOdmService;

/**
 * An initialized engine service of one optimization application, cached by ODMEOptimizationService
 * per application id, with the application it was made from and the user it signed in as.
 */
public class MXODMService
{
	private IloOdmService odmService = null;
	private String applicationName = null;
	private String applicationFileName = null;
	private String userName = null;

	public IloOdmService getOdmService()
	{
		return odmService;
	}

	public void setOdmService(IloOdmService odmService)
	{
		this.odmService = odmService;
	}

	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public void setApplicationFileName(String applicationFileName)
	{
		this.applicationFileName = applicationFileName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Lets go of the engine service; a solve still running on it keeps its own reference.
	 */
	public void dispose()
	{
		odmService = null;
	}
}
