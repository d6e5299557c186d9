/*
 * Cached form of a numeric range domain. For each site/org key it holds a Detail with an ordered
 * list of min, max and interval segments. The factory fills these through addSegment, and they are
 * read back through getSegments or printed by toString. getDomainObject builds a NumRangeDomain
 * listener bound to the domain name.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>The meta-data for a numeric range domain.
 */
public class NUMRANGEDomainInfoBase extends DomainInfoBase  {
    static final long serialVersionUID = -1389519991256454257L;
    
    /**
     * One site/org's segments, each a boxed min, max and interval array, in the order added.
     */
    public class Detail implements Serializable {
    	static final long serialVersionUID = -8885017848370406710L;
    	Vector<Object[]> rangeSegment = new Vector<Object[]>();
    	String siteId = "";
    	String orgId = "";

        /**
         * Returns an n-by-3 array in insertion order; it is empty when no segment was added.
         */
        public double[][] getSegments() {
            double[][] result = new double[rangeSegment.size()][3];
            int count = 0;
            for (Enumeration e = rangeSegment.elements(); e.hasMoreElements(); ) {
                Object seg[] = (Object[]) e.nextElement();
                result[count][0] = ((Double) seg[0]).doubleValue();
                result[count][1] = ((Double) seg[1]).doubleValue();
                result[count][2] = ((Double) seg[2]).doubleValue();
                count++;
            }
            return result;
        }
        
        public void addSegment(double min, double max, double interval) {
            Object seg[] = new Object[3];
            seg[0] = new Double(min);
            seg[1] = new Double(max);
            seg[2] = new Double(interval);
            rangeSegment.addElement(seg);
        }
    }

    /**
     * A null site or org becomes an empty string, so the printed detail never shows "null".
     */
    public Detail initDetailObject(String site, String org) {
        Detail d = new Detail();
        d.siteId = site;
        d.orgId = org;
        if (d.siteId == null) d.siteId = "";
        if (d.orgId == null) d.orgId = "";

        return d;
    }
	
	
	public NUMRANGEDomainInfoBase(String name, long id) {
		super(name, id);
	}
	

    public void addSegment(double min, double max, double interval, String siteId, String orgId) {
        // The factory registers a detail for this site/org with setDetail before adding the first
        // segment to it.
        Detail detail = (Detail) getDetail(new Object[] {siteId, orgId});
        detail.addSegment(min, max, interval);
    }

    public void addSegment(double min, double max, double interval) {
        // No site or org: delegates with nulls, the same key the site-less form of
        // NUMRANGEDomainInfo passes to getDetail.
        addSegment(min, max, interval, null, null);
    }

    public double[][] getSegments(Object[] signature) {
        return ((Detail) getDetail(signature)).getSegments();
    }

	public MboValueListener getDomainObject(MboValue mbv) {
    	NumRangeDomain dom = new NumRangeDomain(mbv);
 		dom.setDomainId(getName());
		return dom;
	}
	
	  /**
	   * Lists each detail's segments, one line per segment, followed by its site and org.
	   */
	  public String toString() {
          String result="";
          result += "Numeric Range Domain : " + getName() + '\n';

          for (Iterator enumit = allInfo.values().iterator(); enumit.hasNext();) {
              Detail detail = (Detail) enumit.next();
              String siteId = detail.siteId;
              String orgId = detail.orgId;
              double[][] segs = detail.getSegments();
              for (int i = 0; i < segs.length; i++)
                  result += "       " + segs[i][0] + ", " + segs[i][1] + ", " + segs[i][2] + siteId+" " +orgId+ '\n';
          }
          return result;
      }
}
