package psdi.app.location;

import psdi.mbo.MboSetRemote;

/**
 * MboSet for LocMeterReadings, meter readings taken at a location
 * for monitoring it.
 */

public interface LocMeterReadingSetRemote extends MboSetRemote
{

    /**
     * The values are the relationship names; LocMeterReading passes DEPLOYEDMETER and
     * CHILDMETERREADINGS to getMboSet.
     */
    public String METER = "METER";
    public String DEPLOYEDMETER = "DEPLOYEDMETER";
    public String CHILDMETERREADINGS = "CHILDMETERREADINGS";

}
