/*
 * Holds the columns of one menu entry row for the signature cache; the constructor copies the
 * texts, the two position numbers and the visibility flag into fields, and hands the unique id and
 * tenant to the CachedObject base.
 */
package psdi.app.signature;

import psdi.util.CachedObject;

/**
 * The cached columns of one MAXMENU (menu entry) row, kept in repository BMX.SIGNATURE.MAXMENU of the signature cache.
 */
public class MaxMenuInfoBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	String moduleApp;
	String menuType;
	String elementType;
	/**
	 * The entry's position, with subPosition below it; both are copied as given and are not
	 * checked.
	 */
	int position;
	int subPosition;
	String keyValue;
	String headerDescription;
	String url;
	boolean visible;
	String accessKey;
	String tabDisplay;
	String image;

	public MaxMenuInfoBase(String moduleApp, String menuType, String elementType, int position, int subPosition, String keyValue, String headerDescription, String url, boolean visible, String accessKey, String tabDisplay, String image, int tenantId, long uniqueId)
	{
		super();
		this.moduleApp = moduleApp;
		this.menuType = menuType;
		this.elementType = elementType;
		this.position = position;
		this.subPosition = subPosition;
		this.keyValue = keyValue;
		this.headerDescription = headerDescription;
		this.url = url;
		this.visible = visible;
		this.accessKey = accessKey;
		this.tabDisplay = tabDisplay;
		this.image = image;
		// Only the id and tenant go to the base; all other values stay in package-visible fields
		// of this class.
		setID(uniqueId);
		setTenantId(tenantId);
	}

	/**
	 * Every entry returns the same fixed repository name.
	 */
	public String getCacheName()
	{
		return "BMX.SIGNATURE.MAXMENU";
	}
}
