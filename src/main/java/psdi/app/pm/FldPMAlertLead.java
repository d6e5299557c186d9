/*
 * Rejects a negative alert lead on the owning PM, then runs the PM's time-based frequency check
 * using the PM's current frequency value.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPMAlertLead extends psdi.mbo.MboValueAdapter
{
  public FldPMAlertLead(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  public void validate()
    throws MXException, RemoteException
  {
    super.validate();
    PM pm = (PM) this.getMboValue().getMbo();

    double alertLead = pm.getDouble("AlertLead");

    // A zero alert lead passes, while -1 throws here, so the frequency check is never reached.
    if (alertLead < 0)
      throw new MXApplicationException("pm", "AlertLeadPositive");

    double frequency = pm.getDouble("frequency");

    pm.validateTimeBasedFreq(frequency);
  }
}
