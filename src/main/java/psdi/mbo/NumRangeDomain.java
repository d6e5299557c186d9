/*
 * Checks a non-null value against the segments of the NUMRANGE domain named by domainId, picked by
 * the value's signature. validate returns as soon as one segment accepts the value, and throws
 * notvalid when none does.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A number that must lie in one of the segments of a numeric range domain (NUMRANGEDOMAIN:
 * minimum, maximum and interval from the minimum).
 */
public class NumRangeDomain extends MboValueAdapter
{
	static final long serialVersionUID = 1L;

	private String domainId = null;

	public NumRangeDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setDomainId(String domainId)
	{
		this.domainId = domainId;
	}

	public void validate() throws MXException, RemoteException
	{
		MboValue mv = getMboValue();
		// There is nothing to check when the value is empty or setDomainId was never called; a
		// domain of any other kind is skipped as well.
		if (mv.isNull() || domainId == null)
			return;
		DomainInfo di = mv.getMbo().getMboServer().getMaximoDD().getDomainInfo(domainId);
		if (!(di instanceof NUMRANGEDomainInfo))
			return;
		double[][] segs = ((NUMRANGEDomainInfo) di).getSegments(di.getSignature(mv));
		double v = mv.getDouble();
		for (int i = 0; i < segs.length; i++)
		{
			// Each segment is {min, max, interval}; a value outside the bounds moves on to the
			// next segment.
			if (v < segs[i][0] || v > segs[i][1])
				continue;
			double interval = segs[i][2];
			// A segment with no usable interval (MAX_VALUE or not positive) accepts any value
			// inside its bounds.
			if (interval == Double.MAX_VALUE || interval <= 0)
				return;
			// The steps from the minimum must be whole within 1e-9, e.g. min 0, interval 2.5: 7.5
			// gives 3 steps and passes, 6 gives 2.4 and tries the next segment.
			double steps = (v - segs[i][0]) / interval;
			if (Math.abs(steps - Math.rint(steps)) < 1e-9)
				return;
		}
		throw new MXApplicationException("system", "notvalid", new Object[] { mv.getColumnTitle(), mv.getString() });
	}
}
