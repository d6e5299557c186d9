package psdi.workflow;

import psdi.mbo.MboRemote;

/**
 * A revision of a workflow process (WFPROCESS).
 */
public interface WFProcessRemote extends MboRemote
{
}
