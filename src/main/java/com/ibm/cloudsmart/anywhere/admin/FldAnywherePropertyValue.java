/*
 * Checks a property value against the property definition reached through the ANYWHEREPROPERTY
 * relationship. INTEGER properties must parse as an int within MINVALUE and MAXVALUE. YORN
 * properties must be true or false, ignoring case. An empty value, a missing definition or any
 * other type passes with no check.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAnywherePropertyValue extends MAXTableDomain {
    
    public FldAnywherePropertyValue(MboValue mbv) {
        super(mbv);
    }
    
    public void validate() throws MXException, RemoteException {
        Mbo anywherePropertyValue = getMboValue().getMbo();
        MboSetRemote anywherePropertySet = anywherePropertyValue.getMboSet("ANYWHEREPROPERTY");
        MboRemote anywhereProperty = anywherePropertySet.getMbo(0);
        
        if (anywhereProperty != null) {
            // Validate property value if provided
            String propertyValue = getMboValue().getString();
            if (propertyValue != null && propertyValue.length()>0) {
                // Validate for integer property
                String propertyId = anywhereProperty.getString("PROPID");
                Object[] params={propertyId};
                String type = anywhereProperty.getString("MAXTYPE");
                
                // The type compare ignores case.
                if (type.equalsIgnoreCase("INTEGER"))
                {
                    if (!isInteger(propertyValue)) {
                        // Integer value must be provided for integer property
                        throw new MXApplicationException("awadmin","numericProperty",params);
                    }
                    else {
                        // isInteger has already accepted the value, so this parse cannot fail.
                        int propertyValueNumeric = Integer.parseInt(propertyValue);
                        int minValue = anywhereProperty.getInt("MINVALUE");
                        // A bound of 0 or less turns that check off. With min 5 and max 10, "4"
                        // fails the min, "11" fails the max and "10" passes.
                        if (minValue > 0 && propertyValueNumeric < minValue) {
                            // Value entered must be >= minimum property value
                            Object[] params2={propertyId, minValue};
                            throw new MXApplicationException("awadmin","minNumericProperty",params2);
                        }
                        int maxValue = anywhereProperty.getInt("MAXVALUE");
                        if (maxValue > 0 && propertyValueNumeric > maxValue) {
                            // Value entered must be <= maximum property value
                            Object[] params3={propertyId, maxValue};
                            throw new MXApplicationException("awadmin","maxNumericProperty",params3);
                        }
                    }                    
                }
                // Validate for boolean property
                if (type.equalsIgnoreCase("YORN"))
                { 
                    if (!isBoolean(propertyValue)) {
                        // TRUE or FALSE must be provided for boolean property
                        throw new MXApplicationException("awadmin","booleanProperty",params);
                    }                     
                }                
            }
        }
    }
    
    private boolean isInteger(String str)  
    {  
        try  
        {  
            // A leading sign is accepted. Text such as "12.0" or " 12", or a number outside the
            // int range, throws and returns false.
            Integer.parseInt(str);  
        }  
        catch(NumberFormatException nfe)  
        {  
            return false;  
        }  
        return true;  
    }
    
    private boolean isBoolean(String str)
    {
        // Only the words true and false in any case are accepted, so "Y" or "1" is rejected.
        if (str.equalsIgnoreCase("true")||str.equalsIgnoreCase("false"))
        {
            return true;
        }
        else
        {
            return false;
        }        
    }

}
