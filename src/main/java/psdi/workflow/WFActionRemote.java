package psdi.workflow;

import psdi.mbo.MboRemote;

/**
 * A workflow action (WFACTION): the link from its owner node to its member node.
 */
public interface WFActionRemote extends MboRemote
{
}
