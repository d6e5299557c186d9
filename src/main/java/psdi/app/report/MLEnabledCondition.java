package psdi.app.report;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * MLEnabledCondition
 * 
 * Condition on whether to enable UI elements related to Multi-Language Reports.
 * Evaluates to true only when multi-language reporting is not enabled.
 */
public class MLEnabledCondition implements CustomCondition
{   

    /**
     * True only while ReportUtil.isMultiLang() is false. The mbo and the parameter are not used.
     */
    public boolean evaluateCondition(MboRemote mbo, Object par) throws MXException, RemoteException
    {
    	if(ReportUtil.isMultiLang())
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }

    /**
     * Always returns "1=1", which matches every row, so no records are filtered out.
     */
    public String toWhereClause(Object param, MboSetRemote mbos) throws MXException, RemoteException
    {
        return "1=1";
    }
}
