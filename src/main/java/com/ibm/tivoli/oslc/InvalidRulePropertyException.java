/*
 * Checked exception holding the offending rule property name, which also appears in its message.
 */
package com.ibm.tivoli.oslc;

public class InvalidRulePropertyException
	extends Exception
{
    private String property = null;

	public InvalidRulePropertyException(String property)
	{
		super("Invalid rule property " + property);
        this.property = property;
	}
    
    public String getRuleProperty() {
        return property;
    }
}
