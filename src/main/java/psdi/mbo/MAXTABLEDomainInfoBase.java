/*
 * Cached counterpart of MAXTABLEDomainInfo that holds the per-signature details. Each getter casts
 * the detail stored for the signature to this class's Detail and returns one field. The loader
 * fills it through initDetailObject and setDetail, keyed by site and organization.
 */
package psdi.mbo;

import java.io.Serializable;

public class MAXTABLEDomainInfoBase extends DomainInfoBase
{
	static final long serialVersionUID = 2666803115096323439L;

	MAXTABLEDomainInfoBase(String key, long id)
	{
		super(key, id);
	}
	
	String getObjectName(Object[] signature)
	{
		return ((Detail)getDetail(signature)).objectName;
	}
	
	String getValidationWhere(Object[] signature)
	{
		return ((Detail)getDetail(signature)).validationWhere;
	}

	String getListWhere(Object[] signature)
	{
		return ((Detail)getDetail(signature)).listWhere;
	}

	String getErrorGroup(Object[] signature)
	{
		return ((Detail)getDetail(signature)).errorGroup;
	}

	String getErrorKey(Object[] signature)
	{
		return ((Detail)getDetail(signature)).errorKey;
	}
	
	/**
	 * Plain field holder that the loader fills directly from one query row.
	 */
	public class Detail implements Serializable
	{
		static final long serialVersionUID = -2038686625917382228L;

		String objectName = null;
		String validationWhere = null;
		String listWhere = null;
		String errorGroup = null;
		String errorKey = null;
	}
	
	public Detail initDetailObject()
	{
		return new Detail();
	}
}
