package psdi.mbo;

/**
 * Value of max type TIME (time of day).
 */
public class MboTIMEValue extends MboValue
{
	public int getType()
	{
		return 5;
	}
}
