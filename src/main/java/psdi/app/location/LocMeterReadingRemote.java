package psdi.app.location;

import psdi.app.meter.ReadingRemote;

/**
 * Remote interface for LocMeterReadings, meter readings taken at a location
 * for monitoring it.
 */

public interface LocMeterReadingRemote extends ReadingRemote
{
}
