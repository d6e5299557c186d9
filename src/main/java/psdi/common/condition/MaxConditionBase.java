package psdi.common.condition;

import psdi.util.CachedObject;

/**
 * The cached body of a CONDITION row: an expression (a where clause with :attribute binds) or a
 * CustomCondition class.
 */
public class MaxConditionBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	static final String CACHE_NAME = "BMX.MaxConditionCache.MAXCONDITION";

	String conditionNum;
	String expression;
	String className;
	boolean mboCachable = true;

	/** an expression condition */
	public MaxConditionBase(String conditionNum, String expression, int tenantId, long uniqueId)
	{
		this(conditionNum, null, expression, true, tenantId, uniqueId);
	}

	/** a class condition (or an expression one when isExpression) */
	public MaxConditionBase(String conditionNum, String className, String expression, boolean isExpression, int tenantId, long uniqueId)
	{
		super();
		this.conditionNum = conditionNum;
		this.className = isExpression ? null : className;
		this.expression = expression;
		setID(uniqueId);
		setTenantId(tenantId);
	}

	public void setMboCachable(boolean cachable)
	{
		mboCachable = cachable;
	}

	public boolean isMboCachable()
	{
		return mboCachable;
	}

	public String getCacheName()
	{
		return CACHE_NAME;
	}
}
