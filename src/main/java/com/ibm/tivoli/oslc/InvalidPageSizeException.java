package com.ibm.tivoli.oslc;

public class InvalidPageSizeException
	extends Exception
{
    private int pageSize = 0;

	/**
	 * OslcQuery throws this when oslc.pageSize is zero or negative. The rejected value stays
	 * available to the caller.
	 */
	public InvalidPageSizeException(int pageSize)
	{
		super("Invalid page size " + pageSize);
        this.pageSize = pageSize;
	}
    
    public int getRequestedPageSize() {
        return pageSize;
    }
}
