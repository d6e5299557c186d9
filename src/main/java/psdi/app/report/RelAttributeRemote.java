/*
 * Remote interface for RelAttribute that adds no methods to MboRemote.
 */
package psdi.app.report;

public interface RelAttributeRemote extends psdi.mbo.MboRemote
{
}
