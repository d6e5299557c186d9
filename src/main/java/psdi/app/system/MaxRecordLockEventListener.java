/*
 * Static helper that sets the condition to CHECKLOCK on a signature option named ISRECLOCK, in any
 * letter case.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class MaxRecordLockEventListener 
{
	private MaxRecordLockEventListener(){}

	public static void checkSigoption(Mbo mbo) throws RemoteException, MXException
	{
		String sigop = mbo.getString("OPTIONNAME");
		if(sigop.equalsIgnoreCase("ISRECLOCK"))
		{
		mbo.setValue("CONDITIONNUM", "CHECKLOCK");
		}
		
	}
	
}
