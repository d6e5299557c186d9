/*
 * Reacts to the async checkbox by managing the TOEMAILADDR field. When the box is checked, the
 * field becomes editable and is filled with the person's primary email address. If no address is
 * found, it is filled with the mxe.adminEmail server property. When the box is cleared, the field
 * is emptied and locked.
 */
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.app.person.EmailRemote;
import psdi.app.person.Person;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPMAsync extends MboValueAdapter
{
 public FldPMAsync(MboValue mbv) throws MXException
  {
    super(mbv);
  }

  /**
   * Performs actions defined for the field
   */
  public void action() throws MXException,RemoteException
  {

  	MboRemote pmWorkGeneration = getMboValue().getMbo();

  	SqlFormat personSqf = new SqlFormat(pmWorkGeneration, "personid = :1");
  	personSqf.setObject(1, "PERSON", "personid", pmWorkGeneration.getOwner().getUserInfo().getPersonId());
  	// Looks up the person whose id belongs to the owner mbo's user, then takes the first record of
  	// that person's PRIMARYEMAIL set, or null if the set is empty.
  	PersonSetRemote personSet = (PersonSetRemote) pmWorkGeneration.getMboSet("PERSONSET$", "PERSON", personSqf.format());
  	Person personMbo = (Person)personSet.getMbo(0);
  	EmailRemote email = (EmailRemote) personMbo.getMboSet("PRIMARYEMAIL").getMbo(0);

    if (pmWorkGeneration.getBoolean("async"))
    {
    	pmWorkGeneration.setFieldFlag("TOEMAILADDR", READONLY, false);
    	if((email != null) && (!email.isNull("emailaddress")))
			pmWorkGeneration.setValue("toEmailAddr",email.getString("emailaddress"), NOACCESSCHECK);
		else
		{
		   // Used when the person has no primary email record or that record's address is empty.
		   Properties configData = MXServer.getMXServer().getConfig();
	       String emailAdmin = configData.getProperty("mxe.adminEmail");
	       pmWorkGeneration.setValue("toEmailAddr",emailAdmin, 11L);
        }
    }
    else
    {
    	pmWorkGeneration.setValueNull("TOEMAILADDR");
    	pmWorkGeneration.setFieldFlag("TOEMAILADDR", READONLY, true);
    }
  }
}
