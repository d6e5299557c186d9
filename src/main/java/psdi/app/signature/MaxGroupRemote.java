package psdi.app.signature;

import psdi.mbo.MboRemote;

/**
 * Remote view of a security group (MAXGROUP).
 */
public interface MaxGroupRemote extends MboRemote
{
}
