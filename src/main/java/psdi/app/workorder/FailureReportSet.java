package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Keeps failure report lines in chain order: the first line's parent is the failure class list
 * entry of the owner's FailureCode, and each later line's parent is the LineNum of the line before
 * it.
 */
public class FailureReportSet extends MboSet implements FailureReportSetRemote {
	private MboRemote woOwner = null;
	private MboRemote tkOwner = null;
	private Vector frsReport = null;
	private String lastFailureListNum = null;
	private FailureReport topLevelFR = null;
	private boolean fromDeleteAll = false;
	private boolean allowDelete = false;
	boolean settingPC1stLevel = false;
	private boolean recalcComplete = true;
	private boolean reportIsComplete;
	/**
	 * One slot per reflected level: 0 mirrors problemcode and 1 to 10 mirror FR1CODE to FR10CODE.
	 * Registering a level of 11 or more throws ArrayIndexOutOfBoundsException.
	 */
	private boolean[] actives = new boolean[11];
	private boolean allowUndelete = false;
public FailureReportSet(MboServerInterface ms) throws MXException, RemoteException {
     super(ms);
     }

/**
        * creates a failure report mbo
        */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new FailureReport(ms);
	}

/**
        * records whether this failureReportSet belongs to a work order or to a ticket,
        * determined by the type of owner.
        */
	public void setOwner(MboRemote owner) throws MXException, RemoteException {
		super.setOwner(owner);
		if (owner != null && (owner instanceof WORemote)) {
			woOwner = owner;
		} else {
			woOwner = null;
		}
		if (owner != null && (owner instanceof TicketRemote)) {
			tkOwner = owner;
		} else {
			tkOwner = null;
		}
	}

	/**
        * disallow add if the owner has no failure code or the report is complete
        */
	public void canAdd() throws MXException {
		try {
			MboRemote owner = getWoOwner();
			if (owner.isNull("FailureCode")) {
				{
					throw new MXAccessException("access", "nullcode");
				}
			}
			if (this.isComplete()) {
				{
					throw new MXAccessException("access", "completereport");
				}
			}
			return;
		} catch (RemoteException t) {
			throw new MXAccessException("access", "method", t);
		}
	}

	/**
        * returns the wo, or the ticket if there is no wo
        */
	MboRemote getWoOwner() throws MXException, RemoteException {
		if (woOwner == null && tkOwner == null) {
			{
				throw new MXApplicationException("workorder", "FRNoEditWithOutWO");
			}
		}

		if (woOwner != null) {
			return woOwner;
		}
		return tkOwner;
	}

/**
        * generates report order lazily
        */
	private void generateReportOrder() throws MXException, RemoteException {
		// A null frsReport means the order is not built yet. Once built it is cached until reset.
		// While deleteAll runs, no order is built at all.
		if (frsReport != null || fromDeleteAll) {
			return;
		}

		// initialize
		frsReport = new Vector();
		lastFailureListNum = null;
		recalcComplete = true;
		topLevelFR = null;
		getWoOwner(); //errCheck
		// With no FailureCode on the owner there is no chain to follow, so every remaining line
		// must already be marked for deletion. Otherwise the report is reported as broken.
		lastFailureListNum = getFailureClassListNum();
		if (lastFailureListNum == null)
			{
				int x = 0;
				boolean hasUndeletedMbos = false;
				MboRemote mb = getMbo(x);
				while (mb != null && !hasUndeletedMbos) {
					hasUndeletedMbos = !mb.toBeDeleted();
					mb = getMbo(++x);
				}
				if (hasUndeletedMbos) {
					{
						Object[] params = {"generateReportOrder"};
						MXException mxe = new MXApplicationException("workorder", "FRBroken", params);
						mxe.printStackTrace();
						throw mxe;
					}
				}
				return;
			}
		if (!fromDeleteAll) {
			putReportIntoOrder();
		}
	}

	/**
        * get the initial Failure Class List number
        */
	private String getFailureClassListNum() throws MXException, RemoteException {
		Mbo owner = (Mbo) getWoOwner(); //errCheck
		if (owner.isNull("FailureCode")) {
			{
				return null;
			}
		}
		MboRemote initFCN = null;
		initFCN = owner.getMboSet("$getInitFC", "FAILURELIST", "orgid=:orgid and failurecode = :failurecode and parent is null").getMbo(0);
		if (initFCN == null) {
			{
				Object[] params = {"getFailureClassListNum"};
				throw new MXApplicationException("workorder", "FRBroken", params);
			}
		}
		// The lookup set is released once its FailureList value has been read.
		initFCN.getThisMboSet().cleanup();
		return initFCN.getString("FailureList");

	}

	/*
        * puts report in order
        */
	private void putReportIntoOrder() throws MXException, RemoteException {
		Vector unordered = new Vector();
		int x = 0;
		MboRemote frMbo = super.getMbo(x);

		// clone the report into unordered vector
		// uses super.getMbo because this class's getMbo generates the report order itself
		while (frMbo != null) {
			if (!frMbo.toBeDeleted()) {
				unordered.addElement(frMbo);
			}
			frMbo = super.getMbo(++x);
		}

		// Each pass takes the remaining line whose LineNum is a FAILURELIST child of the current
		// chain end. Example: class entry 100, line A with LineNum 200 under 100, line B with 300
		// under 200 gives the order A, B and a chain end of 300.
		while (!unordered.isEmpty()) {
			// get the unordered children of the last found (errCheck)
			MboRemote owner = getWoOwner();
			SqlFormat sqf = new SqlFormat(getUserInfo(), "parent = :1");
			sqf.setObject(1, "FAILURELIST", "FailureList", lastFailureListNum);
			MboSetRemote failChildSet1 = ((Mbo) owner).getMboSet("$FailChild", "FailureList", sqf.format());
			// find next one
			int ndxChildOfLastParent = findChildOfParent(failChildSet1, unordered);

			// No remaining line continues the chain, so the stored lines do not form one path.
			if (ndxChildOfLastParent == -1) {
				{
					Object[] params = {"putReportIntoOrder"};

					throw new MXApplicationException("workorder", "FRBroken", params);
				}
			}

			FailureReport childOfLastParent = (FailureReport) (unordered.elementAt(ndxChildOfLastParent));

			//move the found one into the proper order
			frsReport.addElement(childOfLastParent);
			if (topLevelFR == null) {
				topLevelFR = childOfLastParent;
			}

			//correct the parent to match the report order
			childOfLastParent.setValue("parent", lastFailureListNum, NOACCESSCHECK);
			// The chain end advances, so the next pass looks for this line's children.
			lastFailureListNum = childOfLastParent.getString("LineNum");
			unordered.removeElementAt(ndxChildOfLastParent);
			failChildSet1.cleanup();
		}
	}

	/*
        * returns the index of the found child of the parent (-1 if nothing found)
        */
	private int findChildOfParent(MboSetRemote failChildSet, Vector unordered) throws MXException, RemoteException {
		int uSize = unordered.size();
		MboRemote frMbo = null;
		for (int y = 0; y < uSize; y++) {
			frMbo = (MboRemote) unordered.elementAt(y);
			if (isMemberOf(frMbo.getString("LineNum"), failChildSet)) {
				{
					return y;
				}
			}
		}
		return -1;

	}

	/**
        * checks to see if this FailureList belongs to this set
        */
	private boolean isMemberOf(String key, MboSetRemote set) throws MXException, RemoteException {
		int x = 0;
		MboRemote mb = set.getMbo(x);
		while (mb != null) {
			if (key.equals(mb.getString("FailureList"))) {
				{
					return true;
				}
			}
			mb = set.getMbo(++x);
		}
		return false;

	}

	/**
        * Adds an FR at the end of the report order.
        * Make the parent the lastFailureListNum if any
        * Put the FR into the report order
        */
	public MboRemote addAtIndex(long accessModifier, int index) throws MXException, RemoteException {
		generateReportOrder();
		// The new line takes the place of the lines cleared from the end of the report.
		while (!frsReport.isEmpty() && ((MboRemote) frsReport.lastElement()).toBeDeleted()) {
			frsReport.removeElementAt(frsReport.size() - 1);
		}
		FailureReport newFR = (FailureReport) super.addAtIndex(accessModifier, index);
		frsReport.addElement(newFR);
		if (frsReport.size() == 1) {
			topLevelFR = newFR;
		}
		// A new line hangs under the current chain end.
		newFR.setValue("parent", lastFailureListNum, NOACCESSCHECK);
		// The chain end stays unknown until codeSet supplies the new line's LineNum. Until then
		// isComplete answers false.
		lastFailureListNum = null;
		moveTo(frsReport.size() - 1);
		return newFR;
	}


	/**
        * tells whether deleting report lines is currently allowed
        */
	public boolean doDelete() {
		return allowDelete;
	}

	public void clearFromHere(FailureReport fr) throws MXException, RemoteException {
		generateReportOrder();
		int thisFR = frsReport.indexOf(fr);
		if (thisFR == -1) {
			{
				Object[] params = {"clearFromHere"};
				throw new MXApplicationException("workorder", "FRBroken", params);
			}
		}
		// After clearing, the next added line takes the place of fr under the same parent.
		lastFailureListNum = fr.getString("Parent"); //continue at this level
		// doDelete answers true only inside this window, so lines can be deleted only through this
		// method or deleteAll.
		allowDelete = true;
		int numFRs = frsReport.size();
		// Deletes fr and every line after it. Each index is registered, so an index of 11 or more
		// throws.
		for (int i = thisFR; i < numFRs; i++) {
			MboRemote frToDelete = (MboRemote) frsReport.elementAt(i);
			register(i); // mark level as actively reflected
			frToDelete.delete(NOACCESSCHECK);
		}
		allowDelete = false;
		// Clearing from the first line empties the whole report, so the owner's ProblemCode is
		// cleared with it.
		if (fr == topLevelFR) {
			topLevelFR = null;
			getWoOwner().setValueNull("ProblemCode", 11L);
		} else {
			this.refreshFRCodes();
		}
		recalcComplete = true;
	}

	public synchronized void deleteAll(long accessModifier) throws MXException, RemoteException {
		fromDeleteAll = true;
		generateReportOrder(); //ensure that report tree totally available
		// The parent is read before deleting, so afterwards the chain end points at the failure
		// class entry again.
		String pcParent = this.getParentOfProblemCode();
		allowDelete = true;
		super.deleteAll(accessModifier);
		allowDelete = false;
		topLevelFR = null;
		getWoOwner().setValueNull("ProblemCode", 11L);
		getWoOwner().setValueNull("FR1Code", 11L);
		getWoOwner().setValueNull("FR2Code", 11L);
		lastFailureListNum = pcParent;
		refreshFRCodes(); //reflect the emptied report in the owner
		fromDeleteAll = false;
	}

	/**
        *  setting one code calls this method.  If a code is changed,
        * we must clear out the rest of the report following this report.
        * if this is the 1st level then the problemcode must also be synchronized
        */
	public void codeSet(MboRemote forThisFR) throws MXException, RemoteException {
		generateReportOrder(); //in case no changes ever made to report AND has previous report
		//clear out
		int thisPos = frsReport.indexOf(forThisFR);
		// Everything after the changed line is cleared, because its children depend on the old
		// code.
		int clearFrom = thisPos + 1;
		if (clearFrom < frsReport.size()) {
			MboRemote frToClear = (MboRemote) frsReport.elementAt(clearFrom);
			clearFromHere((FailureReport) frToClear);
		}
		//jump forward
		lastFailureListNum = forThisFR.getString("LineNum");
		//sync wo prob code and 1st lvl fr
		if (forThisFR == topLevelFR && !settingPC1stLevel) {
			settingPC1stLevel = true;
			getWoOwner().setValue("ProblemCode", forThisFR.getString("FailureCode"), NOACCESSCHECK);
			settingPC1stLevel = false;
		}
		//force recalc if needed
		recalcComplete = true;
		this.refreshFRCodes(); //mimic that report in properties
	}

	/**
        * returns true if the whole FRS is complete
        */
	public boolean isComplete() throws MXException, RemoteException {
		// The cached answer is reused until a change sets recalcComplete again.
		if (!recalcComplete) {
			{
				return reportIsComplete;
			}
		}
		recalcComplete = false;

		generateReportOrder(); //ensure that report tree totally available
		// No known chain end means either no failure class or a last line without a code. Both
		// count as incomplete.
		if (lastFailureListNum == null) {
			{
				reportIsComplete = false;
				return reportIsComplete;
			}
		}

		// look for potential children to see if it really is complete.
		// if a failure report is complete, then the has no children listed in the
		// failure list.
		SqlFormat sqf = new SqlFormat(getUserInfo(), "parent = :1");
		sqf.setObject(1, "FAILURELIST", "FailureList", lastFailureListNum);
		MboSetRemote failPotChildSet = ((Mbo) getWoOwner()).getMboSet("$FailChild", "FailureList", sqf.format());
		// The report is complete when the chain end has no children in FAILURELIST.
		reportIsComplete = failPotChildSet.isEmpty();
		failPotChildSet.cleanup();
		return reportIsComplete;
	}


	/**
        * called when the failure class changes in the woOwner actively
        */
	public void reflectFailureClass() throws MXException, RemoteException {
		getWoOwner();
		if (this.count() != 0) {
			this.deleteAll(NOACCESSCHECK);
		}
		lastFailureListNum = getFailureClassListNum();
	}

	/**
        * Called when the ProblemCode of the owner is to be synchronized with the FailureReport.
        */
	public void reflectProblemCode() throws MXException, RemoteException {
		// update the first level FR
		if (settingPC1stLevel) //we're doing it, this maybe shouldn't be called
			{
				return;
			}
		MboRemote owner = getWoOwner();
		if (owner.isNull("ProblemCode")) {
			this.deleteAll(NOACCESSCHECK);
			return;
		}
		// If the first line was cleared, it and its followers are restored when lines exist.
		// Otherwise a first line is added.
		generateReportOrder(); //ensure that report tree totally available
		if (topLevelFR == null) {
			if (frsReport.size() > 0) {
				undeleteFromHere((FailureReport) getMbo(0));
			} else {
				topLevelFR = (FailureReport) add();
			}
		}
		settingPC1stLevel = true;
		topLevelFR.setValue("FailureCode", owner.getString("ProblemCode"), NOACCESSCHECK);
		settingPC1stLevel = false;
	}


	/**
        * public func returns the parent of this FRS Problem Code.
        * Potentially calls generateReportOrder
        */
	public String getParentOfProblemCode() throws MXException, RemoteException {
		generateReportOrder(); //ensure that report tree totally available
		if (topLevelFR != null) {
			{
				return topLevelFR.getString("parent");
			}
		}
		return lastFailureListNum;
	}

	/**
        * returns the required mbo in report order; falls back to the plain set
        * order when there is no owner, during deleteAll or without a problem code.
        * does order checking lazily
        */
	public synchronized MboRemote getMbo(int index) throws MXException, RemoteException {
		if (getMboLogger().isDebugEnabled()) {
			StringBuilder sb;
			sb = new StringBuilder();
			getMboLogger().debug(sb.append("FRSET FRS.getMbo(index), entered with index = ").append(index).toString());
		}
		if (index < 0) {
			{
				return null;
			}
		}
		// Report order applies only with an owner, outside deleteAll, and with a problem code. In
		// every other case plain set order is used.
		if ((woOwner != null || tkOwner != null) && !fromDeleteAll && !getWoOwner().isNull("PROBLEMCODE")) { // only if normal conditions
			generateReportOrder(); //ensure that report tree totally available
			if (getMboLogger().isDebugEnabled()) {
				StringBuilder sb;
				sb = new StringBuilder();
				getMboLogger().debug(sb.append("FRSET FRS.getMbo(index), report generated with ").append(frsReport.size()).append(" members.").toString());
			}
			if (index >= frsReport.size()) {
				{
					return null;
				}
			}

			return (MboRemote) frsReport.elementAt(index);
		} else {
			return super.getMbo(index);
		}
	}

	/*
        * not supported for failure reports; see undeleteFromHere
        */
	public void undeleteAll() throws MXException, RemoteException {
	}

	/**
        * returns the last FR if it is still empty, otherwise really adds one;
        * null if the report is complete
        */
	public MboRemote getEndOfReport() throws MXException, RemoteException {
		if (this.isComplete()) {
			{
				return null;
			}
		}
		int lastFRpos = frsReport.size() - 1;
		MboRemote frLast = getMbo(lastFRpos);
		// A trailing line that still has no code is reused instead of adding another one.
		if (frLast == null || !frLast.isNull("FailureCode")) { // didn't work try creating another one
			frLast = add();
		}
		return frLast;
	}

	/**
        * marks a level as actively reflected in the owner
        */
	public void register(int levelNum) {
		actives[levelNum] = true;
	}

	/**
        * Determines whether this lev of report is still editable
        */
	public boolean isLevelEditable(int levelNum) throws MXException, RemoteException {
		generateReportOrder(); //ensure that report tree totally available
		// frsReport can still be null here when called during deleteAll before any order was
		// built.
		if (frsReport == null) {
			{
				return false;
			}
		}
		int sizeOfReport = frsReport.size();

		// Example with 3 lines: levels 0 to 2 are editable, level 3 is editable only while the
		// report is incomplete, and level 4 is never editable.
		if (levelNum < sizeOfReport) {
			{
				return true;
			}
		}

		if (levelNum == sizeOfReport) {
			{
				return !this.isComplete();
			}
		}
		return false;
	}

	public void refreshFRCodes() throws MXException, RemoteException {
		generateReportOrder(); //ensure that report tree totally available
		if (woOwner == null && tkOwner == null) {
			{
				return; // do nothing
			}
		}
		MboRemote owner = getWoOwner(); //errcheck

		int sizeOfReport = 0;
		if (frsReport != null) {
			sizeOfReport = frsReport.size();
		}

		int na = actives.length;


		for (int x = 0; x < na; x++) {
			if (actives[x]) { //actively monitored for reflected value
				// Example: level 2 maps to FR2CODE.
				String attrName = "FR" + Integer.toString(x) + "CODE";
				if (x == 0) {
					attrName = "problemcode";
				}
				if (x < sizeOfReport) {
					if (((MboRemote) frsReport.elementAt(x)).toBeDeleted()) {
						owner.setValueNull(attrName, NOACCESSCHECK);
					}
					else
					try {
						owner.setValue(attrName, ((MboRemote) frsReport.elementAt(x)).getString("FailureCode"), NOACCESSCHECK);
					} catch (MXException e) {
						throw new MXApplicationException("workorder", "UnsavedNoUsage");
					}
				}
				else
				owner.setValueNull(attrName, 11L);
				owner.setFieldFlag(attrName, READONLY, !isLevelEditable(x));
			}
		}

	}

	/**
        * tells whether undeleting report lines is currently allowed
        */
	public boolean doUndelete() {
		return allowUndelete;
	}

	public void undeleteFromHere(FailureReport fr) throws MXException, RemoteException {
		generateReportOrder();
		int thisFR = frsReport.indexOf(fr);
		if (thisFR == -1) {
			{
				Object[] params = {"undeleteFromHere"};
				throw new MXApplicationException("workorder", "FRBroken", params);
			}
		}
		int numFRs = frsReport.size();
		// Undelete is refused while any earlier line is still marked for deletion, so the chain
		// can never have a gap.
		for (int j = 0; j < thisFR; j++) {
			MboRemote frpt = (MboRemote) frsReport.elementAt(j);
			if (frpt.toBeDeleted()) {
				{
					Object[] params = {"undeleteFromHere"};
					throw new MXApplicationException("workorder", "FRNoUnDelete", params);
				}
			}
		}
		allowUndelete = true;
		MboRemote frToUndelete = null;
		// doUndelete answers true only during this loop.
		for (int i = thisFR; i < numFRs; i++) {
			frToUndelete = (MboRemote) frsReport.elementAt(i);
			frToUndelete.undelete();
		}
		allowUndelete = false;
		if (frToUndelete != null) {
			lastFailureListNum = (frToUndelete).getString("LineNum");
		}
		if (topLevelFR == null) //was empty
			{
				topLevelFR = fr;
				getWoOwner().setValue("ProblemCode", fr.getString("FailureCode"), 11L);
				// beware, don't let this recurse back into here
			}
		this.refreshFRCodes();
	}

}
