package psdi.mbo;

import java.util.ArrayList;
import java.util.List;

/**
 * A crossover domain: a table domain (its MAXTABLEDOMAIN row) that, once a value is valid,
 * copies fields of the row found into this mbo (CROSSOVERDOMAIN: source field to destination field).
 */
public class CROSSOVERDomainInfo extends MAXTABLEDomainInfo
{
	static final long serialVersionUID = 1L;

	/** {source field, destination field} */
	private List<String[]> crossovers = new ArrayList<String[]>();

	CROSSOVERDomainInfo(long id)
	{
		super(id);
	}

	void addCrossover(String sourceField, String destField)
	{
		crossovers.add(new String[] { sourceField, destField });
	}

	public MboValueListener getDomainObject(MboValue mbv)
	{
		MAXTableDomain dom = (MAXTableDomain) super.getDomainObject(mbv);
		String[] sources = new String[crossovers.size()];
		String[] targets = new String[crossovers.size()];
		for (int i = 0; i < sources.length; i++)
		{
			sources[i] = crossovers.get(i)[0];
			targets[i] = crossovers.get(i)[1];
		}
		dom.setLookupKeyMapInOrder(targets, sources);
		return dom;
	}

	public String toString()
	{
		return "Crossover Domain : " + getName() + "\n";
	}
}
