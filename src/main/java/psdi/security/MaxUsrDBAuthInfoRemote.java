/*
 * Remote interface for MaxUsrDBAuthInfo that adds nothing to MboRemote.
 */
package psdi.security;

import psdi.mbo.MboRemote;

public interface MaxUsrDBAuthInfoRemote extends MboRemote  { }
