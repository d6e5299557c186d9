/*
 * Remote interface for ReportAdHocCalc that adds nothing to MboRemote.
 */
package psdi.app.report;

import psdi.mbo.MboRemote;

public interface ReportAdHocCalcRemote extends MboRemote
{

}
