package psdi.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote view of a planned tool of a work order (WPTOOL).
 */
public interface WPToolRemote extends MboRemote
{
}
