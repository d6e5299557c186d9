package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BusResource implements Serializable{

	protected String uri;
	protected Map<String,Object> properties = new LinkedHashMap<String,Object>();
	
	public boolean isStructured(){
		return true;
	}
	
	public BusResource(String uri){
		this.uri = uri;
	}
	
	public BusResource() {
	}
	
	/**
	 * A resource built with the no-argument constructor has no URI and so is not a URI node.
	 */
	public boolean isURINode(){
		return (uri == null ? false : true);
	}
	
	public String getURI(){
		return uri;
	}
	
	public void setProperty(String name, Object value){
		properties.put(name, value);
	}
	
	public Object getProperty(String name){
		return properties.get(name);
	}
	
	public Map<String,Object>getProperties(){
		return properties;
	}
	
	public String toPropertiesString(){
		StringBuffer sb = new StringBuffer();
		// Each name is followed by a comma, giving a,b, for properties a and b.
		for (String s : properties.keySet()){
			sb.append(s+","); 
		}
		return sb.toString();
	}
	
}
