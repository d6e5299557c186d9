package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.util.ArrayList;
import java.util.List;

public class BusResourceCollection extends BusResource {

	private List<BusResource> list = new ArrayList<BusResource>();
	private String nextPageURI = null;
	/**
	 * Stays -1 until setTotalCount is called; nextPageURI likewise stays null unless set.
	 */
	private int totalCount = -1;
	
	public BusResourceCollection (String uri) {
		super(uri);
	}
	
	public BusResourceCollection () {
		super();
	}
	
	public void addResource(BusResource res) {
		list.add(res);
	} 
	
	/**
	 * Returns the live list, so changes made through it affect the collection.
	 */
	public List<BusResource> getMembers() {
		return list;
	}
	
	public void setNextPageURI(String uri) {
		nextPageURI = uri;
	}
	
	public String getNextPageURI(){
		return nextPageURI;
	}
	
	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}
	
	public int getTotalCount(){
		return totalCount;
	}
	
	
}
