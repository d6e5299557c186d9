/*
 * Remote interface for the feature-object record set, adding no methods to MboSetRemote.
 */
package psdi.appng.plussgis;

import psdi.mbo.MboSetRemote;

public interface PlusSFeatureObjectSetRemote extends MboSetRemote {
}
