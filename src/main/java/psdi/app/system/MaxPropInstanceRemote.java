/*
 * Remote interface for instance property values; it adds nothing to MaxPropValueRemote.
 */
package psdi.app.system;

public interface MaxPropInstanceRemote extends MaxPropValueRemote
{
}
