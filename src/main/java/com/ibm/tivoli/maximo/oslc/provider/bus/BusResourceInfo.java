package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BusResourceInfo {

	/**
	 * Child definitions keyed by context; adding a second child with the same context replaces the
	 * first.
	 */
	private Map<String,BusResourceInfo> mapRes = new HashMap<String,BusResourceInfo>();
	private BusResourceInfo parent;
	private String context;
	private String parentContext;
	private String className; 
	private boolean collection;
	private String propertyName;
	private boolean script = false;
	private String scriptName = null;
	private String optionName = null;

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	
	public void addLinkedResource(BusResourceInfo busResInfo){
		mapRes.put(busResInfo.getContext(), busResInfo);
	}

	public String getScriptName() {
		return scriptName;
	}

	public Map<String,BusResourceInfo> getLinkedResources(){
		return mapRes;
	}
	
	public ResourceHandler getResourceHandler(String contextURI) throws MXException {
		try {
			// The script flag is set only by setClassName, when the class name has the script:
			// prefix.
			if (script) {
				return new BaseResourceHandler(this,contextURI);
			} else {
				// instantiate the configured handler class reflectively
				Class resHClazz = Class.forName(className);
				// The handler class must have a public constructor taking a BusResourceInfo and a
				// String; any failure to load or build it is rethrown as busres/invalidclass.
				Constructor cons = resHClazz.getConstructor(BusResourceInfo.class,String.class);
				return (ResourceHandler)cons.newInstance(this,contextURI);
			}
		} catch (Exception e) {
			throw new MXApplicationException("busres", "invalidclass", e);
		}
	}
	
	public BusResourceInfo getParent() {
		return parent;
	}

	public void setParent(BusResourceInfo parent) {
		this.parent = parent;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getParentContext() {
		return parentContext;
	}

	public void setParentContext(String parentContext) {
		this.parentContext = parentContext;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
		// A name such as script:foo marks the definition as script-backed, with script name foo.
		if (className.startsWith("script:")){
			script = true;
			scriptName = className.substring("script:".length());
		}
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public void setPropertyName(String propertyName){
		this.propertyName = propertyName;
	}
	
	public String getPropertyName(){
		return propertyName;
	}
	
}
