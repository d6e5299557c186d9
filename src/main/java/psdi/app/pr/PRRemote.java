package psdi.app.pr;

import psdi.mbo.MboRemote;

/**
 * Remote view of a purchase requisition (PR).
 */
public interface PRRemote extends MboRemote
{
}
