package psdi.mbo;

import java.io.Serializable;

import psdi.util.CachedObjectPointer;

/**
* Static information about an MboValue.
*/
public class MboValueInfoStatic extends CachedObjectPointer implements Serializable, Cloneable 
{
    /**
     * Cache name for these objects, separate from MboValueInfo.CACHE_NAME. getReference,
     * getReferenceForSet and getCacheName all use it.
     */
    static final String REPOSITORY_NAME = "BMX.MAXIMOMLDD.MBOVALUEINFOSTATIC";
	
    /**
     * Constructor.
	 * @param id
     */
    public MboValueInfoStatic(long id) 
    {
    	super(id);
    }
    
    public String getRemarks() {
    	return getReference().getRemarks();
    }
    
    void setRemarks(String rmk) {
    	// Writes go through getReferenceForSet() and reads through getReference(); new accessors
    	// should keep that split. The setters here are package-private.
    	getReferenceForSet().setRemarks(rmk);
    }
    
    public String getTitle() {
    	return getReference().getTitle();
    }

    void setTitle(String tlt) {
    	getReferenceForSet().setTitle(tlt);
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException 
	{ 
	    // Declared public here; the copying itself is left to the superclass.
	    return super.clone();
	}

	public MboValueInfoStaticBase getReferenceForSet() {
		return (MboValueInfoStaticBase) super.getReferenceForSet(REPOSITORY_NAME);
	}

	public MboValueInfoStaticBase getReference() {
		return (MboValueInfoStaticBase) super.getReference(REPOSITORY_NAME);
	}

	
	void setFromMboValueInfo(MboValueInfo mvi) {
	 	// Copies the values of mvi into the reference obtained for writing.
	 	getReferenceForSet().setFromMboValueInfo(mvi);
	}

	/**
	 * Gets the type of the attribute as an integer.
	 * 
	 * @return int for type.
	 */
	public int getTypeAsInt()
	{
		return getReference().getTypeAsInt();
	}	 

	/**
	 * Returns the length of this attribute, including separators.
	 * 
	 * @return The length of this attribute.
	 */
	public int getLength()
	{
		// Same as getLength(true). Separators are included by default; pass false to leave them
		// out.
		return getReference().getLength(true);
	}

	/**
	 * Length of field, optionally including separators.
	 * 
	 * @return The length of this attribute.
	 */
	public int getLength(boolean addSeparators)
	{
		return getReference().getLength(addSeparators);
	}	

	/**
	 * Returns the scale of this attribute.
	 * 
	 * @return The scale for this attribute.
	 */
	public int getScale()
	{
		return getReference().getScale();
	}

	/**
	 * Returns true if this attribute represents a number.
	 * 
	 * @return True if this attribute represents a number.
	 */
	public boolean isNumeric()
	{
		return getReference().isNumeric();
	}	

	/**
	 * Characterize persistence of attribute.
	 * @return true if the attribute is persistent.
	 */
	public boolean isPersistent() {
		return getReference().isPersistent();
	}

	/** 
	 * Characterize whether attribute is an extended attribute.
	 * @return true if the attribute is extended.
	 */
	public boolean isExtended() {
		return getReference().isExtended();
	}

	public String getAttributeName()
	{
		return getReference().getAttributeName();
	}

	public String getObjectName()
	{
		return getReference().getObjectName();
	}

	public String getEntityName()
	{
		return getReference().getEntityName();
	}

	public String getEntityColumnName()
	{
		return getReference().getEntityColumnName();
	}

	public boolean hasLongDescription() 
	{
		return getReference().hasLongDescription();
	}

	/**
	 * Return the search type for this MboValue as int
	 * @return search type as int.
	 */
	public int getSearchTypeAsInt()
	{
		return getReference().getSearchTypeAsInt();
	}

	/** 
	 * @return String text direction of the attribute
	 */
	public String getTextdirection() {
		return getReference().getTextdirection();
	}
	
	/** 
	 * @param string text direction of the attribute
	 */
	void setTextdirection(String string) {
		getReferenceForSet().setTextdirection(string);
	}
	
	/** Complex expression as a column boolean */
	public String getComplexexpression() {
		return getReference().getComplexexpression();
	}
	
	/** Complex expression as a column boolean */
	void setComplexexpression(String string) {
		getReferenceForSet().setComplexexpression(string);
	}

	public String getClassName() {
		return getReference().getClassName();
	}

	@Override
	public String getCacheName() {
		return REPOSITORY_NAME;
	}
}
