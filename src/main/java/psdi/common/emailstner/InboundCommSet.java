/*
 * Builds INBOUNDCOMM records: getMboInstance returns an InboundComm for each, so every mail record
 * answers getAppName and getUserName.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The mails read by the e-mail listeners (INBOUNDCOMM).
 */
public class InboundCommSet extends MboSet
{
	public InboundCommSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new InboundComm(ms);
	}
}
