/*
 * Checks and applies a new scale for an attribute configuration row against the stored column and
 * the database. validate rejects scales over 10 and blocks reductions in tenant context 0 of a
 * multitenant system. When the native column exists, it applies platform-specific limits on
 * changing scale relative to length, then checks the longest stored value and the attribute's
 * domain. action runs the row's same-as checks, then passes it to its set's
 * applySameAsValuesWithinThisTable.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.configure.UpgConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxAttributeCfgScale extends FldSetViewChangedMboValue
    implements UpgConstants
{

    public FldMaxAttributeCfgScale(MboValue mbv)
    {
        super(mbv);
    }

    public void validate()
        throws MXException, RemoteException
    {
    	super.validate();
        // A blank scale is refused in tenant context 0 of a multitenant system, the same as a
        // decrease; elsewhere it needs no checks.
        if(getMboValue().isNull()){
        	if(MXServer.isMTEnabled() && MXServer.getTenantContext()==0){
            	throw new psdi.util.MXApplicationException("configure", "cannotDecreaseLengthScaleMT");
        	}
            return;
        }
        MboRemote mbo = getMboValue().getMbo();
        
        // If we are managing a view attribute - we need to scoot.
        MboRemote objMbo = mbo.getOwner();
        if(objMbo != null && objMbo instanceof MaxObjectCfgRemote){
        	if(objMbo.getBoolean("isview"))
            return;
        }
        
        int scale = getMboValue().getInt();
        int length = mbo.getInt("length");
        if(scale > 10)
            throw new psdi.util.MXApplicationException("configure", "ScaleTooLong");
        ConfigureServiceRemote cfgserv = (ConfigureServiceRemote)MXServer.getMXServer().lookup("CONFIGURE");
        int dbPlatform = cfgserv.getDBPlatform();
        MboRemote baseCol = ((MaxAttributeCfgRemote)mbo).getCurrentAttribute();
        // With no current attribute, the current scale and length stay 0, so the decrease tests
        // compare against zero.
        int currentScale = 0;
        int currentLength = 0;
        if(baseCol != null){
        	currentScale = baseCol.getInt("scale");
        	currentLength = baseCol.getInt("length");
        }
    	if(MXServer.isMTEnabled() && MXServer.getTenantContext()==0 && scale <currentScale){
            throw new psdi.util.MXApplicationException("configure", "cannotDecreaseLengthScaleMT");
    	}
        if(((MaxAttributeCfgRemote)mbo).nativeColumnExists()){
            if(dbPlatform == 1)
            {
                if(!((MaxAttributeCfgRemote)mbo).columnIsEmpty())
                {
                    if(currentScale > scale)
                        throw new psdi.util.MXApplicationException("configure", "cannotShortenNonNullNumeric");
                    // A scale increase must be matched by an equal or larger length increase:
                    // stored length 10 and scale 2, with new length 10 and scale 4, gives 2 > 0
                    // and throws.
                    if(scale - currentScale > length - currentLength)
                        throw new psdi.util.MXApplicationException("configure", "cannotShortenNonNullNumericDiff");
                }
            } else
            if(dbPlatform == 3)
                if(scale - currentScale > length - currentLength)
                    throw new psdi.util.MXApplicationException("configure", "cannotShortenNonNullNumericDiff");
            // If the service reports a maximum column length greater than the row's length, the
            // new scale is rejected with DataTooLongScale.
            int maxlength = cfgserv.getMaxColumnLength(mbo.getString("entityname"), mbo.getString("columnname"));
            if(maxlength > mbo.getInt("length"))
            {
                Object params[] = { getMboValue().getCurrentValue().toString() };
                throw new psdi.util.MXApplicationException("configure", "DataTooLongScale", params);
            }
        }
        if(!(mbo instanceof MaxAttributeCfgRemote))
            return;
        ((MaxAttributeCfgRemote)mbo).validateDomain(mbo.getString("domainid"), getMboValue().getColumnTitle(), mbo.getString("maxtype"), mbo.getInt("length"), scale, 3);
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        if(!(mbo instanceof MaxAttributeCfgRemote))
        {
            return;
        } else
        {
            super.action();
            ((MaxAttributeCfgRemote)mbo).sameAsMiscChecks(mbo, false);
            ((MaxAttributeCfgSetRemote)mbo.getThisMboSet()).applySameAsValuesWithinThisTable(mbo);
            return;
        }
    }

}
