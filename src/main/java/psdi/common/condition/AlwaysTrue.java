/*
 * One shared instance stands for a missing condition: every evaluation passes and its where clause
 * matches every row, so callers can use it like any other condition.
 */
package psdi.common.condition;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

/**
 * The condition of a rule that has none: it always holds.
 */
public class AlwaysTrue extends MaxCondition
{
	static final long serialVersionUID = 1L;

	private static final AlwaysTrue alwaysTrue = new AlwaysTrue();

	private AlwaysTrue()
	{
		super(0L, false);
	}

	public static MaxCondition getAlwaysTrueCondition()
	{
		return alwaysTrue;
	}

	public boolean isAlwaysTrue()
	{
		return true;
	}

	public String getConditionNum()
	{
		return null;
	}

	public boolean evaluateCondition(MboRemote mbo, Object contextObject)
	{
		return true;
	}

	public String toWhereClause(Object contextObject, MboSetRemote set)
	{
		// 1=1 keeps a where clause built around it valid while filtering out nothing.
		return "1=1";
	}
}
