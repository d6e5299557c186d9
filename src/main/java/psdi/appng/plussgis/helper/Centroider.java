/*
 * Computes the center of a point list given as parallel x and y arrays. Short inputs are answered
 * directly; longer ones go through the shoelace formula in BigDecimal arithmetic. Zero area yields
 * NaN, and any exception falls back to the center of the bounding box.
 */
package psdi.appng.plussgis.helper;

import java.math.BigDecimal;
import java.text.NumberFormat;

/** Utility Class to calculates the center coordinates of polygon geometries */
public class Centroider {
	
	/**
	 * Runs the A,B,A case, then prints the result raw and again without grouping and with at most
	 * ten fraction digits.
	 */
	public static void main(String[] args) {
		Centroider c = new Centroider();
		double[] r = c.calculate(
				new double[]{804315.051765338,804420.198864754,804315.051765338}
				,new double[]{26704688.7347466,26704687.9299582,26704688.7347466});
		System.out.println(r[0] + ","+r[1]);
		NumberFormat doubleFormatter = NumberFormat.getInstance();
		doubleFormatter.setGroupingUsed(false);
		doubleFormatter.setMaximumFractionDigits(10);
		System.out.println(doubleFormatter.format(r[0]) + ","+doubleFormatter.format(r[1]));
	}
	
	/** Calculates the center point of a polygon as double values. */
	public double[] calculate(double[] xa,double[] ya) {
		//Special occurences
		if (xa.length==1) {//if Point
			return new double[]{xa[0],ya[0]};
		}
		if (xa.length==2) {//If Line
			return new double[]{(xa[0]+xa[1])/2.0,(ya[0]+ya[1])/2.0};
		}
		// Three points whose first and last coincide enclose no area, so the midpoint of the two
		// distinct points is returned instead.
		if (xa.length==3) {//special case: a Polygon given by the 3 Coordinate values A,B,A
			if (xa[0]==xa[2] && ya[0]==ya[2]) {
				return new double[]{(xa[0]+xa[1])/2.0,(ya[0]+ya[1])/2.0};
			}
		}

		BigDecimal accx = BigDecimal.valueOf(0);
		BigDecimal accy = BigDecimal.valueOf(0);
		try {
			BigDecimal a = calculateA(xa,ya);
			// Edges run from each point to the next without wrapping, so the closing edge counts
			// only if the ring repeats its first point. Example: (0,0),(1,0),(1,1),(0,1),(0,0)
			// gives accx 3, accy 3 and area 1, so both divide to 0.5.
			for (int i=0;i< xa.length-1;i++) {
				BigDecimal xi = BigDecimal.valueOf(xa[i]);
				BigDecimal xi1 = BigDecimal.valueOf(xa[i+1]);
				BigDecimal yi = BigDecimal.valueOf(ya[i]);
				BigDecimal yi1 = BigDecimal.valueOf(ya[i+1]);
				accx = accx.add(xi.add(xi1).multiply(xi.multiply(yi1).subtract(xi1.multiply(yi))));
			}
			for (int i=0;i< ya.length-1;i++) {
				BigDecimal xi = BigDecimal.valueOf(xa[i]);
				BigDecimal xi1 = BigDecimal.valueOf(xa[i+1]);
				BigDecimal yi = BigDecimal.valueOf(ya[i]);
				BigDecimal yi1 = BigDecimal.valueOf(ya[i+1]);
				accy = accy.add(yi.add(yi1).multiply(xi.multiply(yi1).subtract(xi1.multiply(yi))));
			}
			// Zero area, which an empty input also produces, would make the division below fail,
			// so NaN is returned first.
			if (a.compareTo(BigDecimal.valueOf(0)) == 0) {
				return new double[]{Double.NaN,Double.NaN};
			}
			// A clockwise ring makes the area and both sums negative alike, so the sign cancels in
			// this division.
			accx = accx.divide(a.multiply(BigDecimal.valueOf(6)),20,BigDecimal.ROUND_HALF_EVEN);
			accy = accy.divide(a.multiply(BigDecimal.valueOf(6)),20,BigDecimal.ROUND_HALF_EVEN);
		} catch (Exception e) {//centroid calculation failed, fall back to the center of the bounds.
			return calculateBoundariesCenter(xa, ya);
		}
		return new double[]{accx.doubleValue(),accy.doubleValue()};
	}
	
	/**
	 * Returns the signed area as half the sum of the cross products, at scale 20.
	 */
	private BigDecimal calculateA(double[] xa,double[] ya) {
		BigDecimal a = BigDecimal.valueOf(0);
		for (int i=0;i<ya.length-1;i++) {
			BigDecimal xi = BigDecimal.valueOf(xa[i]);
			BigDecimal xi1 = BigDecimal.valueOf(xa[i+1]);
			BigDecimal yi = BigDecimal.valueOf(ya[i]);
			BigDecimal yi1 = BigDecimal.valueOf(ya[i+1]);
			a = a.add(xi.multiply(yi1).subtract(xi1.multiply(yi)));
		}
		return a.divide(BigDecimal.valueOf(2),20,BigDecimal.ROUND_HALF_EVEN);
	}

	/**Calculates X,Y coordinates of a bounding box's center point.*/
	public double[] calculateBoundariesCenter(double[] xa, double[] ya) {
		double maxx = xa[0];
		double maxy = ya[0];
		double minx = xa[0];
		double miny = ya[0];
		// Starts at the second point and stops before the last one, treating the last as the
		// closing repeat of the first; an empty array throws on the first read above.
		for (int i=1;i< xa.length-1;i++) {
			if (xa[i]>maxx) {
				maxx = xa[i];
			}
			if (xa[i]<minx) {
				minx = xa[i];
			}
			if (ya[i]>maxy) {
				maxy = ya[i];
			}
			if (ya[i]<miny) {
				miny = ya[i];
			}
		}
		double[] center = {(maxx+minx)/2.0,(maxy+miny)/2.0};
		return center;
	}
}
