package psdi.app.tool;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of tool transactions.
 */
public interface ToolTransSetRemote extends MboSetRemote
{
}
