/*
 * Each time this field's action runs, the owning PM is asked to copy its next job plan.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMCounter extends psdi.mbo.MboValueAdapter
{
  public FldPMCounter(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  public void action() throws MXException,RemoteException
  {
    PM pm = (PM)getMboValue().getMbo();

    pm.copyNextJobPlan();
  }
}
