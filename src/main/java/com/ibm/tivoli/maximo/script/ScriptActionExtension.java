/*
 * Defines one callback that receives a workflow instance, its action, a record and an exception.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.workflow.WFActionRemote;
import psdi.workflow.WFInstance;

public abstract interface ScriptActionExtension {
	/**
	 * Implementations may pass MXException or RemoteException back to whoever invokes the
	 * callback.
	 */
	public abstract void action(WFInstance wfi, WFActionRemote act, MboRemote mbo, Exception e) throws MXException, RemoteException;
}
