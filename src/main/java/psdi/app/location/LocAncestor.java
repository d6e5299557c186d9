package psdi.app.location;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Location ancestors.
 *
 */
public class LocAncestor extends Mbo implements LocAncestorRemote
{

    /**
     * Constructs a LocAncestor object given a set.
     * @param ms MboSet that owns this Mbo.
     */
    public LocAncestor(MboSet ms) throws MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    /**
     * Add a Locancestor as child of a hierarchy
     */
    public void add() throws MXException, java.rmi.RemoteException
    {
        // A LocAncestor may only be added under a LOCHIERARCHY owner; any other owner, or none,
        // gets the addlocation error.
        MboRemote owner = getOwner();
        if (owner != null && owner.getName().equals("LOCHIERARCHY"))
        {
            // Location and ancestor both take the owner's location, so a newly added row is the
            // location's own self entry.
            setValue("location", owner.getString("location"), 11L);
            setValue("ancestor", owner.getString("location"), 11L);
            setValue("systemid", owner.getString("systemid"), 11L);
            super.add();
        }
        else
        {
            throw new MXApplicationException("locations", "addlocation");
        }
    }

    /**
     * If a relation is deleted to a hierarchy, must also delete all of the locationancestors that
     * reference it.
     */
    public void delete(long accessModifier) throws MXException, java.rmi.RemoteException
    {
        MboRemote owner = getOwner();
        if (owner != null && owner.isBasedOn("LOCHIERARCHY"))
        {
            MboRemote locSystem = ((LocHierarchy) owner).getOwningLocSystem();
            // When there is no owning system, or it is not a network, a hierarchy that is not
            // networked deletes directly with no bookkeeping.
            if (locSystem == null || !((LocSystem) locSystem).isNetwork())
            {
                if (!((LocHierarchy) owner).isNetworked())
                {
                    super.delete(accessModifier);
                    return;
                }
            }
            // Each locancestorid is handled once per set, so a second delete call for the same row
            // does nothing.
            if (!((LocHierarchySet) owner.getThisMboSet()).isLocAncestorAlreadyMarkedForDeletion(getString("locancestorid")))
            {
                // nothing to do if the owning system has already marked this ancestor for deletion
                if (locSystem == null || !((LocSystem) locSystem).isLocAncestorAlreadyMarkedForDeletion(getString("locancestorid")))
                {
                    //delete if new parent (for moving)
                    boolean parentBeingModified = false;
                    // A non-blank newparent on an existing hierarchy row means the location is
                    // being moved, so every ancestor row is deleted.
                    if (owner.getString("newparent") != null && !owner.getString("newparent").equals("") && !owner.toBeAdded())
                        parentBeingModified = true;
                    // Otherwise only the row naming the direct parent as ancestor is deleted,
                    // compared ignoring case; self rows, where location equals ancestor, are kept.
                    if (parentBeingModified || (!getString("location").equalsIgnoreCase(getString("ancestor")) && owner.getString("parent").equalsIgnoreCase(getString("ancestor"))))
                        super.delete(accessModifier);
                }
                else
                {
                    // Returns without recording the id here when the owning system has already
                    // marked it.
                    return;
                }
                ((LocHierarchySet) owner.getThisMboSet()).recordLocAncestorAsMarkedForDeletion(getString("locancestorid"));
            }
        }
        else
        {
            // Rows under any other owner are deleted directly.
            super.delete(accessModifier);
        }
    }

}
