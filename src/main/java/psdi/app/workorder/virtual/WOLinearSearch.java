package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Non-persistent record holding asset, feature, measure and offset criteria for a linear search.
 */
public class WOLinearSearch extends NonPersistentMbo implements NonPersistentMboRemote
{
    public WOLinearSearch(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Every field cleared together by clearLinearAssetFields.
     */
    private static final String linearAssetFields[] = {
        "FEATURE", "STARTFEATURELABEL", "STARTMEASURE", "STARTOFFSET", "STARTYOFFSET", "STARTZOFFSET",
        "ENDFEATURELABEL", "ENDMEASURE", "ENDOFFSET", "ENDYOFFSET", "ENDZOFFSET"
    };

    public void clearLinearAssetFields()
        throws MXException, RemoteException
    {
        for(int ii = 0; ii < linearAssetFields.length; ii++)
            setValueNull(linearAssetFields[ii],11L);

    }

    /**
     * A RemoteException from the editability update is swallowed, so init never fails on it.
     */
    public void init()
        throws MXException
    {
        try
        {
            setMeasureInfoEditability();
        }
        catch(RemoteException re) { }
    }

    /**
     * Flag 7 stays set on all measure fields unless both asset number and asset location site have
     * values. The start and end offsets also keep it while their own feature label is empty.
     */
    public void setMeasureInfoEditability()
        throws MXException, RemoteException
    {
        boolean haveAssetAndSite = !isNull("assetnum") && !isNull("assetlocsiteid");
        setFieldFlag("FEATURE", 7L, !haveAssetAndSite);
        setFieldFlag("STARTFEATURELABEL", 7L, !haveAssetAndSite);
        setFieldFlag("ENDFEATURELABEL", 7L, !haveAssetAndSite);
        setFieldFlag("STARTMEASURE", 7L, !haveAssetAndSite);
        setFieldFlag("ENDMEASURE", 7L, !haveAssetAndSite);
        setFieldFlag("STARTOFFSET", 7L, !haveAssetAndSite || isNull("startfeaturelabel"));
        setFieldFlag("ENDOFFSET", 7L, !haveAssetAndSite || isNull("endfeaturelabel"));
        setFieldFlag("STARTYOFFSET", 7L,!haveAssetAndSite );
        setFieldFlag("ENDYOFFSET", 7L,!haveAssetAndSite );
        setFieldFlag("STARTZOFFSET", 7L,!haveAssetAndSite );
        setFieldFlag("ENDZOFFSET", 7L,!haveAssetAndSite );
    }
}
