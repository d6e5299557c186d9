/*
 * Runs the base ODMECronTask after storing the name RESLEV. The sendODMEEmail override only
 * forwards to the parent, leaving template choice unchanged.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.util.MXException;

public class ODMECronTaskResLev extends ODMECronTask {

	public void cronAction() {
		super.setODMEName("RESLEV");
		super.cronAction();		
		}
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success)
	throws RemoteException, MXException, MessagingException {
	super.sendODMEEmail(project, startDate, endDate, success);
	}
}
