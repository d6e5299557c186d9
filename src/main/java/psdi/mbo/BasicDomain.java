package psdi.mbo;

/**
 * A field class with no list or domain of its own: the base of field classes that only add
 * behaviour to validate or action.
 */
public class BasicDomain extends MboValueAdapter
{
	static final long serialVersionUID = 1L;

	public BasicDomain(MboValue mbv)
	{
		super(mbv);
	}
}
