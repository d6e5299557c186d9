package psdi.util;

/**
 * A pair of values used together as one key (equal when both parts are equal), or simply
 * to carry two values.
 */
public class DoubleKey<A, B>
{
	private final A firstKey;
	private final B secondKey;

	public DoubleKey(A firstKey, B secondKey)
	{
		this.firstKey = firstKey;
		this.secondKey = secondKey;
	}

	public A getFirstKey()
	{
		return firstKey;
	}

	public B getSecondKey()
	{
		return secondKey;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DoubleKey))
			return false;
		DoubleKey<?, ?> other = (DoubleKey<?, ?>)o;
		return same(firstKey, other.firstKey) && same(secondKey, other.secondKey);
	}

	private static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		return (firstKey == null ? 0 : firstKey.hashCode()) * 31 + (secondKey == null ? 0 : secondKey.hashCode());
	}

	public String toString()
	{
		return firstKey + "." + secondKey;
	}
}
