package psdi.app.site;

import psdi.mbo.MboRemote;

/**
 * Remote view of an organization (ORGANIZATION), the owner under which sites are added.
 */
public interface OrganizationRemote extends MboRemote
{
}
