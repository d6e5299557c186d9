/*
 * Represents a polygon as a list of rings, each built by GISRing from one JSON array of [x, y]
 * pairs, and writes the coordinates of all rings as one comma-joined OGC text.
 */
package psdi.appng.mbo.helper;

import com.ibm.json.java.JSONArray;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GISPolygon implements GISGeometry
{
	private List<GISPointCollection> rings;
	
	public GISPolygon()
	{
		rings = new ArrayList<GISPointCollection>(1);
	}
	
	public GISPolygon(JSONArray rings)
	{
		this();
		for( Object ring : rings )
		{
			this.rings.add(new GISRing((JSONArray)ring));
		}
	}
	
	public List<GISPointCollection> getRings()
	{
		return rings;
	}

	@Override
	public int getGeometryType()
	{
		return GISGeometryType.GEOMETRYPOLYGON;
	}

	@Override
	public String toOGCString(NumberFormat numberFormat)
	{
		StringBuilder sb = new StringBuilder();
		for( GISPointCollection ring : rings )
		{
			sb.append(ring.toOGCString(numberFormat));
			sb.append(", ");
		}
		// Drops the final ", " separator; expects at least one ring.
		return sb.substring(0, sb.length() - 2);
	}

	@Override
	public String getSTGeometryType()
	{
		return "polygon";
	}
}
