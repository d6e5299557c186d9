/*
 * Stores one mutable x, y coordinate pair and formats it with a caller-supplied NumberFormat,
 * either space-separated for OGC text or comma-separated.
 */
package psdi.appng.mbo.helper;

import java.text.NumberFormat;

/**
 * Helper class that represents 2D point
 * geometry.
 */
public class GISPoint implements GISGeometry
{
	private double x;
	private double y;
	/**
	 * Set to GEOMETRYPOINT in the constructor and never changed afterwards.
	 */
	private int geometryType;
		
	public GISPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
		geometryType = GISGeometryType.GEOMETRYPOINT;
	}

	@Override
	public int getGeometryType()
	{
		return geometryType;
	}

	public double getX()
	{
		return x;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public double getY()
	{
		return y;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	@Override
	public String toOGCString(NumberFormat numberFormat)
	{
		// Space-separated; for example, x 1.5 and y 2 under a format with no forced decimals give
		// "1.5 2", and the path and ring classes join such strings with ", ".
		return numberFormat.format(getX()) + " " + numberFormat.format(getY());
	}
	
	public String toStringComma(NumberFormat numberFormat)
	{
		StringBuilder value = new StringBuilder();
		value.append(numberFormat.format(getX())).append(",").append(numberFormat.format(getY()));
		return value.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof GISPoint)
		{
			GISPoint newPoint = (GISPoint) obj;
			// Compares the doubles exactly, so points that differ only by rounding are not equal.
			return (newPoint.getX() == x && newPoint.getY() == y);
		}
		else
			return false;
	}

	@Override
	public String getSTGeometryType()
	{
		return "point";
	}
}
