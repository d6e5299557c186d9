/*
 * Turns an inbound email record into a new service request. It adds a row to the record's EMAILSR
 * set and copies the change-by, subject and body into it. It stores the sender's bare address as
 * the reported email, then logs the communication and links the attachments to the request.
 * Finally it writes the new ticket id back to the email record and marks the record complete. Any
 * failure is rethrown as one application exception that carries the email record's unique id, and
 * subclasses can set more request fields through setAdditionSRAttributes, which runs last.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import javax.mail.internet.InternetAddress;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LSNRCreateSRAction implements ActionCustomClass
{
	public LSNRCreateSRAction()
	{
	}

	public void applyCustomAction(MboRemote mbo, Object args[])
    throws MXException, RemoteException
    {
		MboSetRemote SRSet;
		MboRemote sr;
		try {
			InboundCommRemote inboundComm = (InboundCommRemote)mbo;
			SRSet = inboundComm.getMboSet("EMAILSR");
			sr = SRSet.add();
			sr.setValue("CHANGEBY", inboundComm.getString("changeby"),
                11L);
			sr.setValue("DESCRIPTION", inboundComm.getString("subject"),
                11L);
			sr.setValue("Description_longdescription", inboundComm.getString("msgbody"));

			InternetAddress add =null;
			String senderEmail = inboundComm.getString("sendfrom");

			// a sender containing a comma is quoted so it parses as a single address
			if(senderEmail!=null && senderEmail.indexOf(("\"")) < 0 && senderEmail.indexOf(",") > -1 ) {
						add = new InternetAddress("\""+senderEmail+"\"");

			}
			else {
				add= new InternetAddress(senderEmail);
			}
			String regularAddress= add.getAddress();
			sr.setValue("REPORTEDEMAIL", regularAddress);

			// create the communication log and link the attachments to the SR
			LSNRActionHelper helper = new LSNRActionHelper();
			helper.createCommLog(inboundComm, sr);
			helper.updateDoclinkForActionObject(inboundComm, sr);

			// Save the SR to the email log
			inboundComm.setValue("objectkey", sr.getString("ticketid"));
			// The status is written as the external value that the EMAILSTATUS domain maps to the
			// internal value COMPLETE, not the literal "COMPLETE".
			String completeStatus = ((Mbo) inboundComm).getTranslator().toExternalDefaultValue("EMAILSTATUS", "COMPLETE", inboundComm);
			inboundComm.setValue("status", completeStatus);

			// Runs only after the request is logged, linked and recorded on the email, and the
			// default body does nothing.
			setAdditionSRAttributes(sr);
		}
		catch(Exception e)
		{
			// Any exception, including ones from the helper calls or the hook, ends up here and is
			// wrapped.
			Object asObj[] = {
					new Long(mbo.getUniqueIDValue())
			};
			throw new MXApplicationException("emaillstner", "createsraction", asObj, e);
		}
    }
	protected void setAdditionSRAttributes(MboRemote sr) throws MXException, RemoteException
	{

	}
}
