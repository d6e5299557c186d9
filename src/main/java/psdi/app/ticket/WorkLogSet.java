package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/**
 * Set of work log entries (WORKLOG) of a record: by its relationship, the entries of the record
 * itself; the flag asks for those of its related records too.
 */
public class WorkLogSet extends MboSet
{
	private boolean relatedRecords = true;

	public WorkLogSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/** With false only the record's own entries belong to the set (the related records' are left out). */
	public void getWorkLogForRelatedRecords(boolean related)
	{
		relatedRecords = related;
	}
}
