/*
 * Set of table domain entries under a domain record, whose members are built as MaxTableDomain.
 * canAdd refuses an add when the owning domain is internal, when there is no owner, when the owner
 * is not a MAXDOMAIN record, or when the owner's domain type does not translate to MAXTABLE or
 * CROSSOVER. Each refusal is raised as an application error.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.Translate;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * Title: Max Table Domain Set
 * </p>
 * <p>
 * Description: Mbo set of MboRemote implementation class for table domains
 * </p>
 */
public class MaxTableDomainSet extends DomainValueMboSet implements MaxTableDomainSetRemote
{
	static final long serialVersionUID = 5104770299310482051L;

	/**
	 * Constructor for MaxTableDomainSet
	 * 
	 * @param ms
	 *            MboServerInterface
	 * @exception RemoteException
	 */
	public MaxTableDomainSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * getMboInstance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxTableDomain(ms);
	}

	public void canAdd() throws MXException
	{
		try
		{
			MboRemote owner = getOwner();
			// Internal domains are checked first, so they report CannnotModifyInternalDomain even
			// when the type check would also fail.
			if (owner != null && owner instanceof MaxDomainRemote && owner.getInt("internal") == 1)
			{
				throw new MXApplicationException("system", "CannnotModifyInternalDomain");
			}
			Translate tr = getTranslator();
			// The stored domain type is translated through the DOMTYPE list to its internal value
			// before the comparison, so only MAXTABLE and CROSSOVER domains pass. A null owner
			// fails here because the first check skips it.
			if (owner == null || !owner.getName().equals(MAXDOMAIN) || (!tr.toInternalString("DOMTYPE", owner.getString("domaintype")).equals("MAXTABLE")
					&& !tr.toInternalString("DOMTYPE", owner.getString("domaintype")).equals("CROSSOVER")))
			{
				throw new MXApplicationException("system", "cannotAddDomainDetail");
			}
		}
		catch (RemoteException e)
		{
			// A remote failure while reading the owner is reported as the same
			// cannotAddDomainDetail error.
			throw new MXApplicationException("system", "cannotAddDomainDetail");
		}
	}
}
