package psdi.app.tool;

import psdi.mbo.MboRemote;

/**
 * Remote view of a tool transaction (TOOLTRANS).
 */
public interface ToolTransRemote extends MboRemote
{
}
