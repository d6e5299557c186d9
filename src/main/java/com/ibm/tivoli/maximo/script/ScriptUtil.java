/*
 * Converts between typed Maximo values and plain Java objects. getValueFromMaxType reads a MaxType
 * as the boxed Java type that matches its type code. setValueForMaxType writes an object to an
 * MboValue through the setValue overload that matches its runtime class. getLogger returns the
 * maximo.script logger.
 */
package com.ibm.tivoli.maximo.script;

import java.util.Date;

import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ScriptUtil {
	
	public static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.script");
	}
	
	/**
	 * The result is the boxed value of the accessor chosen by type code, so INTEGER and BIGINT
	 * give Long while SMALLINT gives Integer.
	 */
	public static Object getValueFromMaxType(MaxType maxType) throws MXException {
		Object testValue = null;
		// numeric MaxType type codes
		switch (maxType.getType()) {
			// All three date and time codes give a Date.
			case MaxType.DATE:
			case MaxType.DATETIME:
			case MaxType.TIME: {
				testValue = maxType.asDate();
				break;
			}
			case MaxType.INTEGER:
			case MaxType.BIGINT: {
				testValue = maxType.asLong();
				break;
			}
			case MaxType.SMALLINT: {
				testValue = maxType.asInt();
				break;
			}
			case MaxType.FLOAT: {
				testValue = maxType.asFloat();
				break;
			}
			// These codes are read as Double, so fractional amounts keep their decimals.
			case MaxType.DECIMAL:
			case MaxType.DURATION:
			case MaxType.AMOUNT: {
				testValue = maxType.asDouble();
				break;
			}
			case MaxType.YORN: {
				testValue = maxType.asBoolean();
				break;
			}
			case MaxType.BLOB: {
				testValue = maxType.asBytes();
				break;
			}
			// Any code not listed above is read as a String.
			default: {
				testValue = maxType.asString();
				break;
			}
		}
		return testValue;
	}
	
	/**
	 * Only Date, Double, Float, Long, Integer, byte[] and String are accepted. Any other type
	 * fails the String cast with ClassCastException. A null value passes the cast and is set as a
	 * null String.
	 */
	public static void setValueForMaxType(Object value, MboValue mboValue, long flag) throws MXException {
		// Each branch unboxes to the matching overload, so a Long 5 goes through the long
		// overload.
		if (value instanceof Date){
			mboValue.setValue((Date)value, flag);
		} else if (value instanceof Double){
			mboValue.setValue(((Double)value).doubleValue(), flag);
		} else if (value instanceof Float){
			mboValue.setValue(((Float)value).floatValue(), flag);
		} else if (value instanceof Long){
			mboValue.setValue(((Long)value).longValue(), flag);
		} else if (value instanceof Integer) {
			mboValue.setValue(((Integer)value).intValue(), flag);
		} else if (value instanceof byte[]){
			mboValue.setValue((byte[])value, flag);
		} else {
			mboValue.setValue((String)value, flag);
		} 
	}

}
