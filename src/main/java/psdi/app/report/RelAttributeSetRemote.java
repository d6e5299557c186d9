/*
 * Marker remote set interface that adds nothing to MboSetRemote.
 */
package psdi.app.report;

public interface RelAttributeSetRemote extends psdi.mbo.MboSetRemote
{
}
