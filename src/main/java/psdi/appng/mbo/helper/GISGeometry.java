/*
 * Common contract for the geometry helpers: a type code, a type name and OGC coordinate text.
 */
package psdi.appng.mbo.helper;

import java.text.NumberFormat;

public interface GISGeometry
{
	int getGeometryType();
	String getSTGeometryType();
	String toOGCString(NumberFormat numberFormat);
}
