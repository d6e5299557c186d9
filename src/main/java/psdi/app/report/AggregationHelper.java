/*
 * Translates the display names of aggregation functions into the names held in the *_BIRT
 * constants, and decides what type of value an aggregation over a field yields. getReturnType
 * reads the field's integer type code from MboValueInfo and returns "integer", "decimal", "date",
 * "date-time" or null. isValidDataType treats null as unsupported. The lookup map is filled once
 * in a static initializer and only read afterwards.
 */
package psdi.app.report;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboValueInfo;

public class AggregationHelper implements ReportConstants
{
	public static final String AGGREGATION_FUNCTION_SUM_BIRT = "SUM";
	public static final String AGGREGATION_FUNCTION_COUNT_BIRT = "COUNT";
	public static final String AGGREGATION_FUNCTION_AVERAGE_BIRT = "AVE";
	public static final String AGGREGATION_FUNCTION_MIN_BIRT = "MIN";
	public static final String AGGREGATION_FUNCTION_MAX_BIRT = "MAX";
	public static final String AGGREGATION_FUNCTION_MODE_BIRT = "MODE";
	public static final String AGGREGATION_FUNCTION_MEDIAN_BIRT = "MEDIAN";
	public static final String AGGREGATION_FUNCTION_SUM = "Total";
	public static final String AGGREGATION_FUNCTION_COUNT = "Count";
	public static final String AGGREGATION_FUNCTION_AVERAGE = "Average";
	public static final String AGGREGATION_FUNCTION_MIN = "Minimum";
	public static final String AGGREGATION_FUNCTION_MAX = "Maximum";
	public static final String AGGREGATION_FUNCTION_MODE = "Mode";
	public static final String AGGREGATION_FUNCTION_MEDIAN = "Median";
	/**
	 * Keyed by the display names and case-sensitive, so "Total" maps to "SUM" while "SUM" or
	 * "total" finds nothing and getBirtAggregationFunction returns null.
	 */
	private static final Map<String, String> functionNameMap = new HashMap<String, String>();
	static
	{
        functionNameMap.put(AGGREGATION_FUNCTION_SUM, AGGREGATION_FUNCTION_SUM_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_COUNT, AGGREGATION_FUNCTION_COUNT_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_AVERAGE, AGGREGATION_FUNCTION_AVERAGE_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_MIN, AGGREGATION_FUNCTION_MIN_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_MAX, AGGREGATION_FUNCTION_MAX_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_MEDIAN, AGGREGATION_FUNCTION_MEDIAN_BIRT);
        functionNameMap.put(AGGREGATION_FUNCTION_MODE, AGGREGATION_FUNCTION_MODE_BIRT);
    }

	/**
	 * A function and field pair is valid exactly when getReturnType gives a non-null type. For
	 * example, Total over a field with type code 3 falls to the default branch, so this returns
	 * false.
	 */
	public static boolean isValidDataType(String functionName, MboValueInfo mvi)
	{
	    if( getReturnType(functionName, mvi)==null )
	    {
	    	return false;
	    }
		return true;
	}	
	
	public static String getReturnType(String functionName, MboValueInfo mvi)
	{
		 String returnType = null;
	        // functionName must be non-null because equals is called on it. A name outside the
	        // seven display names leaves returnType null.
	        if ( functionName.equals(AGGREGATION_FUNCTION_SUM) )
	        {
	            // Total keeps codes 12, 19, 6 and 7 as integer and codes 8 to 11 as decimal. Any
	            // other code gives null.
	            switch (mvi.getTypeAsInt()) {
	                case 12:
	                case 19:
	                case 6:
	                case 7:
	                    returnType = "integer";
	                    break;
	                case 8:
	                case 9:
	                case 10:
	                case 11:
	                    returnType = "decimal";
	                    break;
	                default:
	                	break;
	            }
	        }
	    	else if ( functionName.equals(AGGREGATION_FUNCTION_AVERAGE) )
	        {
	            // Average always yields decimal, even for the codes Total reports as integer: code
	            // 6 gives integer for Total but decimal here.
	            switch (mvi.getTypeAsInt()) {
	                case 8:
	                case 9:
	                case 10:
	                case 11:
	                case 12:
	                case 19:
	                case 6:
	                case 7:
	                    returnType = "decimal";
	                    break;
	                default:
	                	break;
	            }
	        }
	        else if ( functionName.equals(AGGREGATION_FUNCTION_COUNT) )
	        {   
	            // Count never reads mvi, so it is valid for every field type, and mvi may even be
	            // null for this function.
	            returnType = "integer";
	        }
	        else if ((functionName.equals(AGGREGATION_FUNCTION_MAX)) ||
                    (functionName.equals(AGGREGATION_FUNCTION_MIN)) ||
                    (functionName.equals(AGGREGATION_FUNCTION_MEDIAN))||
                    (functionName.equals(AGGREGATION_FUNCTION_MODE)))
	        {
	        	int type = mvi.getTypeAsInt();
	            // These four functions return a value of the field's own kind, so date codes pass
	            // as well: 3 gives date, and 4 or 5 give date-time.
	            switch (type) {
	                case 3:
	                    returnType = "date";
	                    break;
	                case 4:
	                case 5:
	                    returnType = "date-time";
	                    break;
	                case 19:
	                case 6:
	                case 7:
	                    returnType = "integer";
	                    break;
	                case 8:
	                case 9:
	                case 10:
	                case 11:
	                    returnType = "decimal";
	                    break;	                                             
	                default:
	                	break;
	            }
	        }
	        return returnType;
	}
	
	public static String getBirtAggregationFunction(String function)
	{
		return  functionNameMap.get(function);
	}
}
