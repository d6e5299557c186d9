/*
 * Helpers for GIS auto-create. One narrows a Maximo attribute lookup to the string attributes of a
 * given object that the GIS relationship where clause does not already map. The others reduce a
 * feature JSON to one x/y point. getCenter dispatches on the geometry type: points are read
 * directly, while polylines and polygons go through centroidMultipoints. That method finds one
 * center per path or ring with a single Centroider, then a center of those centers.
 */
package psdi.appng.plussmngr.autocreate;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import psdi.appng.plussgis.helper.AutoCreateException;
import psdi.appng.plussgis.helper.Centroider;
import psdi.appng.plussgis.helper.LinkUtil;
import psdi.appng.util.SpatialLogger;
import psdi.mbo.MAXTableDomain;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AutoCreateUtils {

	/**
	 * Configures the lookup in place: relationship, key mapping and list criteria are all set on
	 * fldClass, so it must run before the list is shown. The object name comes from the
	 * objectnameField value of the current record.
	 */
	public static void enableField(MAXTableDomain fldClass,
			String maximoObjectName, String fieldName, String objectnameField) {

		//Set field MAXTYPE list - rel="MAXATTRIBUTE", where "1=1"
		fldClass.setRelationship("MAXATTRIBUTE", "1=1");
		fldClass.setLookupKeyMapInOrder(new String[] { fieldName },
				new String[] { "ATTRIBUTENAME" });

		//Narrow down the list of fields to THIS object only
		//and only with the MAXTYPE that can contain links (ALN, UPPER, etc.)
		Collection<String> linkableFields = new ArrayList<String>();
		// A failure to read the mapping is logged, not rethrown. The collection then stays empty
		// and no attribute is excluded from the list.
		try {
			linkableFields = LinkUtil.extractColumnMapping(
					LinkUtil.getGISRelationshipWhereClause(maximoObjectName,
							fldClass.getMboValue(objectnameField).getString(),
							fldClass.getMboSet().getUserInfo())).values();
		} catch (RemoteException e) {
			SpatialLogger.getLogger().error(
					"Failed to get linkable fields for creating " + fldClass
							+ " list.", e);
		} catch (MXException e) {
			SpatialLogger.getLogger().error(
					"Failed to get linkable fields for creating " + fldClass
							+ " list.", e);
		}
		StringBuilder whereClause = new StringBuilder();
		
		//Only look at ALN (and other string) fields from this object
		whereClause
				.append("(:")
				.append(objectnameField)
				.append(" = OBJECTNAME AND MAXTYPE IN ('ALN','LONGALN','UPPER','LOWER'))");
		
		//Remove already linkable fields
		if (linkableFields.size() > 0) {
			// Example: mapped columns assetnum and location give " AND (ATTRIBUTENAME NOT IN
			// ('ASSETNUM','LOCATION'))". Names are compared in upper case.
			StringBuilder removeLinkableFields = new StringBuilder();
			removeLinkableFields.append(" AND (ATTRIBUTENAME NOT IN (");
			Iterator<String> iterator = linkableFields.iterator();
			while (iterator.hasNext()) {
				removeLinkableFields.append("'");
				removeLinkableFields.append(iterator.next().toUpperCase());
				removeLinkableFields.append("',");
			}
			// Drops the comma left after the last quoted name. The size check above ensures at
			// least one name was appended.
			removeLinkableFields.setLength(removeLinkableFields.length()-1);
			removeLinkableFields.append("))");
			whereClause.append(removeLinkableFields.toString());
		}
		
		//Use final where clause
		fldClass.setListCriteria(whereClause.toString());
	}

	/**
	 * Returns {x, y}. A null feature throws MXApplicationException, and a geometry type other than
	 * the three handled throws AutoCreateException.
	 */
	public static double[] getCenter(JSONObject feature, String geometryType)
			throws MXApplicationException, AutoCreateException {
		if (feature == null) {
			SpatialLogger.getLogger().error(
					"NULL feature geometry: " + feature);
			throw new MXApplicationException("system", "unknownerror",
					new String[] { "NULL feature geometry" });
		}
		JSONObject geometry = (JSONObject) feature.get("geometry");

		if (geometryType.equals("esriGeometryPoint")) {
			return new double[] { ((Number) geometry.get("x")).doubleValue(),
					((Number) geometry.get("y")).doubleValue() };
		} else if (geometryType.equals("esriGeometryPolygon")) {
			return centroidOfPolygon(geometry);
		} else if (geometryType.equals("esriGeometryPolyline")) {
			return centroidOfPolyline(geometry);
		}

		SpatialLogger.getLogger().debug(
				"Not yet implemented for " + geometryType);
		throw new AutoCreateException(AutoCreateException.AutoCreateErrorCode.UNKNOWNEXCEPTION);
	}

	private static double[] centroidOfPolyline(JSONObject geometry)
			throws AutoCreateException {
		return centroidMultipoints(geometry, "paths");
	}

	private static double[] centroidOfPolygon(JSONObject feature)
			throws AutoCreateException {
		return centroidMultipoints(feature, "rings");
	}

	/**
	 * Each entry under geometryKey is a list of [x, y] pairs. Per-ring centers go into arrays one
	 * slot longer than the ring count. The spare slot repeats the first center, so the centers are
	 * closed like a ring before the final boundaries center is taken.
	 */
	private static double[] centroidMultipoints(JSONObject feature,
			String geometryKey) throws AutoCreateException {
		if (feature == null)
			return null;

		JSONArray rings = (JSONArray) feature.get(geometryKey);

		double[] ringInputX = new double[rings.size() + 1];
		double[] ringInputY = new double[rings.size() + 1];
		Centroider c = new Centroider();
		for (int i = 0; i < rings.size(); i++) {
			JSONArray ringItem = (JSONArray) rings.get(i);

			double[] inputx = new double[ringItem.size()];
			double[] inputy = new double[ringItem.size()];
			for (int j = 0; j < ringItem.size(); j++) {

				JSONArray coord = (JSONArray) ringItem.get(j);
				// Each pair must hold values that cast to Double.
				inputx[j] = (Double) coord.get(0);
				inputy[j] = (Double) coord.get(1);
			}

			// Make sure the arrays are complete circles
			if (inputx[0] != inputx[inputx.length - 1]
					|| inputy[0] != inputy[inputy.length - 1]) {
				double[] newInputX = new double[inputx.length + 1];
				double[] newInputY = new double[inputy.length + 1];
				System.arraycopy(inputx, 0, newInputX, 0, inputx.length);
				System.arraycopy(inputy, 0, newInputY, 0, inputy.length);
				newInputX[newInputX.length - 1] = newInputX[0];
				newInputY[newInputY.length - 1] = newInputY[0];
				inputx = newInputX;
				inputy = newInputY;
			}

			double[] result = c.calculate(inputx, inputy);
			// Sometimes the calculate method above returns NaN for objects
			// such as lines. Then try a different method!
			if (Double.isNaN(result[0])) {
				result = c.calculateBoundariesCenter(inputx, inputy);
			}

			ringInputX[i] = result[0];
			ringInputY[i] = result[1];
		}

		// Make sure rings are a complete circle
		ringInputX[ringInputX.length - 1] = ringInputX[0];
		ringInputY[ringInputX.length - 1] = ringInputY[0];

		double[] resultRings = c
				.calculateBoundariesCenter(ringInputX, ringInputY);

		return resultRings;
	}
}
