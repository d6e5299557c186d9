/*
 * Adapts an MBO set to java.util.Iterator by position. hasNext probes getMbo(pos) and next fetches
 * getMbo(pos++). remove deletes the last returned row and steps pos back, so the row that shifts
 * into that slot comes next. Exceptions are logged and turned into false or null.
 */
package psdi.appng.mbo;

import java.util.Iterator;

import psdi.appng.util.SpatialLogger;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class MboSetIterator implements Iterator<MboRemote>, Cloneable
{
	protected MboSetRemote mboSet;
	protected int pos = 0;
	/**
	 * remove is allowed only after a next that returned a row; hasNext resets this flag and
	 * forbids remove again.
	 */
	protected boolean illegal = true;
	
	public MboSetIterator(MboSetRemote mboSet)
	{
		this.mboSet = mboSet;
	}

	@Override
	public boolean hasNext()
	{
		illegal = true;
		try
		{
			return mboSet.getMbo(pos) != null;
		}
		catch( Exception e )
		{
			SpatialLogger.getLogger().error(e);
			return false;
		}	
	}

	@Override
	public MboRemote next()
	{
		try
		{
			MboRemote mbo = mboSet.getMbo(pos++);
			if( mbo != null )
				illegal = false;
			return mbo;
		}
		catch( Exception e )
		{
			SpatialLogger.getLogger().error(e);
			return null;
		}
	}

	@Override
	public void remove()
	{
		if( illegal )
			throw new IllegalStateException();
		
		illegal = true;
		try
		{
			mboSet.remove(--pos);
		}
		catch( Exception e )
		{
			SpatialLogger.getLogger().error(e);
		}
	}

	@Override
	public MboSetIterator clone()
	{
		try
		{
			return (MboSetIterator)super.clone();
		}
		catch( CloneNotSupportedException e )
		{
			SpatialLogger.getLogger().error(e);
			return null;
		}
	}
}
