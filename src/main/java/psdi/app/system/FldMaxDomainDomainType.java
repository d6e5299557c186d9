package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class of MAXDOMAIN.DOMAINTYPE. MaxDomain locks MAXTYPE, LENGTH and SCALE of a new domain;
 * choosing the domain type unlocks the ones that type takes, as MaxDomain.init leaves them for a
 * saved domain: ALN and SYNONYM take a type and a length, NUMERIC and NUMRANGE also a scale, table
 * and crossover domains none.
 */
public class FldMaxDomainDomainType extends MboValueAdapter
{
	public FldMaxDomainDomainType(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote domain = getMboValue().getMbo();
		String[] format = { "maxtype", "length", "scale" };
		domain.setFieldFlag(format, READONLY, true);
		if (getMboValue().isNull())
		{
			return;
		}
		String domType = getTranslator().toInternalString("domtype", getMboValue().getString(), domain);
		if (domType.equals("ALN") || domType.equals("SYNONYM"))
		{
			domain.setFieldFlag(new String[] { "maxtype", "length" }, READONLY, false);
		}
		else if (domType.equals("NUMERIC") || domType.equals("NUMRANGE"))
		{
			domain.setFieldFlag(format, READONLY, false);
		}
	}
}
