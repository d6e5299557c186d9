package psdi.common.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The conditions of CONDITION evaluate on a record: an expression with a bind of the
 * record's own value, and the custom class NotMTTenant0Condition (false on a single-tenant server).
 */
public class ConditionTest
{
	@Test
	public void expressionAndCustomClassConditionsEvaluateOnARecord() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboSetRemote srs = server.getMboSet("SR", ui);
		MboRemote high = srs.add();
		high.setValue("reportedpriority", 1);
		MboRemote low = srs.add();
		low.setValue("reportedpriority", 2);
		srs.save();

		assertTrue(high.evaluateCondition("SRHIGH"));
		assertFalse(low.evaluateCondition("SRHIGH"));
		assertFalse(high.evaluateCondition("NOTMTTENANT0"));
		assertEquals("1=2", new NotMTTenant0Condition().toWhereClause(null, srs));
	}
}
