package psdi.mbo;

/**
 * Value of max type SMALLINT (small integer).
 */
public class MboSMALLINTValue extends MboValue
{
	public int getType()
	{
		return 7;
	}
}
