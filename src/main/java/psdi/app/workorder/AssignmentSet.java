/*
 * Each row the set makes is an Assignment, whose add sets WAITASGN status and copies the owning
 * work order's number, site and organisation.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of labor assignments (ASSIGNMENT).
 */
public class AssignmentSet extends MboSet
{
	public AssignmentSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Assignment(ms);
	}
}
