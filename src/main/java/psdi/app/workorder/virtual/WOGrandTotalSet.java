/*
 * Builds a read-only cost summary for the owning work order from its "workpack" set. setup()
 * clears any earlier rows and sums every cost and hours attribute of that set into the fields
 * below. It then appends ten WOGrandTotal rows, each holding an estimate, an approved estimate, an
 * actual value and the amount by which actual exceeds the approved estimate. getMbo adds one empty
 * row on its first call so the set is never empty when first read, and setup removes that row
 * again before building the summary.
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

public class WOGrandTotalSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
    /**
     * Sums filled by calTotalWOSetCost; they are overwritten on each setup that finds a workpack
     * set, and start at zero for a new instance.
     */
    private double estLabHrs          = 0.0D;
    private double estAtApprLabHrs    = 0.0D;
    private double actLabHrs          = 0.0D;
    private double estLabCost         = 0.0D;
    private double estAtApprLabCost   = 0.0D;
    private double actLabCost         = 0.0D;
    private double estMatCost         = 0.0D;
    private double estAtApprMatCost   = 0.0D;
    private double actMatCost         = 0.0D;
    private double estToolCost        = 0.0D;
    private double estAtApprToolCost  = 0.0D;
    private double actToolCost        = 0.0D;
    private double estServCost        = 0.0D;
    private double estAtApprServCost  = 0.0D;
    private double actServCost        = 0.0D;
    /**
     * The three total fields are not summed from the workpack set; setup zeroes them and rebuilds
     * each one from the labor, material, tool and service sums.
     */
    private double estTotalCost       = 0.0D;
    private double estAtApprTotalCost = 0.0D;
    private double actTotalCost       = 0.0D;
    /**
     * The internal and external labor sums feed only their own rows; none of them is added into
     * the total cost fields.
     */
    private double estintlabcost = 0.0D;
    private double estintlabhrs = 0.0D;

    private double estoutlabhrs = 0.0D;
    private double estoutlabcost = 0.0D;

    private double actintlabcost = 0.0D;
    private double actintlabhrs = 0.0D;

    private double actoutlabhrs = 0.0D;
    private double actoutlabcost = 0.0D;

    private double estatapprintlabcost = 0.0D;
    private double estatapprintlabhrs = 0.0D;

    private double estatapproutlabhrs = 0.0D;
    private double estatapproutlabcost = 0.0D;

    public WOGrandTotalSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Every row of this set is a WOGrandTotal.
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new WOGrandTotal(ms);
    }

    /**
     * Per instance, so the lazy add in getMbo happens at most once in the life of the set.
     */
    private boolean firstCall = true;
    /**
     * The first read of any position adds one empty row before delegating, so getMbo(0) on a new
     * set returns that row instead of null.
     */
    public MboRemote getMbo(int pos) throws MXException, RemoteException
    {
        if(firstCall)
        {
            firstCall = false;
            this.add();
        }
        return super.getMbo(pos);
    }

    public MboRemote setup()
        throws MXException, RemoteException
    {
        // 1st, remove mbos from any previous 'setup' operations.
        for(MboRemote m = getMbo(0); m != null; m = getMbo(0)) remove(0);
        // Stays null when there is no owner, so setup then returns null and leaves the set empty.
        MboRemote woTotalRemote = null;
        // The owner must be a WO; any other owner type fails this cast with a ClassCastException.
        WO ownerWO = (WO)getOwner();
        if(ownerWO != null)
        {
            MboSetRemote workpack = ownerWO.getMboSet("workpack");
            // If the relationship yields no set, the sums keep the values from an earlier setup,
            // or zero on a new instance.
            if(workpack != null)
            {
                calTotalWOSetCost(workpack);
                // The workpack set is closed once the sums are taken, since only the numbers are
                // used afterwards.
                workpack.close();
            }
            // totals are rebuilt from the sums on every setup
            estTotalCost = 0.0D;
            estAtApprTotalCost = 0.0D;
            actTotalCost = 0.0D;
            // Example: labor 100, material 50, tool 10 and service 40 give an estimated total of
            // 200; hours are never part of a total.
            estTotalCost = MXMath.add(estTotalCost, estLabCost);
            estTotalCost = MXMath.add(estTotalCost, estMatCost);
            estTotalCost = MXMath.add(estTotalCost, estToolCost);
            estTotalCost = MXMath.add(estTotalCost, estServCost);
            estAtApprTotalCost = MXMath.add(estAtApprTotalCost, estAtApprLabCost);
            estAtApprTotalCost = MXMath.add(estAtApprTotalCost, estAtApprMatCost);
            estAtApprTotalCost = MXMath.add(estAtApprTotalCost, estAtApprToolCost);
            estAtApprTotalCost = MXMath.add(estAtApprTotalCost, estAtApprServCost);
            actTotalCost = MXMath.add(actTotalCost, actLabCost);
            actTotalCost = MXMath.add(actTotalCost, actMatCost);
            actTotalCost = MXMath.add(actTotalCost, actToolCost);
            actTotalCost = MXMath.add(actTotalCost, actServCost);


            // Rows are appended in a fixed order: the INTLABORHOURS, EXTLABORHOURS, LABORHOURS,
            // INTLABORCOSTS, EXTLABORCOSTS, LABORCOSTS, MATERIALCOSTS, TOOLCOSTS, SERVICECOSTS and
            // TOTALCOSTS rows, so any consumer that relies on position depends on this order.
            woTotalRemote = this.addAtEnd();                        
            // The row label is the description of a WOVIEWCOST domain value, looked up with the
            // new row as context.
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "INTLABORHOURS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estintlabhrs,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estatapprintlabhrs,NOACCESSCHECK);
            woTotalRemote.setValue("act", actintlabhrs,NOACCESSCHECK);
            // Example: actual 120 against an approved estimate of 100 stores 20; actual 80 stores
            // 0.
            woTotalRemote.setValue("exceeded", getExceededAmount(actintlabhrs, estatapprintlabhrs),NOACCESSCHECK);

            woTotalRemote = this.addAtEnd();                        
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "EXTLABORHOURS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estoutlabhrs,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estatapproutlabhrs,NOACCESSCHECK);
            woTotalRemote.setValue("act", actoutlabhrs,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actoutlabhrs, estatapproutlabhrs),NOACCESSCHECK);

            // aggregate Labor Hours row
            woTotalRemote = this.addAtEnd();
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "LABORHOURS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estLabHrs,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprLabHrs,NOACCESSCHECK);
            woTotalRemote.setValue("act", actLabHrs,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actLabHrs, estAtApprLabHrs),NOACCESSCHECK);

            woTotalRemote = this.addAtEnd();                        
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "INTLABORCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estintlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estatapprintlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actintlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actintlabcost, estatapprintlabcost),NOACCESSCHECK);

            woTotalRemote = this.addAtEnd();                        
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "EXTLABORCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estoutlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estatapproutlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actoutlabcost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actoutlabcost, estatapproutlabcost),NOACCESSCHECK);

            // aggregate Labor Costs row
            woTotalRemote = this.addAtEnd();                        
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "LABORCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estLabCost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprLabCost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actLabCost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actLabCost, estAtApprLabCost),NOACCESSCHECK);

            // Material Cost row
            woTotalRemote = this.addAtEnd();
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "MATERIALCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estMatCost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprMatCost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actMatCost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actMatCost, estAtApprMatCost), NOACCESSCHECK);

            // Tool Cost Row
            woTotalRemote = this.addAtEnd();
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "TOOLCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estToolCost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprToolCost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actToolCost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actToolCost, estAtApprToolCost),NOACCESSCHECK);

            // Service Cost row
            woTotalRemote = this.addAtEnd();
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "SERVICECOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estServCost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprServCost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actServCost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actServCost, estAtApprServCost), NOACCESSCHECK);

            // Total Cost row
            woTotalRemote = this.addAtEnd();
            woTotalRemote.setValue("total", CommonUtil.getDomainValDescription("WOVIEWCOST", "TOTALCOSTS", woTotalRemote),11L);
            woTotalRemote.setValue("est", estTotalCost,NOACCESSCHECK);
            woTotalRemote.setValue("estatappr", estAtApprTotalCost,NOACCESSCHECK);
            woTotalRemote.setValue("act", actTotalCost,NOACCESSCHECK);
            woTotalRemote.setValue("exceeded", getExceededAmount(actTotalCost, estAtApprTotalCost),NOACCESSCHECK);
        }
       
        // Returns the last row appended, the TOTALCOSTS row, or null when there was no owner.
        return woTotalRemote;
    }

    /**
     * Each field takes the sum of one attribute over every row of the given set, so a set with no
     * rows gives zero for every field.
     */
    private void calTotalWOSetCost(MboSetRemote mboset)
        throws MXException, RemoteException
    {
        estLabHrs = mboset.sum("estlabhrs");
        estAtApprLabHrs = mboset.sum("estatapprlabhrs");
        actLabHrs = mboset.sum("actlabhrs");
        estLabCost = mboset.sum("estlabcost");
        estAtApprLabCost = mboset.sum("estatapprlabcost");
        actLabCost = mboset.sum("actlabcost");
        estMatCost = mboset.sum("estmatcost");
        estAtApprMatCost = mboset.sum("estatapprmatcost");
        actMatCost = mboset.sum("actmatcost");
        estToolCost = mboset.sum("esttoolcost");
        estAtApprToolCost = mboset.sum("estatapprtoolcost");
        actToolCost = mboset.sum("acttoolcost");
        estServCost = mboset.sum("estservcost");
        estAtApprServCost = mboset.sum("estatapprservcost");
        actServCost = mboset.sum("actservcost");
        estintlabcost = mboset.sum("estintlabcost");
        estintlabhrs = mboset.sum("estintlabhrs");

        estoutlabhrs = mboset.sum("estoutlabhrs");
        estoutlabcost = mboset.sum("estoutlabcost");

        actintlabcost = mboset.sum("actintlabcost");
        actintlabhrs = mboset.sum("actintlabhrs");

        actoutlabhrs = mboset.sum("actoutlabhrs");
        actoutlabcost = mboset.sum("actoutlabcost");

        estatapprintlabcost = mboset.sum("estatapprintlabcost");
        estatapprintlabhrs = mboset.sum("estatapprintlabhrs");

        estatapproutlabhrs = mboset.sum("estatapproutlabhrs");
        estatapproutlabcost = mboset.sum("estatapproutlabcost");
    }

    /**
     * Computes actual minus approved estimate, floored at zero. Example: 150 - 100 = 50 is
     * returned, while 90 - 100 = -10 becomes 0.
     */
    private double getExceededAmount(double actual, double apprEst)
    {
        double exceedAmount = MXMath.subtract(actual, apprEst);
        // A zero difference also takes this branch, which makes no change because the value is
        // already zero.
        if(MXMath.compareTo(exceedAmount, 0.0D) <= 0)
            exceedAmount = 0.0D;
        return exceedAmount;
    }
}
