package com.ibm.tivoli.oslc;

public class InvalidRDFPathException
	extends Exception
{
    private String rdfPath = null;

	/**
	 * RDFPathEvaluator throws this for a link path it cannot parse or follow. The path stays
	 * available to the caller.
	 */
	public InvalidRDFPathException(String rdfPath)
	{
		super("Invalid RDF path " + rdfPath);
        this.rdfPath = rdfPath;
	}
    
    public String getRDFPath() {
        return rdfPath;
    }
}
