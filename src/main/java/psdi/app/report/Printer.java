/*
 * Plain business object that adds no behaviour to Mbo and is exposed through PrinterRemote.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class Printer extends psdi.mbo.Mbo implements psdi.app.report.PrinterRemote
{
	public Printer(psdi.mbo.MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
