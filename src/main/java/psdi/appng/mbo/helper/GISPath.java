/*
 * Holds an ordered list of points, read from a JSON array of [x, y] pairs, and writes them as OGC
 * coordinate text; GISPolyline builds one of these for each path.
 */
package psdi.appng.mbo.helper;

import com.ibm.json.java.JSONArray;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GISPath implements GISPointCollection
{
	private static final String ST_GEOMETRY_TYPE = "path";
	private List<GISPoint> path = new ArrayList<GISPoint>();

	public GISPath()
	{
	}

	public GISPath(JSONArray path)
	{
		this();
		addPoints(path);
	}

	@Override
	public int getGeometryType()
	{
		return GISGeometryType.GEOMETRYPATH;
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
		for( GISPoint point : path )
		{
			sb.append(point.toOGCString(numberFormat));
			sb.append(", ");
		}
		// Cuts off the trailing comma and space, giving for example "1 2, 3 4"; expects at least
		// one point.
		return sb.substring(0, sb.length() - 2);
	}

	@Override
	public void addPoint(GISPoint point)
	{
		path.add(point);
	}

	@Override
	public void addPoints(JSONArray pointCollection)
	{
		Iterator<JSONArray> j = pointCollection.iterator();
		while( j.hasNext() )
		{
			JSONArray point = j.next();
			// Each entry must be a JSONArray whose first two elements are Doubles; any other
			// number type fails the cast.
			path.add(new GISPoint( ((Double)point.get(0)).doubleValue(), ((Double)point.get(1)).doubleValue()));
		}
	}

	@Override
	public List<GISPoint> getPoints()
	{
		return path;
	}
}
