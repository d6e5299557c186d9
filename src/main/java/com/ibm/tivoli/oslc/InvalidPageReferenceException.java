/*
 * Checked exception holding the rejected page number, which also appears in its message.
 */
package com.ibm.tivoli.oslc;

public class InvalidPageReferenceException
	extends Exception
{
    private int pageNum = 0;

	public InvalidPageReferenceException(int pageNum)
	{
		super("Invalid page reference " + pageNum);
        this.pageNum = pageNum;
	}
    
    public int getReferencedPage() {
        return pageNum;
    }
}
