/*
 * Wraps an MBO set or an iterator for for-each loops; iterator() returns the one stored iterator
 * on every call, so the data is walked only once.
 */
package psdi.appng.mbo;

import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class IterableMboSet implements Iterable<MboRemote>
{
	protected Iterator<MboRemote> iter;

	public IterableMboSet(MboSetRemote mboSet)
	{
		iter = new MboSetIterator(mboSet);
	}

	public IterableMboSet(Iterator<MboRemote> iter)
	{
		this.iter = iter;
	}

	public IterableMboSet(MboSetIterator iter)
	{
		// Cloning leaves the caller's iterator position untouched.
		this.iter = iter.clone();
	}


	@Override
	public Iterator<MboRemote> iterator()
	{
		return iter;
	}

}
