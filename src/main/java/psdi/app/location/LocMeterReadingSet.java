package psdi.app.location;

import psdi.app.meter.ReadingSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet for Location Meter Readings, a version of MeterReading for location meters
 */

public class LocMeterReadingSet extends ReadingSet implements LocMeterReadingSetRemote
{
	/**
	 * Constructs a LocMeterReadingSet object given a server.
	 * @param ms MboSet that owns this MboSet
	 */
	public LocMeterReadingSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException
	{
		super(ms);
	}

	/**
	 * Create and returns a Mbo using this set.
	 * @param ms MboSet that will own this Mbo
	 * @return Mbo created
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		return new LocMeterReading(ms);
	}

	/**
	 * Walks forward from the first reading, rebuilding each reading from the previous one plus its
	 * delta, until it reaches a RESET or an ACTUAL reading.
	 */
	protected void updateReadingsAfterNewReading() throws MXException, java.rmi.RemoteException
	{

		MboRemote owner = getOwner();

		if (isEmpty())
		{
			return;
		}

        //Get predecesor, then loop until the end of the set, an actual reading, or a reset
        double lastRead;
        MboRemote reading = null;
        int i = 0;

        while ((reading = getMbo(i)) != null)
        {
			// Comparing the internal value means synonyms of RESET and ACTUAL are treated the
			// same.
			if (getTranslator().toInternalString("READINGTYPE", reading.getString("readingtype"), reading).equalsIgnoreCase("RESET"))
			{
				break;
			}
            lastRead = 0.0;
            if (i == 0)
            {
				// The first row builds on the owner's previousreading, or on 0 when that is null.
				if(!owner.isNull("previousreading"))
				{
					lastRead = owner.getDouble("previousreading");
				}
            }
            else
            {
                MboRemote priorMbo = getMbo(i - 1);
                lastRead = priorMbo.getDouble("reading");
            }
			//is within the current type based on readingtype
			if (getTranslator().toInternalString("READINGTYPE", reading.getString("readingtype"), reading).equalsIgnoreCase("ACTUAL"))
			{
            	//calculate the delta
            	reading.setValue("delta", reading.getDouble("reading") - lastRead, NOACCESSCHECK);
				// An ACTUAL reading keeps its value and only its delta is recomputed; for example,
				// previous 100 and actual 130 give a delta of 30. The walk then stops.
				break;
			}

            // For example, previous 100 and delta 5 give 105, and the next row builds on 105.
            double newReading = lastRead + reading.getDouble("delta");
            reading.setValue("reading", newReading, NOACCESSCHECK);
            i++;
        }

    }

	/**
	 * Same walk after an existing reading changes; the first row bases on the owner's newreading.
	 */
	protected void updateReadingsAfterReadingUpdate() throws MXException, java.rmi.RemoteException
	{

		MboRemote owner = getOwner();
		MboRemote ownersOwner = owner.getOwner();

		//If empty
		if (isEmpty())
		{
			return;
		}

        //Get predecesor, then loop until the end of the set, an actual reading, or a reset
        MboRemote reading = null;
        int i = 0;
        while ((reading = getMbo(i)) != null)
        {

			if (getTranslator().toInternalString("READINGTYPE", reading.getString("readingtype"), reading).equalsIgnoreCase("RESET"))
			{
				break;
			}

            double lastRead = 0.0;
        	//is within the current type based on readingtype
			if (getTranslator().toInternalString("READINGTYPE", reading.getString("readingtype"), reading).equalsIgnoreCase("ACTUAL"))
			{
            	if (i == 0)
            	{
					// The newreading base is used only when the owner's owner is a location meter
					// reading; otherwise the first row starts from 0.
					if(ownersOwner instanceof LocMeterReadingRemote)
					{
						if (!owner.isNull("newreading"))
						{
							lastRead = owner.getDouble("newreading");
						}
					}
            	}
            	else
            	{
            		MboRemote priorMbo = getMbo(i - 1);
            		lastRead = priorMbo.getDouble("reading");
            	}
               	//calculate the delta
               	reading.setValue("delta", reading.getDouble("reading") - lastRead, NOACCESSCHECK);
               	break;
           	}

            lastRead = 0.0;
            double newDelta = reading.getDouble("delta");

            if (i == 0)
            {
				if(ownersOwner instanceof LocMeterReadingRemote)
				{
				if (!owner.isNull("newreading"))
            	{
                	lastRead = owner.getDouble("newreading");
            	}
            }
            }
            else
            {
                MboRemote priorMbo = getMbo(i - 1);
                lastRead = priorMbo.getDouble("reading");
            }

            // The delta is kept and the reading is recomputed from the previous row.
            reading.setValue("reading", lastRead + newDelta, NOACCESSCHECK);

            reading.setValue("delta", newDelta, NOACCESSCHECK);

            i++;
        }
	}

}
