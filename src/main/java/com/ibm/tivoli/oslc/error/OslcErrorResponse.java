/*
 * Builds an OSLC error document as a JSON object from a status code, message and reason code, plus
 * optional extended details. The constructors chain from three up to seven arguments, and each one
 * sets its fields through the setters. The link, relation and size-hint setters also record their
 * values in a shared extendedjson object. toJsonError then nests the core fields, an optional user
 * link and any extended details under a single "oslc:Error" key.
 */
package com.ibm.tivoli.oslc.error;

import com.ibm.json.java.JSONObject;

public class OslcErrorResponse 
  implements OslcErrorResponsesSpecification {
  
  /**
   * These fields share names with the interface constants. Inside this class the field names
   * shadow the constants, so the constants must be qualified with the interface name to get the
   * JSON key strings instead of the field values.
   */
  private String statusCode;
  private String message;
  private String localResource;
  private String rel;
  private String hintWidth;
  private String hintHeight;

  private String  reasonCode;
  /**
   * Collects oslc:moreInfo, oslc:rel and the size hints as the setters run. It stays empty unless
   * a setter receives a non-empty value.
   */
  private JSONObject extendedjson = new JSONObject();
  // user defined
  private String changePassURI;
  
  public OslcErrorResponse(String statusCode, 
                           String message, 
                           String reasonCode) {
    setStatusCode(statusCode);
    setMessage(message);
    this.reasonCode = reasonCode;
  }
  
  public OslcErrorResponse(String statusCode, 
                           String message, 
                           String reasonCode,
                           String localResource) {
    this(statusCode, message, reasonCode);
    setLocalResource(localResource);
  }  
  
  public OslcErrorResponse(String statusCode, 
                           String message, 
                           String reasonCode,
                           String localResource,
                           String rel) {
    this(statusCode, message, reasonCode, localResource);
    setRel(rel);
  }
  
  public OslcErrorResponse(String statusCode, 
                           String message, 
                           String reasonCode,
                           String localResource,
                           String rel,
                           String hintWidth,
                           String hintHeight) {
    this(statusCode, message, reasonCode, localResource, rel);
    setHintWidth(hintWidth);
    setHintHeight(hintHeight);
  }
  
  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }
  
  /**
   * The result looks like {"oslc:Error": {"oslc:statusCode": ..., "oslc:message": ...,
   * "spi:reasonCode": ..., "oslc:extendedError": {"oslc:rel": ...}}}. The extendedError part
   * appears only when an extended detail was set.
   */
  public JSONObject toJsonError() {
    JSONObject jsonError = new JSONObject();
    JSONObject json = new JSONObject();
    
    json.put(OslcErrorResponsesSpecification.statusCode, 
      getStatusCode());
    
    json.put(OslcErrorResponsesSpecification.message, 
      getMessage());
    
    json.put("spi:reasonCode", 
      reasonCode);
    
    // The spi:user entry appears only after setChangePassURI has been given a non-null value. No
    // constructor sets it.
    if ( changePassURI != null ) {
      JSONObject jsonRDF = new JSONObject();
      jsonRDF.put(OslcErrorResponsesSpecification.rdfResource, changePassURI);
      json.put("spi:user", jsonRDF);
    }
    
    // getExtendedError returns null while nothing was recorded, so the key is left out entirely
    // rather than holding an empty object.
    if (getExtendedError() != null) {
      json.put(OslcErrorResponsesSpecification.extendedError, 
        getExtendedError());
    }
    
    jsonError.put("oslc:Error", json);
    
    return jsonError;
  }
  
  /**
   * Returns the live extendedjson object, not a copy, so any changes made through it show up in
   * later toJsonError output.
   */
  public JSONObject getExtendedError() {
    if (extendedjson.size() > 0)  return extendedjson;
    
    return null;
  }
  
  public String getStatusCode() {
    return statusCode;
  }
  
  public void setMessage(String message) {
    this.message = message;
  }
  
  public String getMessage() {
    return message;
  }
  
  public void setLocalResource(String localResource) {
    // Null or empty input leaves extendedjson untouched. A later call with null therefore does not
    // remove a link added earlier, although the getter then returns null.
    if (localResource != null && !localResource.equals("")) {
      JSONObject jsonRDF = new JSONObject();
      jsonRDF.put(OslcErrorResponsesSpecification.rdfResource, 
        localResource);
      extendedjson.put(OslcErrorResponsesSpecification.moreInfo, 
        jsonRDF);
    }
    
    this.localResource = localResource;
  }
  
  public String getLocalResource() {
    return localResource;
  }
  
  public void setRel(String rel) {
    if (rel != null && !rel.equals("")) {
      extendedjson.put(OslcErrorResponsesSpecification.rel, rel);
    }
    
    this.rel = rel;
  }
  
  public String getRel() {
    return rel;    
  }
  
  public void setHintWidth(String hintWidth) {
    if (hintWidth != null && !hintWidth.equals("")) {
      extendedjson.put(OslcErrorResponsesSpecification.hintWidth, hintWidth);
    }
    
    this.hintWidth = hintWidth;
  }
  
  public String getHintWidth() {
    return hintWidth;
  }
  
  public void setHintHeight(String hintHeight) {
    if (hintHeight != null && !hintHeight.equals("")) {
      extendedjson.put(OslcErrorResponsesSpecification.hintHeight, hintHeight);
    }
    
    this.hintHeight = hintHeight;
  }
  
  public String getHintHeight() {
    return hintHeight;
  }
  
  public void setChangePassURI(String chgPassURI) {
    this.changePassURI = chgPassURI;
  }
}
