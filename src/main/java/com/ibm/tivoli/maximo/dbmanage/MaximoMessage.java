/*
 * A process-wide singleton that turns a message group and key into text. It reads the maxmessages
 * table through the connection given to setDatabaseConnection and falls back to a default text
 * when no row is found. The result is formatted with MessageFormat. Successful lookups are cached.
 * They also record the message's severity from its msgid suffix, which getLevel then reports. If
 * no connection is set, the failed query is caught and every message falls back to its default.
 */
package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;

import psdi.util.DoubleUcaseKey;
import psdi.util.MXException;

public class MaximoMessage {

	/**
	 * Keys are DoubleUcaseKey built from group and key. Only found messages stay cached, so a
	 * missing key is queried again on every call.
	 */
	private Map<DoubleUcaseKey,String> cache = Collections.synchronizedMap(new HashMap<DoubleUcaseKey,String>() );
	private Set<DoubleUcaseKey> errors = Collections.synchronizedSet( new HashSet<DoubleUcaseKey>());
	private Set<DoubleUcaseKey> warnings = Collections.synchronizedSet( new HashSet<DoubleUcaseKey>());
	private Connection dc = null;
	
	private MaximoMessage() {};

	public static void setDatabaseConnection( Connection dc ) {
		singleton.dc = dc;
	}
	
	private static MaximoMessage singleton = new MaximoMessage();

	public static MaximoMessage getMaximoMessage() {
		return singleton;
	}
	
	/**
	 * Looks up the message in the MAXIMO message table.  If it cannot be found, the
	 * group and key are used as the message.  Parameters are merged with MessageFormat.
	 */
	public String getMessage(String group, String key, Object[] param) {
		// For example, group "system" and key "nodb" with no table row produce "system#nodb".
		return getMessageWithDefault( group, key, group + "#" + key, param );
		
	}

	public String getMessageWithDefault(String group, String key,
			String defaultMessage, Object[] param) {
		String msg = getMsgIfAvailable(group,key);
		
		if (msg==null) msg = defaultMessage;
	
		// The text is a MessageFormat pattern, so {0}-style markers are filled from param, and
		// quotes and braces in the text follow MessageFormat rules.
		MessageFormat messFormat = new MessageFormat(msg,Locale.getDefault());
		return messFormat.format(param);
	}

	private synchronized String getMsgIfAvailable(String group, String key) {
		DoubleUcaseKey lookup = new DoubleUcaseKey(group,key);
		if (cache.containsKey(lookup)) return cache.get(lookup);
		
		
		String retMsg = null;
		// Placeholder entry while the lookup runs.
		cache.put(lookup, group + "#" + key );
		try {
				String selectMessageData = 
					"select " + asd.getSelectColumns() +
					" from maxmessages where upper(msggroup) = '<group>' and upper(msgkey) = '<key>' ";
				// Both values are upper-cased to match upper() in the query, and single quotes are
				// doubled, so O'X becomes O''X inside the literal.
				selectMessageData = 
					selectMessageData
					.replaceAll("<group>", group.toUpperCase().replace("'", "''"))
					.replaceAll("<key>",   key.toUpperCase().replace("'", "''"));

				final List<AttributeStorage> found = SQLUtility.selectAll(dc, selectMessageData, asd);
				if (found.isEmpty()) {
					// msgkey not found;
					cache.remove(lookup);
				} else {
					AttributeStorage as = found.get(0);
					retMsg = as.getString("value");
					String msgid = as.getString("msgid");
					// When the prefix column is true, the msgid is placed before the text, as in
					// "ABC123E -- text".
					if ( as.getBoolean("prefix")) {
						retMsg = msgid + " -- " + retMsg;	
					} 
					cache.put(lookup, retMsg);
					// get level
					if (msgid.endsWith("E")) {
						// add to level cache
						errors.add(lookup);
					} else
					if (msgid.endsWith("W")) {
						// add to level cache
						warnings.add(lookup);
					}
					
				}
			
			if (retMsg != null) return retMsg;
			return null;
		} catch (Exception e) {
			// Lookup failures fall back to the default message.
			cache.remove(lookup);
		}
		return retMsg;
	}

	/**
	 * Defines the three columns read from maxmessages and their types. getSelectColumns supplies
	 * the select list, so these names must match the table's columns.
	 */
	private static final AttributeStorageDefinition asd = 
		new AttributeStorageDefinition(new String[] { "value",  "prefix",  "msgid" }, 
                                       new AttributeClass[] { AttributeClass.String, AttributeClass.Boolean, AttributeClass.String} );

	public final String getMessage(Throwable e) {
		// The subclass is tested before MXException so that its own default text is used. A detail
		// or cause is appended after ";\n" by recursing, so a whole chain turns into one
		// multi-line message.
		if ( e instanceof MXExceptionWithDefault ) {
			MXExceptionWithDefault mxe = (MXExceptionWithDefault) e;
			String message = getMessageWithDefault( mxe.getErrorGroup(), mxe.getErrorKey(), mxe.getDefaultMessage(), mxe.getParameters());
			Throwable detail = mxe.getDetail();
			if (detail!=null)  message = message + ";\n" + getMessage(detail);
			return message; 
		} else if ( e instanceof MXException ) {
			MXException mxe = (MXException) e;
			String message = getMessage( mxe.getErrorGroup(), mxe.getErrorKey(), mxe.getParameters());
			Throwable detail = mxe.getDetail();
			if (detail!=null)  message = message + ";\n" + getMessage(detail);
			return message; 
		} else if ( e instanceof MaximoSQLException ) {
			// Convert SQL to a message as well.
			MaximoSQLException mxe = (MaximoSQLException) e;
			String message = getMessageWithDefault( mxe.getErrorGroup(), mxe.getErrorKey(), mxe.getDefaultMessage(), mxe.getParameters());
			Throwable detail = mxe.getCause();
			if (detail!=null)  message = message + ";\n" + getMessage(detail);
			return message; 
			
		}
		// Any other throwable gives its own getMessage(), which may be null.
		return e.getMessage();
	}

	public Level getLevel(MXException mxe) {
		// Called only for its side effect of loading the message, which fills the errors and
		// warnings sets. A key that is not found or fails to load reports INFO.
		getMsgIfAvailable(mxe.getErrorGroup(), mxe.getErrorKey());
		DoubleUcaseKey key =new DoubleUcaseKey(mxe.getErrorGroup(),mxe.getErrorKey());
		if (errors.contains(key)) return Level.ERROR;
		if (warnings.contains(key)) return Level.WARN;
		return Level.INFO;
	}

}
