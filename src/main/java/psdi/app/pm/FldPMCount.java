/*
 * Rejects a negative PM count when the field's action runs, raising the pm CountNonNegative
 * message.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPMCount extends psdi.mbo.MboValueAdapter
{
  public FldPMCount(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  /**
   * A count of 0 is accepted, while -1 throws.
   */
  public void action() throws MXException, RemoteException
  {
    PM pm = (PM) getMboValue().getMbo();

    // PMCount cannot be -ve
    if (pm.getInt("pmcount") < 0)
      throw new MXApplicationException("pm", "CountNonNegative");
  }
}
