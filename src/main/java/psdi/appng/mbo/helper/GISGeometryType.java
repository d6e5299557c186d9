/*
 * Integer codes that each geometry class returns from getGeometryType.
 */
package psdi.appng.mbo.helper;

public interface GISGeometryType
{
	int GEOMETRYPOINT = 0;
	int GEOMETRYPOLYLINE = 1;
	int GEOMETRYPOLYGON = 2;
	int GEOMETRYRING = 3;
	int GEOMETRYPATH = 4;
}
