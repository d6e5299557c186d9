package psdi.mbo;

public class MboINTEGERValue extends MboValue
{
	public int getType()
	{
		// Type code 6, which differs from FLOAT (8) and DECIMAL (9).
		return 6;
	}
}
