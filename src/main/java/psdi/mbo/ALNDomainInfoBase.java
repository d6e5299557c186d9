package psdi.mbo;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Cached body of a value-list domain (ALN; NUMERIC extends it): details by site/organization and
 * the objects that have value conditions (MAXDOMVALCOND).
 */
public class ALNDomainInfoBase extends DomainInfoBase
{
	static final long serialVersionUID = 1L;

	private HashSet<String> conditionObjs = new HashSet<String>();

	ALNDomainInfoBase(String domainId, long id)
	{
		super(domainId, id);
	}

	public class Detail implements Serializable
	{
		static final long serialVersionUID = 1L;
		String siteId = null;
		String orgId = null;
	}

	public Detail initDetailObject()
	{
		return new Detail();
	}

	public void addConditionObj(String objectName)
	{
		if (objectName != null)
			conditionObjs.add(objectName.toUpperCase());
	}

	public boolean hasValueCondition(String objectName)
	{
		return objectName != null && conditionObjs.contains(objectName.toUpperCase());
	}
}
