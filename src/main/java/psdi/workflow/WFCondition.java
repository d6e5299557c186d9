package psdi.workflow;

import java.rmi.RemoteException;

import psdi.common.condition.ExpressionCondition;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The companion of a condition node (WFCONDITION): its CONDITION expression or CUSTOMCLASS is
 * evaluated on the record, and the node is left by its positive or negative action.
 */
public class WFCondition extends Mbo
{
	public WFCondition(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public WFAction evaluateConditionGetAction() throws MXException, RemoteException
	{
		WFNode node = (WFNode) getOwner();
		boolean result = evaluate(getString("CONDITION"), getString("CUSTOMCLASS"), node.getWFInstance().getControlledMbo());
		return (WFAction) ((WFActionSet) node.getWorkflowActions()).getAction(result);
	}

	/**
	 * A custom class (CustomConditionInterface, or psdi.common.condition.CustomCondition) if named,
	 * else the expression as a where clause on the record; true when neither is given.
	 */
	static boolean evaluate(String expression, String className, MboRemote mbo) throws MXException, RemoteException
	{
		if (className != null && className.trim().length() > 0)
		{
			Object c;
			try
			{
				c = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new MXApplicationException("workflow", "invalidConditionClass", new Object[] { className }, e);
			}
			if (c instanceof CustomConditionInterface)
				return ((CustomConditionInterface) c).evaluateCustomCondition(mbo);
			if (c instanceof psdi.common.condition.CustomCondition)
				return ((psdi.common.condition.CustomCondition) c).evaluateCondition(mbo, null);
			throw new MXApplicationException("workflow", "invalidConditionClass", new Object[] { className });
		}
		if (expression == null || expression.trim().length() == 0)
			return true;
		return new ExpressionCondition().evaluateCondition(expression, mbo);
	}
}
