/*
 * Remote interface for a sequence row, with no methods of its own.
 */
package psdi.app.system;

import psdi.mbo.MboRemote;

public interface MaxSequenceRemote extends MboRemote
{
}
