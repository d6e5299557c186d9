package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The contract lines chosen for a PO or PR line (non-persistent AGREEMENTINPUT, under the line):
 * its rows are AgreementInput records.
 */
public class AgreementInputSet extends NonPersistentMboSet
{
	public AgreementInputSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AgreementInput(ms);
	}
}
