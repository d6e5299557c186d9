/*
 * Non-persistent row that holds the dialog's fields, such as the chosen time zone and the removal
 * flag, for RecordTimeZoneDialogSet.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class RecordTimeZoneDialog extends NonPersistentMbo
    implements NonPersistentMboRemote
{
  
	public RecordTimeZoneDialog(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
