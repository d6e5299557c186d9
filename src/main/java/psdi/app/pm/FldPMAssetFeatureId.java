package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMAssetFeatureId extends psdi.mbo.MboValueAdapter
{
  /**
   * Class Constructor
   */
  public FldPMAssetFeatureId(MboValue mbv)
  {
    super(mbv);
  }

  /**
     * Performs actions defined for the field. As long as the field is being validated, this action
     * will always be called. The purpose of this method is to set persistent items. Do NOT do UI work during this method as it interferes with validation operations.
   *
   *
   *
     * @exception  MXException      This is thrown from MboValueAdapter.
   */
  public void action() throws MXException, RemoteException
  {
  }
}
