package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A value checked against the rows of another object: valid when the relationship (object and
 * where clause, binding :attributes of the mbo) finds a row. The domain's MAXTABLEDOMAIN row
 * gives the object, the validation and list where clauses and the error message; field classes
 * set them with setRelationship, setListCriteria and setErrorMessage.
 */
public class MAXTableDomain extends MboValueAdapter
{
	static final long serialVersionUID = 1L;

	private String domainId = null;
	private String objectName = null;
	private String relationship = null;
	private String listCriteria = null;
	private String errorGroup = null;
	private String errorKey = null;
	private String keyMapObject = null;
	private String[] targetAttrs = null;
	private String[] sourceAttrs = null;
	private List<String[]> conditionalListWheres = new ArrayList<String[]>();

	public MAXTableDomain(MboValue mbv)
	{
		super(mbv);
	}

	/** Takes object, where clauses and error message from the MAXTABLEDOMAIN row of the domain. */
	public void setDomainId(String domainId)
	{
		this.domainId = domainId;
		try
		{
			DomainInfo di = getMboValue().getMbo().getMboServer().getMaximoDD().getDomainInfo(domainId);
			if (di instanceof MAXTABLEDomainInfo)
			{
				MAXTABLEDomainInfo mdi = (MAXTABLEDomainInfo) di;
				Object[] sig = mdi.getSignature(getMboValue());
				if (mdi.getDetail(sig) == null)
					return;
				if (relationship == null)
					setRelationship(mdi.getObjectName(sig), mdi.getValidationWhere(sig));
				if (listCriteria == null)
					listCriteria = mdi.getListWhere(sig);
				if (errorKey == null && mdi.getErrorKey(sig) != null)
					setErrorMessage(mdi.getErrorGroup(sig), mdi.getErrorKey(sig));
			}
		}
		catch (Exception e)
		{
			getMboValue().getMbo().getMboLogger().error(e);
		}
	}

	public String getDomainId()
	{
		return domainId;
	}

	public void setRelationship(String objectName, String where)
	{
		this.objectName = objectName;
		this.relationship = where;
	}

	public void setListCriteria(String where)
	{
		listCriteria = where;
	}

	public void setErrorMessage(String group, String key)
	{
		errorGroup = group;
		errorKey = key;
	}

	/** After a valid value, copies sourceAttrs of the found row into targetAttrs of this mbo. */
	public void setKeyMap(String objectName, String[] targetAttrs, String[] sourceAttrs)
	{
		keyMapObject = objectName;
		this.targetAttrs = targetAttrs;
		this.sourceAttrs = sourceAttrs;
	}

	public void setLookupKeyMapInOrder(String[] targetAttrs, String[] sourceAttrs)
	{
		setKeyMap(objectName, targetAttrs, sourceAttrs);
	}

	/** A list where clause used while the condition (CONDITION) holds for the mbo. */
	public void addConditionalListWhere(String attribute, String conditionNum, String where)
	{
		conditionalListWheres.add(new String[] { attribute, conditionNum, where });
	}

	/** The rows the relationship finds for the current value. */
	public MboSetRemote getMboSet() throws MXException, RemoteException
	{
		return getMboSet(keyWhere(relationship));
	}

	/** The where clause, narrowed to the key map's source of this field when the key map names it. */
	private String keyWhere(String where)
	{
		if (targetAttrs == null)
			return where;
		for (int i = 0; i < targetAttrs.length; i++)
		{
			if (sourceAttrs[i] != null && targetAttrs[i].equalsIgnoreCase(getMboValue().getName()))
				return "(" + where + ") and " + sourceAttrs[i] + " = :" + targetAttrs[i];
		}
		return where;
	}

	/** The rows of the domain's object that the where clause (bound to the mbo) finds. */
	public MboSetRemote getMboSet(String where) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		MboSetRemote ms = mbo.getMboSet("$" + getMboValue().getName() + "_" + objectName + "_" + where.hashCode(), objectName, where);
		ms.reset();
		return ms;
	}

	/** A value is valid when the relationship finds a row; else the domain's (or notvalid) message. */
	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull() || objectName == null || relationship == null)
			return;
		if (getMboSet().isEmpty())
		{
			if (errorKey != null)
				throw new MXApplicationException(errorGroup, errorKey, new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
			throw new MXApplicationException("system", "notvalid", new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
		}
	}

	/** Copies the key map attributes from the row found. */
	public void action() throws MXException, RemoteException
	{
		if (targetAttrs == null || getMboValue().isNull() || relationship == null)
			return;
		MboRemote found = getMboSet().getMbo(0);
		if (found == null)
			return;
		Mbo mbo = getMboValue().getMbo();
		for (int i = 0; i < targetAttrs.length; i++)
		{
			if (sourceAttrs[i] == null || targetAttrs[i].equalsIgnoreCase(getMboValue().getName()))
				continue;
			mbo.setValue(targetAttrs[i], found.getString(sourceAttrs[i]), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}

	public boolean hasList()
	{
		return objectName != null;
	}

	/** The rows to choose from: list criteria, or the first conditional list where whose condition holds. */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		String where = listCriteria == null ? "" : listCriteria;
		Mbo mbo = getMboValue().getMbo();
		for (String[] c : conditionalListWheres)
		{
			if (c[1] == null || mbo.evaluateCondition(c[1]))
			{
				where = c[2];
				break;
			}
		}
		return getMboSet(where);
	}

	public String getMatchingAttr() throws MXException, RemoteException
	{
		if (sourceAttrs != null && targetAttrs != null)
		{
			for (int i = 0; i < targetAttrs.length; i++)
			{
				if (targetAttrs[i].equalsIgnoreCase(getMboValue().getName()))
					return sourceAttrs[i];
			}
		}
		return getMboValue().getName();
	}
}
