/*
 * Marker remote set interface that adds nothing to MboSetRemote.
 */
package psdi.app.report;

public interface PrinterSetRemote extends psdi.mbo.MboSetRemote
{

}
