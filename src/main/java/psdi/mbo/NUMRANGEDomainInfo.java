/*
 * Numeric range domain metadata, held per site/org as ordered lists of min, max and interval
 * segments. When cachedObjectPointer is set, getSegments and toString answer from the cached
 * NUMRANGEDomainInfoBase returned by getReference. Otherwise they use this object's own details.
 * Both addSegment forms update the cached record when there is one, and also the local detail for
 * the same key. getDomainObject creates a NumRangeDomain listener bound to the domain name.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>The meta-data for a numeric range domain.
 */
public class NUMRANGEDomainInfo extends NewDomainInfo {
    static final long serialVersionUID = -1389519991256454257L;
    
    /**
     * Segments for one site/org. Each entry is a three-element array of boxed min, max and
     * interval, kept in insertion order.
     */
    public class Detail implements Serializable {
    	static final long serialVersionUID = -8885017848370406710L;
    	Vector<Object[]> rangeSegment = new Vector<Object[]>();
    	String siteId = "";
    	String orgId = "";

        public double[][] getSegments() {
            // Unboxes the segments into an n-by-3 array. For example, segments (0,10,1) and
            // (10,100,5) become {{0,10,1},{10,100,5}}; no segments gives an empty array.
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
     * A null site or org is stored as an empty string, so toString prints nothing in its place.
     */
    public Detail initDetailObject(String site, String org) {
        Detail d = new Detail();
        d.siteId = site;
        d.orgId = org;
        if (d.siteId == null) d.siteId = "";
        if (d.orgId == null) d.orgId = "";

        return d;
    }
	
	
	public NUMRANGEDomainInfo(String name) {
		super(name);
	}
	
	public NUMRANGEDomainInfo(long id) {
		super(id);
	}

    public void addSegment(double min, double max, double interval, String siteId, String orgId) {
    	if (cachedObjectPointer != null)
    		getReference().addSegment(min, max, interval, siteId, orgId);
        Detail detail = (Detail) getDetail(new Object[] {siteId, orgId});
        detail.addSegment(min, max, interval);
    }

    /**
     * A segment with no site or org is filed under a detail looked up with a null, null signature.
     */
    public void addSegment(double min, double max, double interval) {
    	if (cachedObjectPointer != null)
    		getReference().addSegment(min, max, interval);
        ((Detail) getDetail(new Object[] {null, null})).addSegment(min, max, interval);
    }

    /**
     * The signature is the key handed to getDetail, built as {siteId, orgId} by the add methods.
     */
    public double[][] getSegments(Object[] signature) {
    	if (cachedObjectPointer != null)
    		return getReference().getSegments(signature);
        return ((Detail) getDetail(signature)).getSegments();
    }

	public MboValueListener getDomainObject(MboValue mbv) {
    	NumRangeDomain dom = new NumRangeDomain(mbv);
 		dom.setDomainId(getName());
		return dom;
	}
	
	  /**
	   * One line per segment: min, max and interval, then site and org. For example, site S1 and
	   * org O1 give "0.0, 10.0, 1.0S1 O1".
	   */
	  public String toString() {
		if (cachedObjectPointer != null)
			return getReference().toString();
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
	  
	  /**
	   * Narrows the inherited reference to the base type so the segment calls can be made on it.
	   */
	  NUMRANGEDomainInfoBase getReference() {
		 return (NUMRANGEDomainInfoBase) super.getReference();
      }
}
