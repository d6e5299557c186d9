/*
 * Holds a point list for GISPolygon, read from a JSON array of [x, y] pairs; it behaves like
 * GISPath except for its type code and the name "ring".
 */
package psdi.appng.mbo.helper;

import com.ibm.json.java.JSONArray;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GISRing implements GISPointCollection
{
	private static final String ST_GEOMETRY_TYPE = "ring";
	/**
	 * Points are kept in input order; nothing here checks that the first and last points match.
	 */
	private List<GISPoint> ring = new ArrayList<GISPoint>();

	public GISRing()
	{
	}

	public GISRing(JSONArray ringArray)
	{
		this();
		addPoints(ringArray);
	}

	@Override
	public int getGeometryType()
	{
		return GISGeometryType.GEOMETRYRING;
	}

	@Override
	public String getSTGeometryType()
	{
		return ST_GEOMETRY_TYPE;
	}

	@Override
	public String toOGCString(NumberFormat numberFormat)
	{
		StringBuilder sb = new StringBuilder();
		for( GISPoint point : ring )
		{
			sb.append(point.toOGCString(numberFormat));
			sb.append(", ");
		}
		// Cuts off the trailing comma and space; expects at least one point.
		return sb.substring(0, sb.length() - 2);
	}

	@Override
	public void addPoint(GISPoint point)
	{
		ring.add(point);
	}

	@Override
	public void addPoints( JSONArray ringArray )
	{
		Iterator<JSONArray> j = ringArray.iterator();
		while( j.hasNext() )
		{
			JSONArray point = j.next();
			// Each entry must be a JSONArray holding a Double x and then a Double y; any other
			// number type fails the cast.
			ring.add(new GISPoint(((Double)point.get(0)).doubleValue(), ((Double)point.get(1)).doubleValue()));
		}
	}
	
	@Override
	public List<GISPoint> getPoints()
	{
		return ring;
	}
}
