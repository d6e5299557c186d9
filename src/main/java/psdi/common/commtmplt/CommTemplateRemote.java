package psdi.common.commtmplt;

import psdi.mbo.MboRemote;

/**
 * A communication template (COMMTEMPLATE).
 */
public interface CommTemplateRemote extends MboRemote
{
}
