package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The place of a location in a location system (LOCHIERARCHY): its parent there. A new row under a
 * location takes the location and, without a system, the site's primary system; when it is saved
 * the location gets its ancestor rows (itself and the parent's ancestors, or the parent itself when
 * its rows are not saved yet) and the parent is marked
 * as having children.
 */
public class LocHierarchy extends Mbo implements LocHierarchyRemote
{
	public LocHierarchy(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof LocationRemote)
		{
			setValue("location", owner.getString("location"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("siteid", owner.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("orgid", owner.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		else if (owner instanceof LocSystemRemote)
		{
			setValue("systemid", owner.getString("systemid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("siteid", owner.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("orgid", owner.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		if (isNull("systemid"))
		{
			MboRemote primary = getMboSet("$PRIMARYSYSTEM", "LOCSYSTEM", "siteid = :siteid and primarysystem = 1").getMbo(0);
			if (primary != null)
				setValue("systemid", primary.getString("systemid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	/** The system that owns this row's set, if a system does. */
	public MboRemote getOwningLocSystem() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		return owner instanceof LocSystemRemote ? owner : null;
	}

	/** This row's system. */
	public LocSystem getSystem() throws MXException, RemoteException
	{
		return (LocSystem) getMboSet("LOCSYSTEM").getMbo(0);
	}

	/** This row's system is a network. */
	public boolean isNetworked() throws MXException, RemoteException
	{
		LocSystem system = getSystem();
		return system != null && system.isNetwork();
	}

	public void makeLocationTopLevel() throws MXException, RemoteException
	{
		setValueNull("parent", NOACCESSCHECK);
	}

	public void connectLocationAndChildrenToParent() throws MXException, RemoteException
	{
		if (isNull("parent"))
			return;
		MboSetRemote parent = getMboSet("$PARENTHIER", "LOCHIERARCHY", "location = :parent and systemid = :systemid and siteid = :siteid");
		if (parent.getMbo(0) != null && !parent.getMbo(0).getBoolean("children"))
			parent.getMbo(0).setValue("children", true, NOACCESSCHECK);
	}

	public void disconnectLocationAndChildrenFromSystem() throws MXException, RemoteException
	{
		getMboSet("LOCHIERARCHY_OTHER").deleteAll(NOACCESSCHECK);
		delete(NOACCESSCHECK);
	}

	protected void save() throws MXException, RemoteException
	{
		if (toBeAdded())
		{
			MboSetRemote ancestors = getMboSet("LOCANCESTOR");
			if (ancestors.isEmpty())
				ancestors.add(NOACCESSCHECK);
			if (!isNull("parent"))
			{
				MboSetRemote parentAncestors = getMboSet("LOCANCESTORPARENT");
				for (int i = 0; parentAncestors.getMbo(i) != null; i++)
				{
					MboRemote a = ancestors.add(NOACCESSCHECK);
					a.setValue("ancestor", parentAncestors.getMbo(i).getString("ancestor"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				}
				// a parent whose own rows are not saved yet is an ancestor all the same
				if (parentAncestors.isEmpty())
					ancestors.add(NOACCESSCHECK).setValue("ancestor", getString("parent"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				connectLocationAndChildrenToParent();
			}
		}
		super.save();
	}
}
