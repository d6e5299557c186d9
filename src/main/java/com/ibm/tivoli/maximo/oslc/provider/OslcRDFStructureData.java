/*
 * Presents a single RDF resource as the integration framework's structure data for one message.
 * The constructor hands the resource to the superclass, and breakData records it as the primary
 * object and builds the current object. The message type then decides the patch flag and the
 * action. Size is fixed at one and getStructureObject always returns this object. Byte output
 * comes from serialising the primary resource's whole Jena model. Most XML, XPath and
 * multi-structure navigation methods throw rdfnotsupported, as checked MXApplicationExceptions or
 * as RuntimeExceptions wrapping an MXSystemException message.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.tivoli.oslc.RDFUtil;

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

public class OslcRDFStructureData extends OslcRDFStructureObject {
	private Resource    primaryRDFObject;  
	private Resource rdfData;
	private OslcRDFStructureObject       currentRDFObject;  
	private String    action = null;

	public OslcRDFStructureData(Resource data, String mosName, String path, UserInfo userInfo, String messageType)
			throws MXException { 
		super(data, mosName, path, messageType, userInfo);
		this.rdfData = data;   	
		// break out one single StructureObject.
		breakData();
		// messageType must not be null, since equals is called on it. Only "Patch" sets the patch
		// flag; "Merge" and all other types clear it.
		if (messageType.equals("Patch"))
			this.setIsPatch(true);
		else
			this.setIsPatch(false);
		
		// Only "Merge" sets an action; for any other type the action stays null, so isActionNull
		// returns true.
		if (messageType.equals("Merge"))
			setAction("Change");

	}

	/**
	 * The constructor always calls breakData, so this data is reported as already broken.
	 */
	public boolean isBroken() {
		return true;
	}
	
	 public void addObjectStructure() throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 }
	 
	 public boolean moveToNextObjectStructure() throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 }	 
	 
	 public boolean moveToPrevObjectStructure() throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 }
	 
	 public void moveToFirstObjectStruture() throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 } 
	 
	 
	 
	 public void removeCurrentObjectStructure() throws MXException {
		throw new MXApplicationException("iface", "rdfnotsupported"); 
	 }
	 
	
    public void removeChildrenFromPrimaryObject() throws RemoteException, MXException {
    	throw new MXApplicationException("iface", "rdfnotsupported"); 
	 }
	 
	 
	public Document getData() {
		return null;
	}
	 
	public boolean hasDocument()   {
		return false;
	}

	/**
	 * Re-serialises the model on every call. If there is no primary resource or serialisation
	 * fails, the error is logged and the inherited byteData is returned instead.
	 */
	public byte[] getDataAsBytes() {		
		if (primaryRDFObject != null) {
			try {
				return RDFUtil.modelToBytes(primaryRDFObject.getModel()); 
			}catch (Exception me) {				
				if (integrationLogger.isErrorEnabled()) {
					integrationLogger.error(me.getMessage(), me);
				}				
			}	
		}
		return byteData;	
	}
	
	/**
	 * The first successful serialisation is stored in byteData and returned from then on. Later
	 * changes to the model are not reflected here, unlike getDataAsBytes.
	 */
	public byte[] getOriginalByteData() {		
		if (this.byteData != null)
			return this.byteData;
		else {
			if (primaryRDFObject != null) {
				try {
					this.byteData = RDFUtil.modelToBytes(primaryRDFObject.getModel()); 
				}catch (Exception me) {				
					if (integrationLogger.isErrorEnabled()) {
						integrationLogger.error(me.getMessage(), me);
					}				
				}	
			}
			return this.byteData;
		}
	}
 
	public Object clone() {
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	} 


	 /**
	  * The primary resource is taken from rdfData only the first time. Later calls keep that
	  * primary but rebuild the current object from rdfData with the current path and message type.
	  */
	 public void breakData() throws MXException {

		 if (primaryRDFObject == null)
			 primaryRDFObject = rdfData;

		 currentRDFObject = new OslcRDFStructureObject(rdfData, this.osName, this.objectPath ,this.messageType, this.userInfo);
		 primaryObjectName = this.objectPath;		
	 } 

	 public void breakObjectStructure() throws MXException {
		 return;
	 } 
	
	 public StructureObject setMicData(Element data) {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 
	
	 public void createChildrenData(String name, boolean setasCurrent)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 
	
	 public boolean   setParentAsCurrent()  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 
	
	
	 /**
	  * The single element is the raw Jena Resource, not a structure object.
	  */
	 public List getPrimaryObjectList()  {
		 ArrayList<Resource> objectList = new ArrayList<Resource>();
		 objectList.add(primaryRDFObject);		 
		 return objectList;
	 } 

	 public List getHierarchyObjectList()  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 	
	
	 public int getSize() {
		 return 1;
	 } 



	 public boolean isMultiObjectStructure() {  
		 return false;
	 } 



	 public String getPrimaryObjectName() {
		 return primaryObjectName;
	 } 
 

	 /**
	  * RemoteException from reading BASELANGUAGE is rethrown as system/unknownobject.
	  */
	 public String getLanguage() throws MXException {
		 try {
			 return MicUtil.getMaxVar("BASELANGUAGE");
		 } catch (RemoteException re) {
			 throw new MXApplicationException("system", "unknownobject", re);
		 }
	 } 



	 /**
	  * Falls back to the base language only when there is no user; the user's language code is
	  * returned as is.
	  */
	 public String getTransLanguage() throws MXException {
		 if (userInfo != null) {
			 return userInfo.getLangCode();
		 } 
		 return getLanguage();
	 } 
 

	 public Element getPrimaryObject()  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 
 
	 public Object getPrimaryObjectAsObject() throws MXException  {
		 return new OslcRDFStructureObject(primaryRDFObject, this.osName, this.objectPath ,this.messageType, this.userInfo);
	 }
	 
	 
	 /**
	  * pos is ignored because there is only one object.
	  */
	 public StructureObject getStructureObject(int pos) {
		 return this;
	 } 
	 
	 public String getAction()  {  
		 return action;
	 }


	 /**
	  * An action that is empty or only whitespace counts as null.
	  */
	 public boolean isActionNull() {
		 if((getAction() == null) || (getAction().trim().length() == 0)) {
			 return true;
		 } 
		 return false;
	 } 

	 public String getMessageID() {
		 return ""; //$NON-NLS-1$
	 } 

	 public void removeCurrentData() { 
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 

	 public void setPrimaryObject(Element h)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 

	 public void setPrimaryObject(String name)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 

	 /**
	  * The position is stored but getStructureObject ignores it.
	  */
	 public void setCurrentPosition(int pos)  {
		 currentPosition = pos;
	 } 



	 public int getCurrentPosition()  {
		 return currentPosition;
	 } 




	 public String getRootName()   {
		 return osName;
	 } 
 
	 public void setAction(String action)  {
		 this.action = action;
	 } 



	 public void setActionNull() {
		 action = null;
	 } 


	 public void setChildrenData(List<Element> l)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 

	 public StructureObject setAsCurrent(Element data)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 

	 /**
	  * data must be an OslcRDFStructureObject, or the cast throws ClassCastException. Its path and
	  * message type are copied into this object, so later setAsCurrent() and breakData calls use
	  * them. The structure name and user stay this object's own.
	  */
	 public StructureObject setAsCurrent(Object data)  {
		 OslcRDFStructureObject obj = (OslcRDFStructureObject)data;		
		 currentRDFObject = new OslcRDFStructureObject(obj.getCurrentRDFData(),this.osName, obj.getObjectPath() ,obj.messageType, this.userInfo);
		 this.objectPath = obj.getObjectPath();
		 this.messageType = obj.messageType;
		 return currentRDFObject;
	 } 

	 public void setAsCurrent(List data, int i)  {
		 throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	 } 


	 /**
	  * Resets the current object to the primary resource, using the path and message type last
	  * set, possibly by setAsCurrent(Object).
	  */
	 public StructureObject setAsCurrent() {
		 currentRDFObject = new OslcRDFStructureObject(primaryRDFObject,this.osName, this.objectPath ,this.messageType, this.userInfo);
		 return currentRDFObject;
	 } 


	 public StructureObject setAsCurrent(String xPathExpression) throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 } 


	 public StructureObject getStructureObject(String xPathExpression)	throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 } 


	   public String getXPathData(String xPathExpression) throws MXException { 
		   throw new MXApplicationException("iface", "rdfnotsupported"); 
	   }


	 public List getStructureObjectList(String xPathExpression)	throws MXException {
		 throw new MXApplicationException("iface", "rdfnotsupported"); 
	 } 

	 public void setMessageID(String id) {}


	 public String getBuild() {
		 return null;
	 } 


	 public StructureObject getCurrentObject() { 
		 return currentRDFObject;
	 } 

	 public String getCurrentAction()  { 
		 return "";
	 } 


	 /**
	  * Without a resource, the inherited bytes are decoded with the platform default charset.
	  */
	 public String toString() {
		 if (rdfData == null)
			 return new String(this.byteData);
		 else
 			return rdfData.toString();
	 }


}
