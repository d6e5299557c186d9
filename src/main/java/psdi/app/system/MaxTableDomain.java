package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * <p>
 * Title: Table Domain Mbo
 * </p>
 * <p>
 * Description:Mbo for Table Domains
 * </p>
 */
public class MaxTableDomain extends DomainValueMbo implements MaxTableDomainRemote
{
	static final long serialVersionUID = 1407699647062954574L;

	/**
	 * Constructor for MaxTableDomain
	 * 
	 * @param ms
	 *            the owner mbo set
	 * @exception RemoteException
	 */
	public MaxTableDomain(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * initialize the MBO part of the table domain. Overrides Mbo::init() method
	 */
	public void init() throws MXException
	{
		try
		{
			MboRemote owner = getOwner();
			// Rows under an internal domain (internal = 1) get flag 7 on the object name and both
			// where clauses.
			if (owner != null && owner instanceof MaxDomainRemote && owner.getInt("internal") == 1)
			{
				setFieldFlag("objectname", READONLY, true);
				setFieldFlag("LISTWHERECLAUSE", READONLY, true);
				setFieldFlag("VALIDTNWHERECLAUSE", READONLY, true);
			}
		}
		catch (RemoteException e)
		{
			// A remote failure is reported as a system/remote error.
			throw new MXSystemException("system", "remote");
		}
	}

	/**
	 * populates default values
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		// Needs a non-null owner. canAdd in the set rejects a null owner before add runs.
		setValue("domainid", this.getOwner().getString("domainid"), 11L);
		setFieldFlag("domainid", READONLY, true);
		// Flag 7 is set on domainid for both the new row and its owner domain.
		this.getOwner().setFieldFlag("domainid", READONLY, true);

	}

	public void canDelete() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Rows of internal domains cannot be deleted. Other rows pass this check.
		if (owner != null && owner instanceof MaxDomainRemote && owner.getInt("internal") == 1)
		{
			throw new MXApplicationException("system", "CannnotModifyInternalDomain");
		}
	}
}
