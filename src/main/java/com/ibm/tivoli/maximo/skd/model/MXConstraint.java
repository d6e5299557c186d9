/*
 * Gantt constraint between two activities that records changed properties in a map stored under
 * "_MODIFIED" and sets a modified flag, like MXActivity but without time-bound tracking.
 * setProperty records a change only when the property already held a non-null value that differs
 * from the new one, and getModifiedProperties lists the recorded keys. The value hash read by
 * getSKDPropertyValue is created lazily but never filled by setProperty. Its entries exist only if
 * a caller puts them into the map returned by getValueHash. The nested Factory builds a constraint
 * from two activities and a type.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Constraint for Maximo.
 */
public class MXConstraint extends IlvGeneralConstraint implements
		IMXGanttCommonConstant, Serializable {

	public static final String PROPERTY_FROMACTIVITY = "fromActivity";
	public static final String PROPERTY_TOACTIVITY = "toActivity";
	public static final String PROPERTY_SAVEDCONSTRAINTTYPE = "_SAVEDCONSTRAINTTYPE";
	public static final String PROPERTY_NEWCONSTRAINT = "_NEWCONSTRAINT";
	public static final String PROPERTY_CONSTRAINTCHANGEID = "_CONSTRAINTCHANGEID";
	public static final String PROPERTY_LEADLAGHOURS = "LEADLAGHOURS";
	public static final String PROPERTY_OPERATION = "OPERATION";
	public static final String OPERATION_CONSTRAINTCHANGED = "CONSTRAINTCHANGED";
	public static final String OPERATION_CONSTRAINTREMOVED = "CONSTRAINTREMOVED";
	public static final String OPERATION_CONSTRAINTINSERTED = "CONSTRAINTINSERTED";

	// true if this constraint has been modified
	private boolean modified = false;
	private HashMap<String, SKDPropertyValue> valueHash = null; // セグメントではない

	/**
	 * Constructor.
	 */
	public MXConstraint(IlvActivity fromActivity, IlvActivity toActivity,
			IlvConstraintType type) {
		super(fromActivity, toActivity, type);
	}

	@Override
	public Object setProperty(String property, Object value) {

		// track modified properties

		Object existingValue = super.getProperty(property);

		// First assignments are not recorded. For example, setting LEADLAGHOURS from absent to 2
		// records nothing; setting it next to 4 records LEADLAGHOURS = 4.
		if ((existingValue != null)
				&& ((value == null) || (!value.equals(existingValue)))) {
			HashMap<String, Object> modifiedProperties = (HashMap<String, Object>) super
					.getProperty("_MODIFIED");
			if (modifiedProperties == null) {
				modifiedProperties = new HashMap<String, Object>();
				modifiedProperties.put(property, value);
				// Written through super.setProperty so the change map itself is not tracked as a
				// change.
				super.setProperty("_MODIFIED", modifiedProperties);
			} else {
				modifiedProperties.put(property, value);
			}
			// This class has no setter for the flag, so once set it stays true for the object's
			// life.
			modified = true;
		}

		// Stored after the check so that the comparison above sees the value from before this
		// call.
		return super.setProperty(property, value);
	}

	public Iterator getModifiedProperties() {
		HashMap<String, Object> modifiedProperties = (HashMap<String, Object>) this
				.getProperty("_MODIFIED");
		if (modifiedProperties == null) {
			return new ArrayList<Object>().iterator();
		}
		return modifiedProperties.keySet().iterator();
	}

	public boolean isModified() {
		return modified;
	}

	public String getObjectName() {
		return (String) this.getProperty("_OBJECTNAME");
	}

	/**
	 * Expects "_OBJECTID" to hold a Long. If it is absent the unboxing throws
	 * NullPointerException.
	 */
	public long getObjectId() {
		return ((Long) this.getProperty("_OBJECTID")).longValue();
	}

	public String getApplinkObject(String propertyName) {
		String applinkObject = null;
		HashMap<String, String> map = (HashMap<String, String>) this
				.getProperty("_APPLINKOBJ");
		if (map != null)
			applinkObject = map.get("SKDAPPLINKOBJ");
		return applinkObject;
	}

	/**
	 * Two-level lookup in "_APPLINKAPP", from property name to a map of strings. Returns null when
	 * either level is missing.
	 */
	public HashMap<String, String> getApplinkAppList(String propertyName) {
		HashMap<String, String> apps = null;
		HashMap<String, HashMap<String, String>> map = (HashMap<String, HashMap<String, String>>) this
				.getProperty("_APPLINKAPP");
		if (map != null)
			apps = map.get(propertyName);
		return apps;
	}

	/**
	 * Returns an HashMap containing the Values object that has been set on
	 * this constraint.
	 */
	public HashMap<String, SKDPropertyValue> getValueHash() {
		if (valueHash == null) {
			valueHash = new HashMap<String, SKDPropertyValue>();
		}
		return valueHash;
	}

	/**
	 * Returns the Value object that has been set for the given property name on
	 * this constraint.
	 */
	public SKDPropertyValue getSKDPropertyValue(String propertyName) {
		// Returns null unless a caller has put an entry for this name into the map from
		// getValueHash.
		SKDPropertyValue mv = getValueHash()
				.get(propertyName);
		return mv;
	}

	/** Factory class for producing constraint models. */
	public static class Factory implements MXConstraintFactory {

		/**
		 * Returns a new <code>MXConstraint</code> that holds references to the
		 * given activities, with the given settings.
		 */
		@Override
		public MXConstraint createConstraint(MXActivity fromActivity,
				MXActivity toActivity, IlvConstraintType type) {
			return new MXConstraint(fromActivity, toActivity, type);
		}

	}

}
