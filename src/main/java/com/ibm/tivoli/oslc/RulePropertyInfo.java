package com.ibm.tivoli.oslc;

import java.util.Map;

/**
 * This class extends PropertyInfo and also contains the meta data
 * of an identification rule property.
 */
public class RulePropertyInfo extends PropertyInfo
{
  /**
   * Predicate URI to value (a URI or a literal string) for a rule property. It excludes
   * oslc:propertyDefinition and rdf:type, and is null until set.
   */
  private Map<String, String> mdMap = null;
  
  public RulePropertyInfo(PropertyInfo propInfo)
  {
    super(propInfo);
  }
  
  public void setMetaData(Map<String, String> mdMap)
  {
    this.mdMap = mdMap;
  }
 
  public Map<String, String> getMetaData()
  {
    return mdMap;
  }
}
