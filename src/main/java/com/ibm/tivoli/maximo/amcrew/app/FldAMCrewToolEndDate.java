/*
 * Holds the field logic for a crew tool's end date. validate rejects an end date before the
 * effective date, using the two column titles as message parameters. For AMCREWTOOL records,
 * validate and action both maintain the AMCrewTool "earlier end date" flag from the field's
 * initial and current values.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewToolEndDate extends  MboValueAdapter
{
	public FldAMCrewToolEndDate(psdi.mbo.MboValue mbv)
  {
    super(mbv);
  }

	@Override
	public void validate() throws MXException, RemoteException
	{
	    MboValue dateValend=getMboValue();
		// The order check runs only when both dates are filled, and equal dates pass.
		if ((!dateValend.isNull()) && (!(dateValend.getMbo().isNull("effectivedate"))))
		{ //Making sure both dates are entered.
		  MboValue dateValeff=getMboValue("effectivedate");
		   Date effDate = dateValeff.getDate();
		   Date endDate = dateValend.getDate();
		   if (endDate.before(effDate))
			{//End Date is before Effective date, error.

		      Object params[]={dateValeff.getColumnTitle(),dateValend.getColumnTitle()};
              if (BidiUtils.isBidiEnabled())
              {
                  params[0]=BidiUtils.buildAndPush("","",(String)params[0],getMboValue().getMbo().getUserInfo().getLangCode());
                  params[1]=BidiUtils.buildAndPush("","",(String)params[1],getMboValue().getMbo().getUserInfo().getLangCode());
              }
		       throw new MXApplicationException("amcrew", "EffGreaterEnd", params);
			}
		   Mbo mbo = getMboValue().getMbo();
		   if (mbo.isBasedOn("AMCREWTOOL"))
				{
				 // validate sets the flag in two cases. One is when it was already on and the end
				 // date moved earlier. The other is when an end date is entered for the first
				 // time: an initial null changed to 30 June gives true.
				 Date previousValue = getMboValue().getInitialValue().asDate();
				 Date currentDate = getMboValue().getDate();
				 ((AMCrewTool) mbo).setEarlierEndDate( 
						          (((AMCrewTool) mbo).isEndDateEarlier() &&
						        	previousValue!=null && currentDate!=null && previousValue.after(currentDate))
						        		||
								   (previousValue==null && currentDate!=null));
				}
		}

	}

	@Override
	public void action() throws RemoteException, MXException
	{
	    super.action();
	    Mbo mbo = getMboValue().getMbo();
	    if (mbo.isBasedOn("AMCREWTOOL"))
		   {
		    // action recomputes the flag without the first-time case, so when action runs, an end
		    // date entered over an initial null leaves the flag false.
		    Date previousValue = getMboValue().getInitialValue().asDate();
		    Date currentDate = getMboValue().getDate();
		    ((AMCrewTool) mbo).setEarlierEndDate(
		    		(((AMCrewTool) mbo).isEndDateEarlier() &&
	        	previousValue!=null && currentDate!=null && previousValue.after(currentDate))
		    		);
		   }
		
	}
}
