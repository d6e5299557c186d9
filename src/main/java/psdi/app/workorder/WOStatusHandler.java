package psdi.app.workorder;

import java.util.Arrays;
import java.util.List;

import psdi.mbo.Translate;
import psdi.util.MXException;

/**
 * The status rules of work orders: here the order of the statuses in a work order's life
 * (waiting for approval, waiting states, approved, in progress, completed, closed, cancelled).
 */
public class WOStatusHandler
{
	private static final List<String> ORDER = Arrays.asList("WAPPR", "WPCOND", "WSCH", "WMATL", "APPR", "INPRG", "COMP", "CLOSE", "CAN");

	/**
	 * Compares the places of two external WOSTATUS values in the life of a work order: -1 when the
	 * first comes before the second, 0 at the same place, 1 after.
	 */
	public static int compareStatusPosition(String status1, String status2, Translate translate) throws MXException
	{
		int p1 = ORDER.indexOf(translate.toInternalString("WOSTATUS", status1));
		int p2 = ORDER.indexOf(translate.toInternalString("WOSTATUS", status2));
		return Integer.compare(p1, p2);
	}
}
