package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;

/**
 * Set of LocHierarchy objects.
 *
 */
public class LocHierarchySet extends MboSet implements LocHierarchySetRemote
{
	/**
	 * Exposed through isLocLocAncCreated and setLocLocAncCreated, and reset to false after every
	 * save.
	 */
	boolean locLocAncCreated = false;

    /**
     * Constructs a LocHierarchySet object given a server.
     * @param ms MboServerInterface that owns this MboSet.
     */

    public LocHierarchySet(psdi.mbo.MboServerInterface ms)
      throws MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    /**
     * Creates and returns a Mbo using this MboSet.
     * @param ms MboSet that will own this Mbo.
     * @return Mbo object created.
     */
    protected Mbo getMboInstance(psdi.mbo.MboSet ms)
      throws MXException, java.rmi.RemoteException {
        return new LocHierarchy(ms);
    }

    //remove parents in the vector which are removed
    static TenantLevelObj<Vector> parentsVector = new TenantLevelObj<Vector>();

    /**
	This vector stores the lochierids that have been marked for deletion to avoid
	repeivvively marking children for deletion

	for ex. a lochier has 2 parents then we are go doing the recursive deletion twice for
	each one its parents. This will avoid it.
	*/
	private TenantLevelObj<Vector<String>> deletionsProcessed = new TenantLevelObj<>();;

    /**
	 * This vector stores the locancestor that have been marked for deletion
	 */
	private TenantLevelObj<Vector<String>> deletedLocAncestors = new TenantLevelObj<>();;

    /**
	 * Vector to keep track if all the top level locations have been processed
	 * i.e. all the top level location's children, locancestors and hierarchy have been created
	 */
	private Vector<String> newTopLevelVector = new Vector<>();

    /** The int to keep track of how many times delete has been called on the set
	 */
	int deleteProcessed = 0;

	/**
	 * Holds the match found by the last successful parentExistsInVector, or -1 before any match;
	 * removeParentFromVector removes at this index.
	 */
	int indexForParentToBeRemoved = -1;

    /*
	 * Increments the delete count
	 */
	void incrDeleteProcessed()
    	throws MXException, java.rmi.RemoteException
    {
		deleteProcessed++;
	}

	/*
	 * Returns the delete count
	 */
	int getDeleteProcessed()
    		throws MXException, java.rmi.RemoteException
    {
		return deleteProcessed;
	}

	/**
	 * Method to check if the child of this parentLocation has already been fired for delete
	 */
	public boolean isChildOfThisLocHierarchyProcessedForDeletion(String lochierarchyid)
		throws MXException, java.rmi.RemoteException
	{
		// The per-tenant vector is created on first use, so these checks and getters never hand
		// back null.
		if ( deletionsProcessed.get() == null )
            deletionsProcessed.set(new Vector<String>());
		return deletionsProcessed.get().contains(lochierarchyid);
	}

	/**
	 * Method to check if the locancestorid has already been fired for delete
	 */
	public boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid)
		throws MXException, java.rmi.RemoteException
	{
		if ( deletedLocAncestors.get() == null )
            deletedLocAncestors.set(new Vector<String>());
		return deletedLocAncestors.get().contains(locancestorid);
	}

	/**
	 * Returns the deletionsProcesed vector
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public Vector<String> getDeletionsProcessed()
		throws MXException, java.rmi.RemoteException
	{
		if ( deletionsProcessed.get() == null )
            deletionsProcessed.set(new Vector<String>());
		return deletionsProcessed.get();
	}

	/**
	 * Returns the deletedLocAncestors vector
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public Vector<String> getDeletedLocAncestors()
		throws MXException, java.rmi.RemoteException
	{
		if ( deletedLocAncestors.get() == null )
            deletedLocAncestors.set(new Vector<String>());
		return deletedLocAncestors.get();
	}

	/**
	 * Sets the deletionsProcessed vector
	 * @param vector
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDeletionsProcessed(Vector<String> vector)
		throws MXException, java.rmi.RemoteException
	{
		// A null vector may be passed; the next check or record call then starts a new empty
		// vector.
		deletionsProcessed.set(vector);
	}

	/**
	 * Sets the deletedLocAncestors vector
	 * @param vector
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDeletedLocAncestors(Vector<String> vector)
		throws MXException, java.rmi.RemoteException
	{
		deletedLocAncestors.set(vector);
	}

	/**
	 * Add the locHierarchyId to the vector that keeps track if the children of this location
	 * has already been marked for deletion or not
	 */
	public void recordChildrenOfThisLocHierarchyProcessedForDeletion(String lochierarchyid)
		throws MXException, java.rmi.RemoteException
	{
		if ( deletionsProcessed.get() == null )
            deletionsProcessed.set(new Vector<String>());
		// addElement does not skip duplicates, so callers check
		// isChildOfThisLocHierarchyProcessedForDeletion first.
		deletionsProcessed.get().addElement(lochierarchyid);
	}

	/**
	 * Add the locAncestorId to the vector saying that it has been processed for deletion
	 */
	public void recordLocAncestorAsMarkedForDeletion(String locancestorid)
		throws MXException, java.rmi.RemoteException
	{
		if ( deletedLocAncestors.get() == null )
            deletedLocAncestors.set(new Vector<String>());
		deletedLocAncestors.get().addElement(locancestorid);
	}

	/**
	 *Adds a new locHierarchy to newTopLevelVector
	 */
	public void recordNewTopLevelLocHierForNetworkedLocHier(String newTopLevelLocHier)
		throws MXException, java.rmi.RemoteException
	{
		// Unlike the tenant-level trackers, this vector belongs to the set instance, and save does
		// not clear it.
		newTopLevelVector.addElement(newTopLevelLocHier);
	}

	/**
	 * Returns true if this top level location has been added to the newTopLevelVector
	 * else returns false
	 */
	public boolean isTopLevelForNetworkedLocHierAdded(String newTopLevelLocHier)
		throws MXException, java.rmi.RemoteException
	{
		return newTopLevelVector.contains(newTopLevelLocHier);
	}

	/**
	  Checks whether a matching parent is already in the vector and remembers
	  its index so it can be removed later.
	*/
	boolean parentExistsInVector(MboRemote parentToCheck) throws MXException, java.rmi.RemoteException
	{
	    // parentsVector is static, so all LocHierarchySet instances in one tenant share the same
	    // list.
	    if ( parentsVector.get() == null )
	        parentsVector.set(new Vector());
		for (int i =0 ; i < parentsVector.get().size() ; i++ )
		{
			MboRemote parent = (MboRemote)parentsVector.get().elementAt(i);
			// A match needs location, parent, siteid and systemid all equal, compared
			// case-sensitively; the first match wins.
			if ( parentToCheck.getString("location").equals(parent.getString("location"))
				 && parentToCheck.getString("parent").equals(parent.getString("parent"))
				 && parentToCheck.getString("siteid").equals(parent.getString("siteid"))
				 && parentToCheck.getString("systemid").equals(parent.getString("systemid"))) {
				indexForParentToBeRemoved = i;
				return true;
				}
		}
		return false;
	}

	void addParentToVector(MboRemote parentToAdd) throws MXException, java.rmi.RemoteException
	{
	   if ( parentsVector.get() == null )
	        parentsVector.set(new Vector());
		parentsVector.get().addElement (parentToAdd);
 	}

 	void removeParentFromVector () throws MXException, java.rmi.RemoteException
 	{
 	   if ( parentsVector.get() == null )
	        parentsVector.set(new Vector());
 		// Call only after parentExistsInVector returned true, with no elements added or removed in
 		// between, or a different entry is removed.
 		parentsVector.get().remove(indexForParentToBeRemoved);
	}



    public void canAdd()
      throws MXException
    {
      try {
      super.canAdd();
        MboRemote owner = getOwner();
        // Only a location, a hierarchy row or a system may own a set that accepts new rows.
        if (null == owner
           || (  !(owner instanceof LocationRemote)
              && !(owner instanceof LocHierarchyRemote)
              && !(owner instanceof LocSystemRemote)
              )
           )
        {
          throw new MXApplicationException("locations", "LocHierarchyNoAdd");
        }
        MboRemote locHier = getMbo(0);
        if (null == locHier) { // this would occur if there are not mbos in the lochierarchy set
          return;
        }
        // A location's LOCHIERARCHY set, or a system's LOCHIERARCHY_PARENTS set, refuses another
        // row while its first row sits in a non-network system that already has hierarchy rows,
        // since several parents need a network system.
        if(((owner instanceof LocationRemote && this == owner.getMboSet("LOCHIERARCHY")) ||
        		(owner instanceof LocSystemRemote && this == owner.getMboSet("LOCHIERARCHY_PARENTS"))
        		) &&
        		!((LocHierarchy)locHier).getSystem().isNetwork() &&
        		!locHier.getMboSet("INSYSTEM").isEmpty() // then there are locHierarchy records on existing systems
        ) {
          		// The system id of the first row is passed to the error message.
          		Object[] params = { locHier.getString("systemid") };
          		throw new MXApplicationException("locations", "mayMakeNetworkMultiParents", params);
        }
      } catch (java.rmi.RemoteException e) {
      }
    }

    public boolean isLocLocAncCreated() {
		return locLocAncCreated;
	}
	public void setLocLocAncCreated(boolean locLocAncCreated) {
		this.locLocAncCreated = locLocAncCreated;
	}

    public void save(long accessModifier) throws MXException,RemoteException{
    	super.save(accessModifier);
    	// Reset so the next batch of work starts with the flag cleared; the two deletion trackers
    	// are left as they are.
    	locLocAncCreated = false;
    	if(parentsVector.get() != null) {
    		parentsVector.get().clear();
    	}
    }

    public void saveTransaction(MXTransaction transaction)
    		throws MXException, java.rmi.RemoteException {
    	super.saveTransaction(transaction);
    	// This path clears the shared parents list but leaves locLocAncCreated untouched.
    	if(parentsVector.get() != null) {
    		parentsVector.get().clear();
    	}
    }

}
