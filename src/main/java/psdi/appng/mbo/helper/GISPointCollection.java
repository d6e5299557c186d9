/*
 * Geometry made of an ordered point list, with points added singly or from JSON [x, y] pairs.
 */
package psdi.appng.mbo.helper;

import com.ibm.json.java.JSONArray;

import java.util.List;

public interface GISPointCollection extends GISGeometry
{
	void addPoint( GISPoint point );
	void addPoints( JSONArray pointCollection );
	List<GISPoint> getPoints();
}
