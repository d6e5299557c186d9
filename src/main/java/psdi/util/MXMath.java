package psdi.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic on amounts and quantities held as doubles, done in decimal so that sums like
 * 0.1 + 0.2 come out as 0.3, and comparison that treats values closer than 1e-10 as equal.
 */
public class MXMath
{
	private static final double EPSILON = 1.0E-10;

	private MXMath()
	{
	}

	public static double add(double a, double b)
	{
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double subtract(double a, double b)
	{
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	/** a / b to 16 significant digits; division by zero gives an ArithmeticException. */
	public static double divide(double a, double b)
	{
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL64).doubleValue();
	}

	/** -1, 0 or 1 as a is less than, equal to (within 1e-10) or greater than b. */
	public static int compareTo(double a, double b)
	{
		double diff = a - b;
		if (Math.abs(diff) < EPSILON)
			return 0;
		return diff < 0 ? -1 : 1;
	}
}
