/*
 * Stores the name CAPPLAN and runs ODMECronTaskT, so the scenario's async, oncedatetime and
 * skdrefresh values gate the run. sendODMEEmail only forwards to the parent.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.util.MXException;

public class ODMECronTaskCapPlanT extends ODMECronTaskT {

	public void cronAction() {
		super.setODMEName("CAPPLAN");
		super.cronAction();		
	}
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success)
	throws RemoteException, MXException, MessagingException {
	super.sendODMEEmail(project, startDate, endDate, success);
	}
}
