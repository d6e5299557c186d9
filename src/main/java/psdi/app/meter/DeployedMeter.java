package psdi.app.meter;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * A meter deployed on an asset or a location. A NEWREADING entered on it becomes a reading when it
 * is saved (LASTREADING follows when the reading is the most recent); a changed reading passes its
 * value in NEWREADING with the reading-update flag set. Either way the readings that follow are
 * recomputed by their set.
 */
public abstract class DeployedMeter extends Mbo
{
	private boolean isReadingUpdate = false;
	private MboRemote origMR = null;

	public DeployedMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The object of this meter's readings. */
	protected abstract String getReadingObject();

	/** The relationship to this meter's readings. */
	protected abstract String getReadingRelationship();

	/** Where clause of this meter's readings. */
	protected abstract String getReadingWhere();

	public void setIsReadingUpdate(boolean update)
	{
		isReadingUpdate = update;
	}

	/** The changed reading whose value is passed. */
	public void setOrigMRUpdate(MboRemote reading)
	{
		origMR = reading;
	}

	/** No reading of this meter is later than the date given. */
	public boolean isReadingMostRecentReading(Date readingDate) throws MXException, RemoteException
	{
		if (isNull("lastreadingdate"))
			return true;
		return !readingDate.before(getDate("lastreadingdate"));
	}

	protected void save() throws MXException, RemoteException
	{
		if (isReadingUpdate)
		{
			ReadingSet after = readingsAfter(getDate("newreadingdate"));
			after.updateReadingsAfterReadingUpdate();
			readingsRecomputed(after);
			isReadingUpdate = false;
			origMR = null;
			setValueNull("newreading", NOACCESSCHECK);
			setValueNull("newreadingdate", NOACCESSCHECK);
		}
		else if (!isNull("newreading"))
		{
			Date date = isNull("newreadingdate") ? MXServer.getMXServer().getDate() : getDate("newreadingdate");
			double value = number(getString("newreading"));
			boolean mostRecent = isReadingMostRecentReading(date);
			double previous = !mostRecent ? readingBefore(date) : isNull("lastreading") ? 0 : number(getString("lastreading"));
			MboRemote reading = getMboSet(getReadingRelationship()).add();
			reading.setValue("reading", value, NOACCESSCHECK);
			reading.setValue("delta", value - previous, NOACCESSCHECK);
			reading.setValue("readingdate", date, NOACCESSCHECK);
			reading.setValue("inspector", getString("inspector"), NOACCESSCHECK);
			if (mostRecent)
			{
				setValue("lastreading", getString("newreading"), NOACCESSCHECK);
				setValue("lastreadingdate", date, NOACCESSCHECK);
				setValue("lastreadinginspctr", getString("inspector"), NOACCESSCHECK);
			}
			else
			{
				setValue("previousreading", value, NOACCESSCHECK);
				readingsAfter(date).updateReadingsAfterNewReading();
			}
			setValueNull("newreading", NOACCESSCHECK);
			setValueNull("newreadingdate", NOACCESSCHECK);
		}
		super.save();
	}

	/** Hook: the readings given were recomputed after a changed reading. */
	protected void readingsRecomputed(ReadingSet readings) throws MXException, RemoteException
	{
	}

	/** A reading as the user's locale writes it. */
	private double number(String reading) throws MXException, RemoteException
	{
		return MXFormat.stringToDouble(reading, getUserInfo().getLocale());
	}

	/** The value of the latest saved reading of this meter before the date given, or 0 if none. */
	private double readingBefore(Date date) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, getReadingWhere() + " and readingdate < :1");
		sqf.setTimestamp(1, date);
		MboSetRemote set = getMboSet("$READINGBEFORE", getReadingObject(), sqf.format());
		set.setOrderBy("readingdate desc");
		set.reset();
		MboRemote before = set.getMbo(0);
		double reading = before == null ? 0 : before.getDouble("reading");
		// closed, so the next reading's date gets a set of its own
		set.close();
		return reading;
	}

	/** The saved readings of this meter after the date given, oldest first, owned by this meter. */
	private ReadingSet readingsAfter(Date date) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, getReadingWhere() + " and readingdate > :1");
		sqf.setTimestamp(1, date);
		ReadingSet set = (ReadingSet) getMboSet("$READINGSAFTER", getReadingObject(), sqf.format());
		set.setOrderBy("readingdate");
		set.reset();
		return set;
	}
}
