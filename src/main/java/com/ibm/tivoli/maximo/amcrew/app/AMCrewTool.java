package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A tool of a crew (AMCREWTOOL) with its effective and end dates. The date fields mark whether the
 * effective date moved later or the end date earlier, for the checks of the crew's tool sequence.
 */
public class AMCrewTool extends Mbo
{
	private boolean effectiveDateIsLater = false;
	private boolean earlierEndDate = false;

	public AMCrewTool(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isLaterEffectiveDate()
	{
		return effectiveDateIsLater;
	}

	public void setEffectiveDateIsLater(boolean effectiveDateIsLater)
	{
		this.effectiveDateIsLater = effectiveDateIsLater;
	}

	public boolean isEndDateEarlier()
	{
		return earlierEndDate;
	}

	public void setEarlierEndDate(boolean earlierEndDate)
	{
		this.earlierEndDate = earlierEndDate;
	}
}
