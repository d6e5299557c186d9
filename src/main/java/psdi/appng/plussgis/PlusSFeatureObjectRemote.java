/*
 * Remote interface for the feature-object record, adding no methods to MboRemote.
 */
package psdi.appng.plussgis;

import psdi.mbo.MboRemote;

public interface PlusSFeatureObjectRemote extends MboRemote {
}
