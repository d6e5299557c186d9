package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Custom actions that can be applied in a process.
 */
public interface CustomActionInterface
{

    /**
     * Applies a custom action to the application Mbo.
     * 
     * @param applicationMbo application Mbo
     * @param action the custom action
     * @param effectiveDate the effective date
     * @exception psdi.util.MXException When there is a logical exception.
     * @exception java.rmi.RemoteException When there is a RMI exception.
     */
    public void applyCustomAction(
            MboRemote applicationMbo,
            String action,
            Date effectiveDate) throws MXException, RemoteException;
}
