package psdi.workflow;

import psdi.mbo.MboRemote;

/**
 * A node of a workflow process (WFNODE).
 */
public interface WFNodeRemote extends MboRemote
{
}
