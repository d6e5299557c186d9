/*
 * Declares the remote type of a linear search set and two string constants.
 */
package psdi.app.workorder.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface WOLinearSearchSetRemote extends NonPersistentMboSetRemote
{
    public static final String ASSET = "ASSET";
    public static final String DFLTASSETLRM = "DFLTASSETLRM";
}
