/*
 * Set of crossover domain values that allows adds only under a MAXDOMAIN or MAXTABLEDOMAIN owner
 * whose domain is a non-internal CROSSOVER type.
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

public class CrossoverDomainSet extends DomainValueMboSet implements CrossoverDomainSetRemote
{
   	static final long serialVersionUID = -5811622466781725864L;

    /**
	 * Constructor
	 */
	public CrossoverDomainSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
    }

    /**
	 * getMboInstance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
		return new CrossoverDomain(ms);
    }

    /**
	 * Can only have rows under MAXDOMAIN
	 */
	public void canAdd()throws MXException{
		try{
				MboRemote owner = getOwner();
				
				// The checks run in order. An internal domain gives CannnotModifyInternalDomain, a
				// missing owner or grandparent gives notauthorized, and an empty domaintype gives
				// missingDomainType.
				if ((owner != null && owner.getOwner() != null) &&
					(owner.getOwner() instanceof MaxDomainRemote) &&
					owner.getOwner().getInt("internal") == 1)
					throw new MXApplicationException("system","CannnotModifyInternalDomain");
			
				if (owner == null || owner.getOwner() == null)
					throw new MXApplicationException("access", "notauthorized");

				if (owner.getOwner().isNull("domaintype")) 
					throw new MXApplicationException("access", "missingDomainType");
				
				Translate tr = getTranslator();
			// The owner name must match and the grandparent's internal DOMTYPE value must be
			// CROSSOVER; anything else, including a remote failure, gives notauthorized.
			if ((owner != null) &&
				(owner.getName().equals(MAXDOMAIN) || owner.getName().equals("MAXTABLEDOMAIN")) &&
				(tr.toInternalString("DOMTYPE",owner.getOwner().getString("domaintype")).equals("CROSSOVER")))
					;
			else
				throw new MXApplicationException("access", "notauthorized");

		}catch (RemoteException e){
				throw new MXApplicationException("access", "notauthorized");
		}
	}
}
