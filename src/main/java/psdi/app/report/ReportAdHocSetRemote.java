/*
 * Remote set interface that adds no methods and only holds shared String constants. Each
 * constant's value equals its own name; for example, REPORTADHOCSUM_TEMP holds
 * "REPORTADHOCSUM_TEMP". The field, calc and sum names each have a _TEMP twin, and MAXATTRIBUTE
 * has an _EXCLUDE twin.
 */
package psdi.app.report;

import psdi.mbo.MboSetRemote;

public interface ReportAdHocSetRemote extends MboSetRemote
{
    public static final String MAXATTRIBUTE = "MAXATTRIBUTE";
    public static final String MAXATTRIBUTE_EXCLUDE = "MAXATTRIBUTE_EXCLUDE";
    public static final String REPORTADHOCFIELD = "REPORTADHOCFIELD";
    public static final String REPORTADHOCFIELD_TEMP = "REPORTADHOCFIELD_TEMP";
    public static final String REPORTPARAMETER = "REPORTPARAMETER";
    public static final String REPORTADHOCCALC = "REPORTADHOCCALC";
    public static final String REPORTADHOCCALC_TEMP = "REPORTADHOCCALC_TEMP";
    public static final String REPORTADHOCSUM = "REPORTADHOCSUM";
    public static final String REPORTADHOCSUM_TEMP = "REPORTADHOCSUM_TEMP";

}
