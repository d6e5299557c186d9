/*
 * Remote interface for the instance value collection; it adds no members to MaxPropValueSetRemote.
 */
package psdi.app.system;

public interface MaxPropInstanceSetRemote extends MaxPropValueSetRemote
{
}
