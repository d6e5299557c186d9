/*
 * Points at a condition in the cache by its id and dispatches on isExpression. Expression
 * conditions go to the shared evaluator of MaxConditionCache with the cached expression text; the
 * others go to a CustomCondition made from the cached class name and kept in this pointer. Every
 * call to getBase resolves the id through the cache named by CACHE_NAME, and getConditionNum reads
 * its number from there.
 */
package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.CachedObjectPointer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A condition of the condition cache (pointer to its MaxConditionBase): evaluated against an
 * mbo, or turned into the where clause of the rows it holds for.
 */
public class MaxCondition extends CachedObjectPointer
{
	static final long serialVersionUID = 1L;

	private boolean isExpression;
	/**
	 * Transient, so a deserialized pointer has none and builds its instance again on first use
	 * through getCustom.
	 */
	private transient CustomCondition custom = null;

	public MaxCondition(long id, boolean isExpression)
	{
		super(id);
		this.isExpression = isExpression;
	}

	MaxConditionBase getBase()
	{
		return (MaxConditionBase) getReference(MaxConditionBase.CACHE_NAME);
	}

	public String getCacheName()
	{
		return MaxConditionBase.CACHE_NAME;
	}

	public String getConditionNum()
	{
		return getBase().conditionNum;
	}

	public boolean isExpression()
	{
		return isExpression;
	}

	public boolean isAlwaysTrue()
	{
		return false;
	}

	private CustomCondition getCustom() throws MXException
	{
		if (custom == null)
		{
			try
			{
				// Any failure, such as a missing class, no usable no-argument constructor or a
				// class that is not a CustomCondition, becomes an MXSystemException.
				custom = (CustomCondition) Class.forName(getBase().className.trim()).getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new MXSystemException("system", "major", e);
			}
		}
		return custom;
	}

	public boolean evaluateCondition(MboRemote mbo, Object contextObject) throws MXException, RemoteException
	{
		if (isExpression)
			return MaxConditionCache.getExpressionEvaluator().evaluateCondition(getBase().expression, mbo);
		return getCustom().evaluateCondition(mbo, contextObject);
	}

	public String toWhereClause(Object contextObject, MboSetRemote set) throws MXException, RemoteException
	{
		if (isExpression)
			return MaxConditionCache.getExpressionEvaluator().toWhereClause(getBase().expression, set);
		return getCustom().toWhereClause(contextObject, set);
	}
}
