/*
 * Lets an attribute's value hooks (initial value, access init, action, validation and list lookup)
 * be handled by scripts. Each setter stores a pair of script names, and each hook passes the
 * matching pair to an AttributeLaunchPoint that was built with this adapter, so that object can
 * call back into it. superGetList and superValidate expose the base-class behaviour that this
 * class's overrides would otherwise hide. The setters only hold state; any hook called before its
 * setter passes two nulls on.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class ScriptMboValueAdapter extends MboValueAdapter implements BaseAttributeLP {

	/**
	 * Created once per adapter in the constructor and receives every hook call; it is never
	 * replaced.
	 */
	private AttributeLaunchPoint alp = null;

	private String initValueSN = null;
	private String initValueLN = null;

	private String initARSN = null;
	private String initARLN = null;

	private String actionSN = null;
	private String actionLN = null;

	private String validateSN = null;
	private String validateLN = null;

	private String listSN = null;
	private String listLN = null;
	
	public ScriptMboValueAdapter(MboValue mbv) {
		super(mbv);
		this.alp = new AttributeLaunchPoint(mbv, this);
	}

	public void setInitValueScript(String mboScriptName, String atlScriptName) {
		this.initValueSN = mboScriptName;
		this.initValueLN = atlScriptName;
	}

	public void setInitARScript(String mboScriptName, String atlScriptName) {
		this.initARSN = mboScriptName;
		this.initARLN = atlScriptName;
	}

	public void setActionScript(String mboScriptName, String atlScriptName) {
		this.actionSN = mboScriptName;
		this.actionLN = atlScriptName;
	}

	public void setValidateScript(String mboScriptName, String atlScriptName) {
		this.validateSN = mboScriptName;
		this.validateLN = atlScriptName;
	}

	public void setListScript(String mboScriptName, String atlScriptName) {
		this.listSN = mboScriptName;
		this.listLN = atlScriptName;		
	}

	public void initValue() throws MXException, RemoteException {
		alp.initValue(initValueSN, initValueLN);
	}

	public void init() throws MXException, RemoteException {
		alp.init(initARSN, initARLN);
	}

	public void validate() throws MXException, RemoteException {
		alp.validate(validateSN, validateLN);
	}

	/**
	 * Reaches MboValueAdapter.getList directly, because a plain getList call on this object goes
	 * to the script path below.
	 */
	public MboSetRemote superGetList() throws MXException, RemoteException {
		return super.getList();
	}

	/**
	 * Reaches MboValueAdapter.validate directly, skipping the scripted validate override.
	 */
	public void superValidate() throws MXException, RemoteException {
		super.validate();
	}

	public void action() throws MXException, RemoteException {
		alp.action(actionSN, actionLN);
	}

	/**
	 * Depends only on the first name passed to setListScript; the launch point name is not
	 * checked, so a pair with only that name set still reports no list.
	 */
	public boolean hasList() {
		return this.listSN != null;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		return alp.getList(listSN, listLN);
	}

	/**
	 * Only the chosen record goes to the launch point; no script names are passed for this hook.
	 */
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		alp.setValueFromLookup(mbo);
	}

}
