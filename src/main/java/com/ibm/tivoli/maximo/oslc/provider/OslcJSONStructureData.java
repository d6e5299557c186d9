/*
 * Wraps one JSON payload as structure data for the integration layer and keeps the whole payload
 * as a single primary object instead of splitting it into parts. The constructor stores the
 * payload, calls breakData to fill the primary and current objects, then sets the patch flag and
 * action from the method string. Most XML-based and multi-structure navigation methods raise a
 * "jsonnotsupported" error, while the list and size queries report exactly one object. The
 * serialization methods turn the primary JSON back into bytes, and the setAsCurrent overloads
 * rebuild the current object from the primary JSON or from a given structure object.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureObject;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcJSONStructureData extends OslcJSONStructureObject {
	/**
	 * Filled by breakData from jsonData, and only while still null, so later breakData calls do
	 * not replace it.
	 */
	private JSONObject primaryJSONObject;
	private JSONObject jsonData;
	/**
	 * Replaced by breakData and by the setAsCurrent overloads that return a structure object;
	 * getCurrentObject returns it.
	 */
	private OslcJSONStructureObject currentJSONObject;
	/**
	 * Stays null unless the method is "Merge" (becomes "Change") or "Create" (becomes "Add"), so
	 * for any other method isActionNull returns true.
	 */
	private String action = null;

	public OslcJSONStructureData(JSONObject data, String mosName, String path, UserInfo userInfo, String method) throws MXException {
		super(data, mosName, path, method, userInfo);
		jsonData = data;
		// jsonData must be assigned before this call, because breakData copies it into the primary
		// object.
		breakData();
		// The comparisons are case-sensitive, so "patch" leaves the patch flag false, and a null
		// method throws NullPointerException.
		if (method.equals("Patch")) {
			setIsPatch(true); 
		} else setIsPatch(false);
		if (method.equals("Merge")) {
			setAction("Change");
		} else if (method.equals("Create")) {
			setAction("Add");
		}
	}

	/**
	 * Reports the data as already split, since the constructor always runs breakData.
	 */
	public boolean isBroken() {
		return true;
	}
	
	public void addObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public boolean moveToNextObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public boolean moveToPrevObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public void moveToFirstObjectStruture() throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}
	
	public void removeCurrentObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	@Override
	public void removeChildrenFromPrimaryObject() throws RemoteException, MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public Document getData() {
		return null;
	}

	public boolean hasDocument() {
		return false;
	}

	public byte[] getDataAsBytes() {
		if (primaryJSONObject != null) {
			try {
				// Serializes again on every call, so changes to the primary JSON are included; if
				// serialization fails, the error is logged and the method falls back to byteData.
				return primaryJSONObject.serialize(true).getBytes();
			} catch (Exception me) {
				if (integrationLogger.isErrorEnabled()) {
					integrationLogger.error(me.getMessage(), me);
				}
			}
		}
		return byteData;
	}

	/**
	 * Caches the first serialization in byteData, so later calls return the cached bytes even if
	 * the JSON has changed since then; if serialization fails, byteData stays null and null is
	 * returned.
	 */
	public byte[] getOriginalByteData() {
		if (byteData != null) {
			return byteData;
		}
		if (primaryJSONObject != null) {
			try {
				byteData = primaryJSONObject.serialize(true).getBytes();
			} catch (Exception me) {
				if (integrationLogger.isErrorEnabled()) {
					integrationLogger.error(me.getMessage(), me);
				}
			}
		}
		return byteData;
	}
	
	public Object clone() {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	public void breakData() throws MXException {
		if (primaryJSONObject == null) {
			primaryJSONObject = jsonData;
		}
		currentJSONObject = new OslcJSONStructureObject(jsonData, osName, objectPath, messageType, userInfo);
		primaryObjectName = objectPath;
	}
	
	public void breakObjectStructure() throws MXException {
		// JSON data is not split into separate structure parts
	}
	
	public StructureObject setMicData(Element data) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public void createChildrenData(String objectPath, boolean isObjectStructure) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public boolean setParentAsCurrent() {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public List getPrimaryObjectList() {
		// The list always holds one element, and that element is null when no primary JSON object
		// was set.
		ArrayList<JSONObject> objectList = new ArrayList();
		objectList.add(primaryJSONObject);
		return objectList;
	}

	public List getHierarchyObjectList() {
		return getPrimaryObjectList();
	}

	public int getSize() {
		// Matches the single-element list from getPrimaryObjectList.
		return 1;
	}

	public boolean isMultiObjectStructure() {
		return false;
	}

	public String getPrimaryObjectName() {
		return this.primaryObjectName;
	}

	public String getLanguage() throws MXException {
		String lang = null;

		try {
			// Reads the BASELANGUAGE system variable; a RemoteException is wrapped as an
			// application exception.
			lang = MicUtil.getMaxVar("BASELANGUAGE");
		} catch (RemoteException re) {
			throw new MXApplicationException("system", "unknownobject", re);
		}
		return lang;
	}

	public String getTransLanguage() throws MXException {
		// The translation language is always the base language.
		return getLanguage();
	}

	public Element getPrimaryObject() {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	public Object getPrimaryObjectAsObject() throws MXException {
		// Builds a new wrapper on each call, so two calls never return the same instance.
		return new OslcJSONStructureObject(primaryJSONObject, osName, objectPath, messageType, userInfo);
	}

	/**
	 * Ignores pos, because this data holds only one structure.
	 */
	public StructureObject getStructureObject(int pos) {
		return this;
	}

	public String getAction() {
		return action;
	}

	public boolean isActionNull() {
		// A blank or whitespace-only action also counts as null, for example "  ".
		if (getAction() == null || getAction().trim().length() == 0)  {
			return true;
		} else return false;
	}

	public String getMessageID() {
		return "";
	}

	public void removeCurrentData() {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public void setPrimaryObject(Element h) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	public void setPrimaryObject(String objectPath) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public void setCurrentPosition(int pos) {
		this.currentPosition = pos;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}

	public String getRootName() {
		return this.osName;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionNull() {
		this.action = null;
	}

	public void setChildrenData(List<Element> l) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public StructureObject setAsCurrent(Element currentRootObject) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}
	
	public StructureObject setAsCurrent(Object currentRootObject) {
		// A ClassCastException is thrown if the argument is not an OslcJSONStructureObject. The
		// new object takes its JSON, path and message type from the argument, but its structure
		// name and user from this instance.
		OslcJSONStructureObject obj = (OslcJSONStructureObject)currentRootObject;
		currentJSONObject = new OslcJSONStructureObject(obj.getCurrentJSONData(), osName, obj.getObjectPath(), obj.messageType, userInfo);
		return currentJSONObject;
	}

	public void setAsCurrent(List List, int i) {
		throw new RuntimeException(new MXSystemException("iface", "jsonnotsupported").getMessage());
	}

	public StructureObject setAsCurrent() {
		// Resets the current object to the primary JSON at this instance's own object path.
		currentJSONObject = new OslcJSONStructureObject(primaryJSONObject, osName, objectPath, messageType, userInfo);
		return currentJSONObject;
	}

	public StructureObject setAsCurrent(String xPathExpression) throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public StructureObject getStructureObject(String xPathExpression) throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public String getXPathData(String xPathExpression) throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public List getStructureObjectList(String xPathExpression) throws MXException {
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public void setMessageID(String val) {
		// The message ID is ignored for JSON data
	}

	public String getBuild() {
		return null;
	}

	public StructureObject getCurrentObject() {
		return currentJSONObject;
	}

	public String getCurrentAction() {
		return "";
	}

	public String toString() {
		// Prefers the JSON text; if serialization throws, the stack trace is printed and null is
		// returned. Without JSON, the bytes are decoded with the default charset, which throws
		// NullPointerException if byteData is also null.
		if (jsonData != null) {
			try {
				return jsonData.serialize(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else return new String(byteData);
		return null;
	}


}
