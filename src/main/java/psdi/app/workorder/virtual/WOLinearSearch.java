/*
 * Holds linear-asset search values for a work order and keeps the eleven feature, measure and
 * offset fields editable only while both an asset and its location site are set. init applies
 * these flags when the record is set up, and clearLinearAssetFields empties the same eleven
 * fields.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class WOLinearSearch extends NonPersistentMbo implements NonPersistentMboRemote
{
    public WOLinearSearch(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * The same eleven fields whose read-only flags setMeasureInfoEditability controls.
     */
    private static final String linearAssetFields[] = {
        "FEATURE", "STARTFEATURELABEL", "STARTMEASURE", "STARTOFFSET", "STARTYOFFSET", "STARTZOFFSET",
        "ENDFEATURELABEL", "ENDMEASURE", "ENDOFFSET", "ENDYOFFSET", "ENDZOFFSET"
    };

    public void clearLinearAssetFields()
        throws MXException, RemoteException
    {
        // Nulls each listed field in array order.
        for(int ii = 0; ii < linearAssetFields.length; ii++)
            setValueNull(linearAssetFields[ii],11L);

    }

    public void init()
        throws MXException
    {
        // A RemoteException raised here is discarded, so init completes without the flags being
        // set.
        try
        {
            setMeasureInfoEditability();
        }
        catch(RemoteException re) { }
    }

    public void setMeasureInfoEditability()
        throws MXException, RemoteException
    {
        // Both assetnum and assetlocsiteid must be non-null for any of these fields to become
        // editable.
        boolean haveAssetAndSite = !isNull("assetnum") && !isNull("assetlocsiteid");
        setFieldFlag("FEATURE", READONLY, !haveAssetAndSite);
        setFieldFlag("STARTFEATURELABEL", READONLY, !haveAssetAndSite);
        setFieldFlag("ENDFEATURELABEL", READONLY, !haveAssetAndSite);
        setFieldFlag("STARTMEASURE", READONLY, !haveAssetAndSite);
        setFieldFlag("ENDMEASURE", READONLY, !haveAssetAndSite);
        // The start and end offsets also need their own feature label; with asset and site set but
        // no startfeaturelabel, STARTOFFSET stays read-only.
        setFieldFlag("STARTOFFSET", READONLY, !haveAssetAndSite || isNull("startfeaturelabel"));
        setFieldFlag("ENDOFFSET", READONLY, !haveAssetAndSite || isNull("endfeaturelabel"));
        setFieldFlag("STARTYOFFSET", READONLY,!haveAssetAndSite );
        setFieldFlag("ENDYOFFSET", READONLY,!haveAssetAndSite );
        setFieldFlag("STARTZOFFSET", READONLY,!haveAssetAndSite );
        setFieldFlag("ENDZOFFSET", READONLY,!haveAssetAndSite );
    }
}
