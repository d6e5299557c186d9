package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.FldMboKeyAsMAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPMChild extends FldMboKeyAsMAXTableDomain
{
	/**
	 * Class Constructor
	 */
	public FldPMChild(MboValue mbo) throws MXException
	{
		super(mbo);
	}

	private static String whereClause = null;

	/**
	 * Performs actions at validation time.
	 * Will populate the key based on the user supplied string
	 * or from the specified relation.
	 *
	 * @exception  MXException      This is thrown from MboValueAdapter.
	 * @exception  RemoteException
	 */

	public void validate() throws MXException,RemoteException
	{
		Mbo currentMbo = getMboValue().getMbo();
		// A cleared pmnum clears the description (only when the record has an owner) and skips
		// every other check.
		String childPmnum = currentMbo.getString("pmnum");
		MboRemote owner = currentMbo.getOwner();
		if (currentMbo.isNull("pmnum"))
		{
			if(owner!=null)
			{
				currentMbo.setValueNull("Description", 11L);
			}
			return;
		}
		/**
		 * First check that the child is valid
		 */

		if(owner!=null&&owner instanceof PM)
		{
			SqlFormat sqf = new SqlFormat(currentMbo, "pmnum = :1");
			sqf.setObject(1,"PM","pmnum",childPmnum);
			MboSetRemote pmSet = currentMbo.getMboSet("$pm", "PM", sqf.format());
			if (pmSet.isEmpty())
			{
				Object[] params = {childPmnum};
				throw new MXApplicationException("PM", "notvalidPm", params);
			}
		}


		// An empty list means the key is not list based, so the hierarchy checks are skipped.
		MboSetRemote pmSet = getMboSet();
		// no need to continue if list is not active (key not based on a list)
		if (pmSet != null && pmSet.isEmpty())
		{
			return;
		}

		super.validate();

		MboValue mboValue = getMboValue();
		if (currentMbo.hasHierarchyLink())
		{
		if(owner!=null)
		{
			SqlFormat sqf = new SqlFormat(currentMbo, "pmnum = :1 and siteid = :2");
			sqf.setObject(1,"PM","pmnum",childPmnum);
			sqf.setObject(2,"SITE","siteid",owner.getString("siteid"));

			MboSetRemote pmMboSet = currentMbo.getMboSet("$pm", "PM", sqf.format());
			if(!pmMboSet.isEmpty())
			{
				//ok here we have to check for the status
				MboRemote pm = pmMboSet.getMbo(0);

				String value = getTranslator().toInternalString("PMSTATUS", owner.getString("status"));
				String currentValue = getTranslator().toInternalString("PMSTATUS", pm.getString("status"));
				// A draft or inactive parent cannot take an active child.
				if((value.equalsIgnoreCase("DRAFT") || value.equalsIgnoreCase("INACTIVE")) && currentValue.equalsIgnoreCase("ACTIVE"))
				{
					Object[] params = {currentMbo.getString("pmnum")};
					throw new MXApplicationException("PM", "PMNotActiveStatus", params);
				}
				pmMboSet.close();

			}
		}
		//Validate that it is not related to parent
		//no need to worry if owner is related to parent, same query still works
		String newWhere = null;
		// The candidate must be top level and must not be the owner's own parent, so no loop can
		// form.
		if(owner.isNull("parent"))
		{
		  newWhere = "pmnum = :pmnum and parent is null";
		}
		else
		{
		  SqlFormat parentSqf = new SqlFormat(currentMbo, "pmnum != :1");
		  parentSqf.setObject(1,"PM","pmnum",owner.getString("parent"));
		  newWhere = "pmnum = :pmnum and parent is null and "+parentSqf.format();
		}

		MboSetRemote checkSet = getCheckSet(newWhere);
		if (checkSet.isEmpty())
		{
			// The link flag is reset before the error, so a rejected child is not left linked.
			currentMbo.setHierarchyLink(false);
			Object[] params = {mboValue.getColumnTitle(), childPmnum};
			throw new MXApplicationException("PM", "NotValidChild", params);
		}
		checkSet.clear();
		}

		if (getMboValue().isNull())
			return;

		Mbo mbo = getMboValue().getMbo();
		MboRemote mboOwner = mbo.getOwner();

		// decide which PM carries the forecast deletion flag
		if (mboOwner != null && mboOwner.isBasedOn("PM"))
		{
			PM pm;
			PM pmMbo = (PM)mboOwner;
			MboSetRemote pmForecastSet = pmMbo.getMboSet("TOPLEVELPMFORECAST");
			// If the owner has no top-level forecast, the child decides forecast deletion;
			// otherwise the owner does. Both get the same flag.
			if (pmForecastSet.isEmpty() == true)
			{
				pm = (PM) mbo;
			}
			else
			{
				pm = pmMbo;
			}
			boolean canDeleteForecast = pm.canDeleteForecast("hierarchyPMForecast", getMboValue());

			pm.setCanDeleteForecastFlag(canDeleteForecast);

			// set the flag as well in pmMbo
			pmMbo.setCanDeleteForecastFlag(canDeleteForecast);
		}
	}

	/**
   * Performs actions defined for the field
   *
   *
   *
	 * @exception  MXException      This is thrown from MboValueAdapter.
	 */
	public void action() throws MXException,RemoteException
	{
		MboRemote mb=getMboValue().getMbo();

		// Clearing pmnum drops the previous number from the owner's unsaved-children list and
		// stops.
		if( getMboValue("pmnum").isNull() )
		{

			if( !getMboValue("pmnum").getPreviousValue().isNull() )
			{
				if( ((PM) getMboValue().getMbo().getOwner()).hasUnsavedChildren() )
				{
					((PM) getMboValue().getMbo().getOwner()).removeUnsavedChild(getMboValue("pmnum").getPreviousValue().asString());
				}
			}
			return;
		}

		//-- save the sequence so it can be restored after super.action()
		String saveSeq = mb.getString("WOSequence");

		super.action();

		if (getMboValue().getMbo().hasHierarchyLink())
		{
		MboRemote owner = mb.getOwner();
		if (owner != null)
		{
			String value = getTranslator().toInternalString("PMSTATUS", owner.getString("status"));
			String currentValue = getTranslator().toInternalString("PMSTATUS", mb.getString("status"));
			// The same status rule as in validate, applied again after super.action.
			if((value.equalsIgnoreCase("DRAFT") || value.equalsIgnoreCase("INACTIVE")) && currentValue.equalsIgnoreCase("ACTIVE"))
			{
				Object[] params = {mb.getString("pmnum")};
				throw new MXApplicationException("PM", "PMNotActiveStatus", params);
			}

			mb.setValue("Parent", owner.getString("pmnum"), 11L);

			//-- track this child among the owner's unsaved children
			if( inChildSubSet() )
			{
				// Replacing a child swaps its old number for the new one, so each child is tracked
				// only once.
				if( !getMboValue("pmnum").getPreviousValue().isNull() )
				{
					((PM) getMboValue().getMbo().getOwner()).removeUnsavedChild(getMboValue("pmnum").getPreviousValue().asString());
				}
				((PM) getMboValue().getMbo().getOwner()).addUnsavedChild(getMboValue("pmnum").getString());
			}

		}
		//-- reset the sequence to the saved value
		MboValue woSeq = getMboValue("WOSEQUENCE");
		woSeq.setReadOnly(false);
		mb.setValue("WOSequence", saveSeq, 11L);
		}


		// copy the inclforecast flag from the owner PM
		if (getMboValue().isNull())
			return;

		MboRemote currentOwner = mb.getOwner();

		if (currentOwner != null && currentOwner.isBasedOn("PM"))
		{
			// A child always takes the owner's inclforecast value.
			mb.setValue("inclforecast", currentOwner.getBoolean("inclforecast"), 11L);
		}
	}
	/**
	 * Checks whether the mbo this field validator is called for
	 * is owned by a PM.
	 */
	private boolean inChildSubSet() throws MXException, RemoteException
	{
		MboRemote owningMbo = getMboValue().getMbo().getOwner();

		return ((owningMbo != null) && (owningMbo.isBasedOn("PM") || owningMbo instanceof PMRemote));

	}

	/**
	 * A list is offered only when the owner is a PM; getList returns null otherwise.
	 */
	public boolean hasList()
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner == null)
			return false;
		return owner instanceof PMRemote;
	}

	//the following variables are used to get a consistent where clause for the chldrn
	private String childWhere = null;
	Vector<String> childVectorCopy = new Vector<String>();
	public MboSetRemote getList()
	throws MXException, RemoteException
	{
		if (!hasList())
			return null;

		Mbo mbo = getMboValue().getMbo();
		String siteid = mbo.getString("siteid");

		// Candidates are top-level PMs at the same site as this record.
		SqlFormat siteSqf = new SqlFormat(mbo, "parent is null and siteid = :1");
		siteSqf.setObject(1, "PM", "siteid", siteid);
		return getCheckSet(siteSqf.format());
	}

	private MboSetRemote getCheckSet(String relationWhere) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		MboRemote owner = mbo.getOwner();

		boolean pmOwned = (owner != null && (owner.isBasedOn("PM") || owner instanceof PMRemote));

		// don't need to do this more than once if it doesn't change...need consistent test
		if (childWhere == null || (pmOwned && ((PM)mbo.getOwner()).unsavedChildrenModifiedSinceThisChildAdded(childVectorCopy)))
		{
			// The owner itself is always excluded.
			SqlFormat sqf =  new SqlFormat(getMboValue().getMbo().getUserInfo(),"pmnum != :1");
			sqf.setObject(1, "PM", "PMNUM",mbo.getOwner().getString("pmnum"));

			String result = "";
			//-- exclude children already linked but not yet saved
			int totalChildCount = 0;
			if( pmOwned )
			{
				// Counting this set (count with COUNT_ADDITIONS) decides whether unsaved children need to be
				// excluded at all.
				totalChildCount = mbo.getThisMboSet().count(COUNT_ADDITIONS);
			}

			if (pmOwned && totalChildCount > 0)
			{
				if (((PM)owner).hasUnsavedChildren())
				{
					Iterator children = ((PM)owner).getUnsavedChildren();
					childVectorCopy = ((PM)owner).getUnsavedChildrenCopy();
					while(children.hasNext())
					{
						// Single quotes are doubled so each number stays one SQL literal; for
						// example O'B becomes 'O''B'.
						String list = "'"+String.valueOf(children.next()).replace("'", "''")+"'";
						if(list != null && result.length() > 0)
						{
							result = result + ", ";
						}
						if(list != null)
						{
							result = result + list;
						}
					}
				}
			}
			childWhere = sqf.format();
			if (result != null && !result.equals(""))
			{
				// Unsaved children already linked to this owner are excluded, so the same PM
				// cannot be picked twice before saving.
				childWhere = childWhere+" and pmnum not in ("+result+") ";
			}
		}
		if (relationWhere!=null)
			return mbo.getMboSet("$CheckChild", "PM",childWhere+" and ("+relationWhere+")");
		else
			return mbo.getMboSet("$CheckChild", "PM",childWhere);
	}
}
