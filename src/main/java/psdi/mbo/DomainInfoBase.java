package psdi.mbo;

import java.util.HashMap;

import psdi.util.CachedObject;

/**
 * The cached body of a domain in the repository BMX.MAXIMODD.DOMAININFO: its details by
 * site/organization (same keys as DomainInfo).
 */
public class DomainInfoBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	public static final String CACHE_NAME = "BMX.MAXIMODD.DOMAININFO";

	private String name;
	protected HashMap<String, Object> allInfo = new HashMap<String, Object>();

	public DomainInfoBase(String name, long id)
	{
		super();
		this.name = name;
		setID(id);
	}

	public String getCacheName()
	{
		return CACHE_NAME;
	}

	public String getName()
	{
		return name;
	}

	/** The detail of the site, else of the organization, else the one of neither. */
	public Object getDetail(Object[] signature)
	{
		String site = signature == null ? null : (String) signature[0];
		String org = signature == null ? null : (String) signature[1];
		Object detail = null;
		if (site != null && site.length() > 0)
		{
			detail = allInfo.get(DomainInfo.getKey(site, org));
			if (detail != null)
				return detail;
		}
		if (org != null && org.length() > 0)
		{
			detail = allInfo.get(DomainInfo.getKey(null, org));
			if (detail != null)
				return detail;
		}
		return allInfo.get(DomainInfo.getKey(null, null));
	}

	public void setDetail(String site, String org, Object detail)
	{
		allInfo.put(DomainInfo.getKey(site, org), detail);
	}

	public boolean contains(String site, String org)
	{
		return allInfo.containsKey(DomainInfo.getKey(site, org));
	}

	public String toString()
	{
		return "Domain Info: " + name + "\n";
	}
}
