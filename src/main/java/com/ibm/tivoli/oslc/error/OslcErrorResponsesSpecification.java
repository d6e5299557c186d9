/*
 * Holds the OSLC and RDF JSON key names used when building error documents. OslcErrorResponse
 * implements this interface so it can read them as constants.
 */
package com.ibm.tivoli.oslc.error;

public interface OslcErrorResponsesSpecification {
  public static final String statusCode = "oslc:statusCode";
  public static final String message = "oslc:message";
  public static final String extendedError = "oslc:extendedError";
  public static final String moreInfo = "oslc:moreInfo";
  public static final String rel = "oslc:rel";
  public static final String hintWidth = "oslc:hintWidth";
  public static final String hintHeight = "oslc:hintHeight";
  public static final String rdfResource = "rdf:resource";
  public static final String error = "oslc:Error";
}
