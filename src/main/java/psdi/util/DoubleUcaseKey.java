package psdi.util;

/**
 * A key of two names that ignores case, such as table and column or message group and key:
 * both parts are kept upper-cased.
 */
public class DoubleUcaseKey extends DoubleKey<String, String>
{
	public DoubleUcaseKey(String firstKey, String secondKey)
	{
		super(firstKey == null ? null : firstKey.toUpperCase(), secondKey == null ? null : secondKey.toUpperCase());
	}
}
