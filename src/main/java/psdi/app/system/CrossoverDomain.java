/*
 * Value row of a CROSSOVER domain. It is locked when its domain is internal, and it takes its
 * domain, organization and site from the parent record. The same internal-domain rule is checked
 * in init, which makes the row read-only, and in canDelete, which refuses the delete.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class CrossoverDomain extends DomainValueMbo implements CrossoverDomainRemote
{
	static final long serialVersionUID = 6688546055115915864L;

	public CrossoverDomain(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * init
	 */
	public void init() throws MXException
	{
		try{

		//ONLY ALLOW UPDATES TO INTERNAL=0
		if (
		 ((getOwner() != null) && (getOwner() instanceof MaxTableDomainRemote)) &&
		 ((getOwner().getOwner() != null) && (getOwner().getOwner() instanceof MaxDomainRemote)) &&
		 ((getOwner().getOwner().getInt("internal") == 1)))
			setFlag(READONLY, true);

		}catch (RemoteException e){
			throw new MXSystemException("system","remote");
		}
	}

	/**
	 * add
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		// Values come from the owning record, and domainid is then locked both here and on the
		// owner, so the domain cannot change once it has values.
		setValue("domainid", getOwner().getString("domainid"), 11L);
		setValue("orgid", getOwner().getString("orgid"), 11L);
		setValue("siteid", getOwner().getString("siteid"), 11L);
	
		setFieldFlag("domainid", READONLY, true);
		getOwner().setFieldFlag("domainid", READONLY, true);
	}

	/**
	 * canDelete
	 */
	public void canDelete() throws MXException, RemoteException
	{
		//ONLY ALLOW UPDATES TO INTERNAL=0
			if ((getOwner() != null) && (getOwner() instanceof MaxTableDomainRemote) &&
			    (getOwner().getOwner() != null) && (getOwner().getOwner() instanceof MaxDomainRemote) &&
				(getOwner().getOwner().getInt("internal") == 1))
				throw new MXApplicationException("system", "CannnotModifyInternalDomain");
	}
}
