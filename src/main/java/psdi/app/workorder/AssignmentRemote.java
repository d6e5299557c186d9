package psdi.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote view of a labor assignment of a work order (ASSIGNMENT).
 */
public interface AssignmentRemote extends MboRemote
{
}
