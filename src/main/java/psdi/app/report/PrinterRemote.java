/*
 * Remote interface for Printer that adds no methods to MboRemote.
 */
package psdi.app.report;

public interface PrinterRemote extends psdi.mbo.MboRemote
{
}
