/*
 * Builds a non-persistent table of work order hours and cost totals for the owning work order, one
 * row per category. setup() clears any existing rows, then adds ten rows in fixed order. Each row
 * takes its label from a WOVIEWCOST domain description. Its estimate, estimate-at-approval and
 * actual values are each summed over the owner and its WO_TASKS children, and it also holds the
 * amount by which the actual exceeds the approved estimate. setAttributeValue depends on the
 * ownerWO field, which setup() sets before any row is filled.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.CommonUtil;
import psdi.util.MXException;
import psdi.util.MXMath;

public class WOTotalSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {
    public WOTotalSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

	/**
	 * Rows of this set are WOTotal objects.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WOTotal(ms);
	}

	/**
	 * Set to false on the first getMbo call, so the row added there is added only once for each
	 * set instance.
	 */
	private boolean firstCall = true;
    @Override
    public MboRemote getMbo(int pos) throws MXException, RemoteException {
        // The first read of any position first appends one new row via add(), so the set holds at
        // least that row when it is first read.
        if (firstCall)
        {
            firstCall = false;
            add();
        }
        return super.getMbo(pos);
    }

    /**
     * Owning work order, set by setup() and read by setAttributeValue; it is null until setup()
     * runs.
     */
    private WO ownerWO = null;
    /* (non-Javadoc)
	 * @see psdi.mbo.MboSet#setup()
	 */
	@Override
	public MboRemote setup() throws MXException, RemoteException {
		// Removes from position 0 until the set is empty; the first getMbo call here may itself
		// add the row that this loop then removes.
		while (getMbo(0)!=null){
			remove(0);
		}
		
		ownerWO = (WO) getOwner();
		
		MboRemote woTotalRemote = null;
		
		// Each block below appends a row, sets its label, fills est, estatappr and act, then
		// computes exceeded; exceeded must come last because it reads act and estatappr back from
		// the row.
		woTotalRemote = addAtEnd();
		//set intlabhrs row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "INTLABORHOURS", woTotalRemote),11L); 		
		setAttributeValue("ESTINTLABHRS","est",woTotalRemote);
		setAttributeValue("ESTATAPPRINTLABHRS","estatappr",woTotalRemote);
		setAttributeValue("ACTINTLABHRS","act",woTotalRemote);
		
		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);

		
		woTotalRemote = addAtEnd();
		//set extlabhrs row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "EXTLABORHOURS", woTotalRemote),11L);
		
		setAttributeValue("ESTOUTLABHRS","est",woTotalRemote);
		setAttributeValue("ESTATAPPROUTLABHRS","estatappr",woTotalRemote);
		setAttributeValue("ACTOUTLABHRS","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		woTotalRemote = addAtEnd();
		//set labhrs row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "LABORHOURS", woTotalRemote),11L);

		setAttributeValue("ESTLABHRS","est",woTotalRemote);
		setAttributeValue("ESTATAPPRLABHRS","estatappr",woTotalRemote);
		setAttributeValue("ACTLABHRS","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		woTotalRemote = addAtEnd();
		//set intlabcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "INTLABORCOSTS", woTotalRemote),11L);

		setAttributeValue("ESTINTLABCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPRINTLABCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTINTLABCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		woTotalRemote = addAtEnd();
		//set extlabcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "EXTLABORCOSTS", woTotalRemote),11L);

		setAttributeValue("ESTOUTLABCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPROUTLABCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTOUTLABCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
				
		
		woTotalRemote = addAtEnd();
		//set labcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "LABORCOSTS", woTotalRemote),11L);

		setAttributeValue("ESTLABCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPRLABCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTLABCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
				
		woTotalRemote = addAtEnd();
		//set matcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "MATERIALCOSTS", woTotalRemote),11L);

		setAttributeValue("ESTMATCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPRMATCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTMATCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
				
		woTotalRemote = addAtEnd();
		//set toolcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "TOOLCOSTS", woTotalRemote),11L);
		
		setAttributeValue("ESTTOOLCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPRTOOLCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTTOOLCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		woTotalRemote = addAtEnd();
		//set servcost row
		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "SERVICECOSTS", woTotalRemote),11L);

		setAttributeValue("ESTSERVCOST","est",woTotalRemote);
		setAttributeValue("ESTATAPPRSERVCOST","estatappr",woTotalRemote);
		setAttributeValue("ACTSERVCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		woTotalRemote = addAtEnd();
		//set totalcost row

		woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "TOTALCOSTS", woTotalRemote),11L);
		
		setAttributeValue("ESTTOTALCOST","est",woTotalRemote);
		setAttributeValue("estAtApprTotalCost","estatappr",woTotalRemote);
		setAttributeValue("ACTTOTALCOST","act",woTotalRemote);

		woTotalRemote.setValue("exceeded", 
				getExceededAmount(woTotalRemote.getDouble("act"), woTotalRemote.getDouble("estatappr"))
				);
		
		
		// Returns the last row added, which is the total cost row.
		return woTotalRemote;
				
	}

	/**
	 * @param attrName - wo attribute name
	 * @param setAttrName - WOTotal att name
	 */
	private void setAttributeValue(String attrName, String setAttrName, MboRemote woTotal) throws MXException, RemoteException {
		// Sums attrName over the owner work order and each row of its WO_TASKS set, then writes
		// the sum to setAttrName on woTotal; for example, owner 4 plus tasks 3 and 5 gives 12.
		MboSetRemote children = ownerWO.getMboSet("WO_TASKS");

		int x = 0;
		MboRemote subwo;
		double total = ownerWO.getDouble(attrName);
		// Walks by position until getMbo returns null; an empty task set leaves just the owner's
		// value.
		for(subwo = children.getMbo(x); subwo != null; subwo = children.getMbo(x)){
			total += subwo.getDouble(attrName);
			x++;
		}

		children.close();

		// Written with NOACCESSCHECK so that field access checks are skipped for this write.
		woTotal.setValue(setAttrName, total, NOACCESSCHECK);
		
	}
	
	/**
	 * @param actual
	 * @param apprEst
	 * @return actual - apprEst (if exceededAmount < 0 then exceededAmount = 0)
	 */
	private double getExceededAmount(double actual, double apprEst) {
		// Subtracts and compares through MXMath; actual 12 with approved estimate 10 gives 2,
		// while actual 8 gives -2, which is clamped to 0, and an exact 0 also stays 0.
		double exceedAmount = MXMath.subtract(actual, apprEst);
		if (MXMath.compareTo(exceedAmount, 0.0) <=0 ){
			exceedAmount = 0.0;
		}
		return exceedAmount;
	}
}
