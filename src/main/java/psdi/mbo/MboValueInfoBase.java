package psdi.mbo;

import psdi.util.CachedObject;
import psdi.util.MXFormat;

/**
 * Description of MboValue attributes, held in the cache.
 */
class MboValueInfoBase extends CachedObject {

	/** name of the attribute */
	private String attributeName;

	/** name of the object */
	private String objectName;

	/** alias name for the attribute */
	private String alias;

	/** optional name of autokey value for the MboValue */
	private String autoKeyName;

	/** attribute number of the attribute */
	private int attributeNumber;

	/**
	 * Fully qualified class name of the attribute's custom class, or null.
	 */
	private String className;

	/** this attribute belongs to this entity name in the maximo database */
	private String entityName;
	
	/** the database column name for this attribute */
	private String entityColumnName;
	
	/** stored default value */
    private String defaultValue;

	/** flag indicating whether the eAudit is enabled */
	private boolean eAuditEnabled = false;

	/** flag indicating whether the eSignatures are enabled */
	private boolean eSigEnabled = false;

	/** Domain associated with attribute, may be null */
	private String domainId;

	/**
	 * This is a flag that indicates whether or not the field has a long
	 * description
	 */
	private boolean isLDOwner;

	/** flag indicating if the atribute is marked positive */
	private boolean isPositive;

	/** length of the attribute */
	private int length = 50;

	/** max type of this attribute */
	private String maxType = "ALN";

	/** flag indicating if the attribute is required */
	private boolean required = false;

    /**
     * True if the attribute is flagged persistent.
     */
    private boolean persistent;

    /**
     * True if the attribute is an extended attribute. Implies persistent is true as well. 
     */
    private boolean extended;

	/**
	 * Primary key column sequence, or 0 if it not part of primary key.
	 */
	private int primaryKeyColSequence = 0;

	/**
	 * This attributeName can take on a value identical to that of another
	 * attribute in that attribute's mbo.
	 */
	private String sameAsObject;

	/**
	 * This attributeName can take on a value identical to that of another
	 * attribute in that attribute's mbo.
	 */
	private String sameAsAttribute;

	/** scale of the attribute */
	private int scale = 0;

	/** title */
	private String title;

	/** flag indicating whether the attribute is user defined */
	private boolean userdefined;

	/** flag indicating whether the attribute is restricted. */
	private boolean restricted;
    
    /** persistent Attribute Number. */
    private int persistentAttributeNumber;

    /** extended Attribute Number. */
    private int extendedAttributeNumber;

    /** fetch Attribute Number. */
    private int fetchAttributeNumber;

	private String handleColumnName;

	/** attribute search type */
	private String searchType;

	/** true if multi-language is in use for this attribute **/
	private boolean mlInUse = false; 
	
	/** true if the attribute supports multi-language **/
	private boolean mlSupported = false;
	
	/** numeric value of the search type attribute **/
	private int searchTypeAsInt = MboValueInfo.WILDCARDSEARCH;

	protected transient Object syncLock = new Object();
	
	private boolean isContentAttribute = false;
	
	/** Whether this attribute is localizable or not. */ 
	private boolean isLocalizable = false;
	
	/** text direction of the attribute **/	
	private String textdirection;
	
	/** column boolean expression **/
	private String complexexpression;
	
    /**
     * Constructor.
     */
    public MboValueInfoBase() {
    }
   
	/**
	 * @return Returns the alias.
	 */
	public String getAlias() {
		return alias;
	}
	
	/**
	 * @param aliasName The alias to set.
	 */
	public void setAlias(String aliasName) {
		alias = aliasName;
	}
	public void setHandleColumnName(String name) {
		this.handleColumnName = name;
	}
	public String getHandleColumnName() {
		return handleColumnName;
	}
	/**
	 * @return Returns the attribute Name.
	 */
	public String getAttributeName() {
		return attributeName;
	}
	
	/**
	 * @param name The attributeName to set.
	 */
	public void setAttributeName(String name) {
		attributeName = name;
	}
	
	/**
	 * @return Returns the attributeNumber.
	 */
	public int getAttributeNumber() {
		return attributeNumber;
	}
	
	/**
	 * @param number The attributeNumber to set.
	 */
	public void setAttributeNumber(int number) {
		this.attributeNumber = number;
	}
	
	public String getAutoKeyName() {
		return this.autoKeyName;
	}
	
	/**
	 * @param autoKeyName The autoKeyName to set.
	 */
	public void setAutoKeyName(String autoKeyName) {
		this.autoKeyName = autoKeyName;
	}
	
	/**
	 * @param type The searchType to set.
	 */
	public void setSearchType(String type) {
		// The string is stored as given, so getSearchType() keeps its original case, while the int
		// form below is matched case-insensitively. type must not be null, or equalsIgnoreCase
		// throws NullPointerException.
		this.searchType = type;
		// E.g. "exact", "Exact" and "EXACT" all give EXACTSEARCH.
		if (type.equalsIgnoreCase("EXACT")) {
			searchTypeAsInt = MboValueInfo.EXACTSEARCH;
		}
		else if (type.equalsIgnoreCase("WILDCARD")) {
			searchTypeAsInt = MboValueInfo.WILDCARDSEARCH;
		}
		else if (type.equalsIgnoreCase("TEXT")) {
			searchTypeAsInt = MboValueInfo.TEXTSEARCH;
		}
		else if (type.equalsIgnoreCase("NONE")) {
			searchTypeAsInt = MboValueInfo.NONESEARCH;
		}
		else {
			// Any other value, such as "FUZZY", falls back to WILDCARDSEARCH, the same as the
			// field default.
			searchTypeAsInt = MboValueInfo.WILDCARDSEARCH;
		}
	}
	
	/**
	 * @return Returns the searchType.
	 */
	public String getSearchType() {
		return searchType;
	}
	
	/** 
	 * @return Returns the fully qualified Java class for the attribute.
	 */
    String getClassName() {
		// Null or empty means no custom class; MboValueInfo.getCustomClass() returns null for
		// both. Package-private, like setClassName.
		return this.className;
	}
	
    /**
     * The fully qualified classname.
     * @param className The attributeclass to set.
     */
	void setClassName(String className) 
	{
		this.className = className;
	} 
	
	/**
	 * 
	 * @return Returns the entityColumnName.
	 */
	public String getEntityColumnName() {
		return entityColumnName; 
	}
	
	/**
	 * @param entityColumnName
	 */
	public void setEntityColumnName(String entityColumnName) {
		// Any non-null column name makes isFetchAttribute() true, even with persistent false.
		this.entityColumnName = entityColumnName;
	}
	
	/**
	 * Returns the default value for this attribute.
	 * @return String containing the default value for this attribute.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Sets the default value for this attribute.
	 * 
	 * @param string containing the default value for this attribute.
	 */
    public void setDefaultValue(String string) {
		this.defaultValue = string;
	}
	
	/**
	 * 
	 * @return Returns the domainId.
	 */
	public String getDomainId() {
		return domainId;
	}
	
	/**
	 * @param string
	 */
	public void setDomainId(String string) {
		domainId = string;
	}
	
	/**
	 * 
	 * @return Returns the eAuditEnabled.
	 */
	public boolean isEAuditEnabled() {
		return eAuditEnabled;
	}
	
	/**
	 * @param enabled
	 */
	public void setEAuditEnabled(boolean enabled) {
		eAuditEnabled = enabled;
	}
	
	/**
	 * 
	 * @return Returns the entityName.
	 */
	public String getEntityName() {
		return entityName; 
	}
	
	/**
	 * @param entityName
     * Set the name of the Entity that defines this attribute.
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	
    /**
     * 
     * Return whether eSignatures are enabled for this attribute
     * @return Returns the eSigEnabled.
     */
    public boolean isESigEnabled() {
        return eSigEnabled;
    }
     
    /**
     * Set whether eSignatures are enabled for this attribute.
     * 
     * @param enabled value for the enabled attribute
     */
    public void setESigEnabled(boolean enabled) {
        eSigEnabled = enabled;
    }
    
    public boolean isLDOwner() {
        return isLDOwner;
    }
    
    public void setLDOwner(boolean isLDOwner) {
        // hasLongDescription() returns this same flag.
        this.isLDOwner = isLDOwner;
    }

	/**
	 * Returns whether the attribute is marked positive.
	 * 
	 * @return boolean value if the attribute is positive.
	 */
	public boolean isPositive() {
		return isPositive;
	}

	/**
	 * Sets the value for positive for an attributes.
	 * 
	 * @param isPositive whether the attribute is marked positive.
	 */
	public void setPositive(boolean isPositive) {
		this.isPositive = isPositive;
	}	

    /**
	 * @return Returns the attribute length.
	 */
	public int getLength() {
		return length;
	}
	
	/**
	 * @param length attribute length.
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
    /**
     * This method return the attribute maxtype.
     * @return string of attribute maxtype
     */
    public String getMaxType() {
        // MboValueInfo.getMboValueClass() builds the implementation class name from this. E.g.
        // "ALN" must match a class psdi.mbo.MboALNValue, or loading fails with
        // ClassNotFoundException.
        return maxType;
    }
     
    /**
     * Sets the max type of the attribute.
     * @param string
     */
    public void setMaxType(String string) {
        // getType() and getTypeAsInt() follow this at once, since they derive from it on each
        // call.
        maxType = string;
    }
     
	/**
	 * @return Returns the objectName.
	 */
	public String getObjectName() {
		return objectName;
	}
	
	/**
	 * @param string  The objectName to set.
	 */
	public void setObjectName(String string) {
		objectName = string;
	}

	/**
	 * Characterize persistence of attribute.
	 * @return true if the attribute is extended or flagged as persistent.
	 */
	public boolean isPersistent() 
	{
		// Extended implies persistent, whatever the persistent flag holds.
		if (isExtended()) {
			return true;
		}
		return persistent;
	}

	/**
	 * True if the attribute is an extended attribute; such an attribute is
	 * also treated as persistent.
	 */
	public boolean isExtended() {
		return this.extended;
	}

	/** 
	 * Set if the attribute is an extended attribute.
	*/
	public void setExtended(boolean extended) {
		// Setting true makes isPersistent() true. Setting false falls back to the persistent flag.
		this.extended = extended;
	}

	/**
	 * Returns true if the attribute is flagged persistent or is mapped to an entity column.
	 */
	public boolean isFetchAttribute() {
		// Uses the raw persistent field rather than isPersistent(), so extended alone does not
		// count. E.g. extended true, persistent false and no column name gives false.
		return persistent || entityColumnName != null;
	}

	/**
	 * Resets the value for persistent in the mbovalueinfo.
	 *  
	 * @param persistent
	 */
	public void setPersistent(boolean persistent) {
		// Read directly by isFetchAttribute(). isPersistent() may still be true through extended.
		this.persistent = persistent;
	}
	
	/**
	 * The numeric sequence of the attribute for primary key. 
	 * Zero value indicates attribute is not part of primary key.
	 * @return int numeric value of sequence of the attribute.
	 */
	public int getPrimaryKeyColSequence() {
		return this.primaryKeyColSequence;
	}
	
	/**
	 *  
	 * @param sequenceNumber
	 */
	public void setPrimaryKeyColSequence(int sequenceNumber) {
		// Drives isKey().
		this.primaryKeyColSequence = sequenceNumber;
	}

	
	/**
	 * If the attribute is mandatory, true. Otherwise false.
	 * 
	 * @return Returns the required.
	 */
	public boolean isRequired() {
		return required;
	}
	/**
	 * If the attribute is mandatory, true. Otherwise false.
	 * @param required The required to set.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
	/**
	 * @return Returns the scale.
	 */
	public int getScale() {
		return scale;
	}
	/**
	 * @param scale The scale to set.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}	
	/**
	 * @param string The title to set.
	 */
	public void setTitle(String string) {
		title = string;
	}
	/**
	 * @return Returns the isUserdefined.
	 */
	public boolean isUserdefined() {
		return userdefined;
	}
	
	/**
	 * @param value True, if restricted field
	 */
	public void setRestricted(boolean value)
	{
		this.restricted = value;
	}
	
	/** 
	 * @return true if field is restricted.
	 */
	public boolean isRestricted()
	{
		return this.restricted;
	}

	/**
	 * @param userdefined The userdefined to set.
	 */
	public void setUserdefined(boolean userdefined)
	{
		this.userdefined = userdefined;
	}
	/**
	 * @return Returns the sameAsAttribute.
	 */
	public String getSameAsAttribute()
	{
		return sameAsAttribute;
	}
	/**
	 * @param sameAsAttribute The sameAsAttribute to set.
	 */
	public void setSameAsAttribute(String sameAsAttribute)
	{
		this.sameAsAttribute = sameAsAttribute;
	}
	/**
	 * @return Returns the sameAsObject.
	 */
	public String getSameAsObject()
	{
		return sameAsObject;
	}
	/**
	 * @param sameAsObject The sameAsObject to set.
	 */
	public void setSameAsObject(String sameAsObject)
	{
		this.sameAsObject = sameAsObject;
	}
	
	/**
	 * @return Returns the persistentAttributeNumber.
	 */
	public int getPersistentAttributeNumber()
	{
		return persistentAttributeNumber;
	}
	/**
	 * @return Returns the extendedAttributeNumber.
	 */
	public int getExtendedAttributeNumber()
	{
		return extendedAttributeNumber;
	}
	/**
	 * @param persistentAttributeNumber The persistentAttributeNumber to set.
	 */
	public void setPersistentAttributeNumber(int persistentAttributeNumber)
	{
		this.persistentAttributeNumber = persistentAttributeNumber;
	}
	/**
	 * @param extendedAttributeNumber The extendedAttributeNumber to set.
	 */
	public void setExtendedAttributeNumber(int extendedAttributeNumber)
	{
		this.extendedAttributeNumber = extendedAttributeNumber;
	}
	/**
	 * @return Returns the fetchAttributeNumber.
	 */
	public int getFetchAttributeNumber()
	{
		return fetchAttributeNumber;
	}
	/**
	 * @param fetchAttributeNumber The fetchAttributeNumber to set.
	 */
	public void setFetchAttributeNumber(int fetchAttributeNumber)
	{
		this.fetchAttributeNumber = fetchAttributeNumber;
	}

	public String getName()
	{
		// Returns attributeName; there is no separate name field.
		return attributeName;
	}

	/**
	 * Return whether the column is part of the primary key.
	 * @return true if attribute participates in primary key.
	 */
	public boolean isKey()
	{
		// A negative sequence counts as non-key, as does 0.
		return primaryKeyColSequence > 0;
	}
	
	public boolean hasLongDescription() {
		// Same flag as isLDOwner().
		return isLDOwner;
	}
	
	public String getType()
	{
		// Same value as getMaxType().
		return maxType;
	}

	/**
	 * 
	 * @return int value for type.
	 */
	public int getTypeAsInt()
	{ 
		// Computed on each call, so it always reflects the current maxType.
		return MXFormat.getMaxTypeAsInt(getType());		
	}

    /**
     * Return the domain name for this MboValue
     * @return String domain name
     */
	public String getDomainName()
	{
		// Domain name and domain id are one field.
		return domainId; 
	}
	
	public int getPrimaryKeyColSeq()
	{
		// Same value as getPrimaryKeyColSequence().
		return primaryKeyColSequence;
	}

	/**
	 * Sets whether multi-language is in use for this attribute.
	 */
	public void setMLInUse(boolean ml) {
		mlInUse = ml;
	}
	/**
	 * Tells whether multi-language is in use for this attribute.
	 */
	public boolean isMLInUse() {
		return mlInUse;
	}
	/**
	 * Sets whether the attribute supports multi-language.
	 */
	public void setMLSupported(boolean supported) {
		mlSupported = supported;
	}
	
	/**
	 * Tells whether the attribute supports multi-language.
	 */
	public boolean isMLSupported() {
		return mlSupported;
	}
	/**
	 * Return the search type for this MboValue as int
	 * @return search type as int.
	 */
	public int getSearchTypeAsInt()
	{
		// Derived only in setSearchType. WILDCARDSEARCH until that is called.
		return searchTypeAsInt;
	}
	
	/**
	 * 
	 * @return Returns true if the Attribute is a Content Attribute.
	 */
	public boolean isContentAttribute()
	{
		return isContentAttribute;
	}
	
	/**
	 * @param is to tell whether it is content attribute or not.
	 */
	public void setIsContentAttribute(boolean is)
	{
		isContentAttribute = is;
	}
	
	
	/**
	 * Sets whether this attribute is Localizable or not.
	 * @param f
	 */
	public void setLocalizable(boolean f) {
		this.isLocalizable = f;
	}
	
	/**
	 * 
	 * @return True if this attribute is Localizable, false otherwise.
	 */
	public boolean isLocalizable() {
		return isLocalizable;
	}
	
	/** 
	 * @return String text direction of the attribute
	 */
	public String getTextdirection() {
		return textdirection;
	}
	
	/** 
	 * @param string text direction of the attribute
	 */
	public void setTextdirection(String string) {
		textdirection = string;
	}
	
	/** Complex expression as a column boolean */
	public String getComplexexpression() {
		return complexexpression;
	}
	
	
	public void setComplexexpression(String string) {
		complexexpression = string;
	}

	
	@Override
	public String getCacheName() {
		// Must equal the name MboValueInfo uses to look this object up.
		return MboValueInfo.CACHE_NAME;
	}
}
