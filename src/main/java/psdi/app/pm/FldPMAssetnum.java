package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.app.asset.LinearRefMethod;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPMAssetnum extends psdi.app.asset.FldAssetnum
{
  /**
   * Class Constructor
   */
  public FldPMAssetnum(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  /**
   * Per-instance state: once the user answers 2, later validations of this value no longer ask.
   */
  private boolean firstInteractiveMessageAnswered = false;

  public void validate() throws MXException, RemoteException
  {
    // Asset checks run first, so the meter rules below see an asset that has already passed them.
    super.validate();

    PM pm = (PM)getMboValue().getMbo();
    MboSetRemote pmmeterSet = pm.getMboSet("PMMETER");

    // A PM that has meters must keep an asset; clearing it is rejected rather than asking.
    if (getMboValue().isNull() && !pmmeterSet.isEmpty())
    	throw new MXApplicationException("PM", "AssetRequired");

    if (!pmmeterSet.isEmpty() && !firstInteractiveMessageAnswered)
    {
    	// typically, this is an interactive request.
    	UserInfo userInfo = pm.getUserInfo();
    	// Non-interactive callers are never asked and go straight on, and action then deletes the
    	// meters.
    	if (userInfo.isInteractive())
    	{
    	  int userInput = MXApplicationYesNoCancelException.getUserInput("ChangeFldPMAssetNum", MXServer.getMXServer(), userInfo);
    	  switch (userInput)
    	  {
    	    // Throwing the question ends this validation; it runs again once the user has replied.
    	    case -1: // no answer yet - ask whether the PM meters may be deleted
    		  throw new MXApplicationYesNoCancelException ("ChangeFldPMAssetNum", "pm", "DeleteAssetPmMeters");
    	    case 2: // answered - no longer need to ask
    		  firstInteractiveMessageAnswered = true;
    		  break;
    	    default:
    		  break;
    	  }
    	}
    }

    pm.editPMDeleteForecast(getMboValue());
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
    PM pm = (PM)getMboValue().getMbo();
    // All existing PM meters are deleted on any asset change, whatever answer was given in
    // validate.
    pm.validateAssetLoc(true, false);

    MboSetRemote pmmeterSet = pm.getMboSet("PMMETER");
    if (!pmmeterSet.isEmpty())
      pmmeterSet.deleteAll();

    if(((MboRemote)getMboValue().getMbo()).getUserInfo().isInteractive())
    	pm.clearLinearAssetFields();

    // Linear fields are copied only for interactive users; for other callers they are left
    // untouched.
    MboRemote mbo = pm.getMboSet("ASSET").getMbo(0);
    if(((MboRemote)getMboValue().getMbo()).getUserInfo().isInteractive())
    {
	    if(mbo != null && mbo.getBoolean("IsLinear"))
	    {

	      pm.setLinearAssetFieldsReadOnly(false);
	      // Measures and units come from the asset and its first linear reference method, and the
	      // offsets are locked.
	      pm.setValue("startmeasure",mbo.getDouble("startmeasure"),11L);
	    	pm.setValue("endmeasure",mbo.getDouble("endmeasure"),11L);
	      pm.setFieldFlag("startoffset",READONLY,true);
	      pm.setFieldFlag("endoffset",READONLY,true);
	      LinearRefMethod lrmMbo = (LinearRefMethod)mbo.getMboSet("LINEARREFMETHOD").getMbo(0);
	      pm.setValue("basemeasureunitid",lrmMbo.getString("basemeasureunitid"),11L);
	      pm.setValue("startoffsetunitid",lrmMbo.getString("offsetmeasureunitid"),11L);
	      pm.setValue("endoffsetunitid",lrmMbo.getString("offsetmeasureunitid"),11L);
	      pm.setValue("startmeasureunitid",lrmMbo.getString("measureunitid"),11L);
	      pm.setValue("endmeasureunitid",lrmMbo.getString("measureunitid"),11L);
	      pm.setValue("startyoffsetref",lrmMbo.getString("yoffsetref"),11L);
	      pm.setValue("endyoffsetref",lrmMbo.getString("yoffsetref"),11L);
	      pm.setValue("startzoffsetref",lrmMbo.getString("zoffsetref"),11L);
	      pm.setValue("endzoffsetref",lrmMbo.getString("zoffsetref"),11L);

	    }
	    else
	    {
	      pm.setLinearAssetFieldsReadOnly(true);
	    }
	}
  }

}
