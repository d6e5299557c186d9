/*
 * Declares the remote operations of the crew business object, which extends StatefulMboRemote and
 * LBS, so callers get status handling and the LBS methods as well. The methods added here take
 * dates, GregorianCalendar shift starts, work-plan records and assignment sets. Every method
 * declared here throws both MXException and RemoteException, so any caller working across RMI must
 * handle both. Several are declared as set/get pairs: crew date, server date column and the
 * grid-created flag.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import com.ibm.tivoli.maximo.map.interfaces.LBS;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote interface for the AMCrew business object.
 */
public interface AMCrewRemote extends StatefulMboRemote, LBS {

	/**
	 * Returns a raw Collection, so the element type is not fixed here and callers must cast each
	 * element; getTools has the same shape.
	 */
	public Collection getLabors(Date clientTime) throws MXException,
			RemoteException;

	public Collection getTools(Date clientTime) throws MXException,
			RemoteException;

	public void refreshkRequirements() throws MXException, RemoteException;

	public void associateCrewType() throws MXException, RemoteException;

	public MboRemote getAvailableMbo(Date date) throws MXException,
			RemoteException;

	/**
	 * The list form of getAvailableMbo, taking the same Date argument but returning a typed List
	 * of MboRemote.
	 */
	public List<MboRemote> getAvailableMboList(Date date) throws MXException,
			RemoteException;

	public boolean isAMGridCreated() throws MXException, RemoteException;

	public void setAMGridCreated(boolean amGridCreated) throws MXException,
			RemoteException;

	/**
	 * Takes the same two parameter types, in the same order, as getServerDTFromClientDT, so
	 * conversions in both directions need the crew shift start calendar.
	 */
	public Date getClientDTFromServerDT(Date serverDT,
			GregorianCalendar crewShiftStart) throws MXException,
			RemoteException;

	public void setWorkHrs(Date date) throws MXException, RemoteException;

	public double getAvailableHours(Date clientWorkDate) throws MXException,
			RemoteException;

	public Date getDateTime(Date date, Date time) throws MXException,
			RemoteException;

	public Date getWPEndDateTime(MboRemote wp, Date date,
			GregorianCalendar crewShiftStart) throws MXException,
			RemoteException;

	public Date getServerDTFromClientDT(Date dt,
			GregorianCalendar crewShiftStart) throws MXException,
			RemoteException;

	public MboSetRemote getDayNAssignmentSet(MboRemote wp,
			Date clientWorkStartTime, Date clientWorkEndTime)
			throws MXException, RemoteException;

	public double getAssignedHours(boolean workQueryVal, Date crewWorkCompDate,
			Date crewWorkStartDate, MboSetRemote dayNAssignmentSet)
			throws MXException, RemoteException;

	/**
	 * Pairs with setServerDateColumn, which accepts the same Date array type.
	 */
	public Date[] getServerDateColumn() throws MXException, RemoteException;

	public void setServerDateColumn(Date[] serverDateColumn)
			throws MXException, RemoteException;

	public void checkCalendarAndShift() throws MXException, RemoteException;

	public void childHasChanged() throws MXException, RemoteException;

	public void calculateAvailabilityData() throws MXException, RemoteException;

	public MboRemote getCompositeWP(List<MboRemote> wps, Date date)
			throws MXException, RemoteException;

	public void updateStandardRate() throws MXException, RemoteException;

	public MboRemote getValidContract(Date date) throws MXException,
			RemoteException;

	public Date getCurrentShiftStartDate(Date serverDate) throws MXException,
			RemoteException;

	public Date getCurrentShiftEndDate(Date serverDate) throws MXException,
			RemoteException;

	public void setCrewDate(Date crewDate) throws MXException, RemoteException;

	public Date getCrewDate() throws MXException, RemoteException;

	public int getCrewMemberCount(Date crewDate) throws MXException,
			RemoteException;
}
