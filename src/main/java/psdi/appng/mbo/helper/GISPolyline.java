/*
 * Represents a line as a list of GISPath parts, built from a JSON array of point arrays or added
 * one at a time, and writes all paths as one comma-joined OGC text under the type name
 * "linestring".
 */
package psdi.appng.mbo.helper;

import com.ibm.json.java.JSONArray;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GISPolyline implements GISGeometry
{
	private List<GISPointCollection> paths;

	public GISPolyline()
	{
		paths = new ArrayList<GISPointCollection>(1);
	}

	public GISPolyline( JSONArray paths )
	{
		this();
		for( Object path : paths )
		{
			this.paths.add(new GISPath( (JSONArray) path));
		}
	}

	public void addPath( GISPath path )
	{
		this.paths.add(path);
	}

	@Override
	public int getGeometryType()
	{
		return GISGeometryType.GEOMETRYPOLYLINE;
	}

	public List<GISPointCollection> getPaths()
	{
		return paths;
	}

	@Override
	public String getSTGeometryType()
	{
		return "linestring";
	}

	@Override
	public String toOGCString(NumberFormat numberFormat)
	{
		StringBuilder sb = new StringBuilder();
		for( GISPointCollection path : paths )
		{
			sb.append(path.toOGCString(numberFormat));
			sb.append(", ");
		}
		// Drops the last separator, so paths "1 2, 3 4" and "5 6" give "1 2, 3 4, 5 6"; expects at
		// least one path.
		return sb.substring(0, sb.length() - 2);
	}
}
