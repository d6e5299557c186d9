/*
 * Cached, serializable copy of one attribute's metadata. setFromMboValueInfo copies type, length,
 * scale, names and flags from an MboValueInfo in one step. Remarks, title, text direction and
 * complex expression are not copied; each has its own setter. Until that copy runs, the type reads
 * -1, so getLength adds no separators.
 */
package psdi.mbo;

import java.io.Serializable;

import psdi.util.CachedObject;
import psdi.util.MaxType;

/**
 * The base (cache) version of the class which contains information about an
 * attribute. 
 */
public class MboValueInfoStaticBase extends CachedObject implements Serializable, Cloneable  {
    static final long serialVersionUID = -1837672106307613624L;
    private String remarks, title;
	
	/**
	 * Value returned by getTypeAsInt until the type is set from an
	 * MboValueInfo.
	 */
	private int intType = -1;
	
	private int length;
	private int scale;
	private boolean isNumeric = false;
	private boolean isPersistent = true;
	private boolean isExtended = false;
	private String entityName;
	private String objectName;
	private String attributeName;
	private String columnName;
	private boolean hasLongDescription = false;
    private int searchTypeAsInt = 3;
    private String textdirection;
    private String complexexpression;
    private String className;
	
	/**
	 * The id is handed to the CachedObject base through setID.
	 */
	public MboValueInfoStaticBase(long uniqueID) {
		setID(uniqueID);
	}
	
	/**
	 * Returns the MBOVALUEINFO remarks column
	 */
	public String getRemarks() {
		return remarks;
	}
	
	/**
	 * Sets the remarks from the database field in 
	 * MBOVALUEINFO.
	 */
	void setRemarks(String rmk) {
		remarks = rmk;
	}
	
	/**
	 * Returns the MBOVALUEINFO title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title
	 */
	void setTitle(String tlt) {
		title = tlt;
	}


	/**
	 * Delegates to the superclass clone; the class declares Cloneable, as Object.clone requires.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Overwrites every copied field from mvi, so the getters reflect an attribute only after this
	 * call. Fields without a setter keep their defaults until then.
	 */
	public void setFromMboValueInfo(MboValueInfo mvi) {
	
		length = mvi.getLength();
		scale = mvi.getScale();
		intType = mvi.getTypeAsInt();
		attributeName = mvi.getName();
		objectName = mvi.getObjectName();
		entityName = mvi.getEntityName();
		columnName = mvi.getEntityColumnName();
		isPersistent = mvi.isPersistent();
		isExtended = mvi.isExtended();
		hasLongDescription = mvi.hasLongDescription();
	    searchTypeAsInt = mvi.getSearchTypeAsInt(); 
		isNumeric = mvi.isNumeric();
		className = mvi.getClassName();
	}

	public int getTypeAsInt() {
		return intType;
	}

	public int getLength() {
		return getLength(true);
	}
	
	/**
	 * Example for AMOUNT with length 12 and scale 2: the decimal point and two places take 3,
	 * leaving 9 integer digits, so 3 separators give 15. With scale 0 all 12 digits remain, giving
	 * 16. With addSeparators false, or any other type, the stored length is returned as is.
	 */
	public int getLength(boolean addSeparators) {
		int result = length;
		// for AMOUNT (11) and DECIMAL (9) types, make room for thousands separators
		if (addSeparators && (intType == MaxType.AMOUNT || intType == MaxType.DECIMAL) ) {
			int extra = 0;
			if (getScale() > 0)
				extra = getScale() + 1;
			else
				extra = getScale();		
			int leftOfDecimal = length - extra;
			if (leftOfDecimal > 0) {
				int numOfThousandSep = leftOfDecimal / 3;
				result = result + numOfThousandSep;
			}
		}
		return result;
	}
	
	public int getScale() {
		return scale;
	}

	public boolean isNumeric() {
		return isNumeric;
	}
	
	/**
	 * Extended attributes report persistent whatever the stored flag says.
	 */
	public boolean isPersistent() {
		if(isExtended())
			return true;
		return isPersistent;
	}
	
	public boolean isExtended() {
		return isExtended;
	}
	
	public String getAttributeName() {
		return attributeName;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getEntityColumnName() {
		return columnName;
	}
	
	public boolean hasLongDescription() {
		return hasLongDescription;
	}
	
	public int getSearchTypeAsInt() {
		return searchTypeAsInt;
	}
    public String getTextdirection() {
        return textdirection;
    }

    public void setTextdirection(String string) {
        textdirection = string;
    }

    public String getComplexexpression() {
        return complexexpression;
    }

    public void setComplexexpression(String string) {
        complexexpression = string;
    }


    public String getClassName() {
        return className;
    }

    /**
     * Fixed cache name, the same for every instance whatever its id.
     */
    @Override
	public String getCacheName() {
		return "BMX.MAXIMOMLDD.MBOVALUEINFOSTATIC";
	}
}
