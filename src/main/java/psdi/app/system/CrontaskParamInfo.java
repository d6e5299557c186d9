/*
 * Describes one parameter a cron task definition declares: its name, its default value and how its
 * description is found. It is serializable so it can cross remote calls.
 */
package psdi.app.system;

import java.io.Serializable;
import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

public class CrontaskParamInfo implements Serializable
{
	String name;
	String defValue;
	String description;

	/**
	 * When descGrp is set, the description is a message looked up by group and key rather than the
	 * plain text field.
	 */
	String descGrp, descKey;

	/**
	 * getName
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * getDefault
	 */
	public String getDefault()
	{
		return defValue;
	}

	/**
	 * setName
	 */
	public void setName(String nameIn)
	{
		name = nameIn;
	}

	/**
	 * setDefault
	 */
	public void setDefault(String def)
	{
		defValue = def;
	}

	/**
	 * setDescription
	 */
	public void setDescription(String group, String key)
	{
		descGrp = group;
		descKey = key;
	}

	public String getDescription(MboSetRemote remoteObj)
	{
		// Without a message group, the plain description is returned, which may be null.
		if (descGrp == null)
			return description;

		try {
			return remoteObj.getMessage(descGrp, descKey);
		}catch (RemoteException e){
			// If the lookup fails remotely, the raw reference is returned instead; for example,
			// group cron and key p1 give cron#p1.
			return descGrp + "#" + descKey; 
		}
	}
}
