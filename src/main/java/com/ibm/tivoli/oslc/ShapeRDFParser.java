/*
 * Reads a resource shape from RDF and exposes its property definitions and its identification
 * rules, ordered by priority. A constructor finds the shape resource: it is passed in directly,
 * looked up by type URI, or taken as the first subject that has oslc:property. loadShape then
 * fills the properties map before it loads the rules, because each rule property is looked up in
 * that map by its propertyDefinition URI. Each rule property becomes a RulePropertyInfo that
 * copies its PropertyInfo and carries the rule property's other statements as metadata. When no
 * shape resource is found, both collections stay empty.
 */
package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShapeRDFParser
{
  private Resource shapeResource = null;
  /**
   * Keyed by the full propertyDefinition URI.
   */
  private Map<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>();
  /**
   * Each inner list holds the properties of one identification rule; the outer list is in
   * ascending priority.
   */
  private List<List<RulePropertyInfo>> sortedIdRules = new ArrayList<List<RulePropertyInfo>>();
  
  public ShapeRDFParser(byte[] rdfDoc, String typeURI) throws InvalidRulePropertyException
  {
    this(RDFUtil.bytesToModel(rdfDoc), typeURI);
  }
  public ShapeRDFParser(Model shapeModel, String typeURI) throws InvalidRulePropertyException
  {
    this(shapeModel.getResource(typeURI));
  }
  
  public ShapeRDFParser(byte[] rdfDoc) throws InvalidRulePropertyException
  {
    this(RDFUtil.bytesToModel(rdfDoc));
  }
  
  public ShapeRDFParser(Model shapeModel) throws InvalidRulePropertyException
  {
    // Only one subject with oslc:property is used, even if the model holds several shapes.
    ResIterator resItr = shapeModel.listResourcesWithProperty(new PropertyImpl(Constants.OSLC_NS.getURI(), "property"));
    if(resItr.hasNext())
    {
      shapeResource = resItr.nextResource();
    }
    loadShape();
  }
  
  public ShapeRDFParser(Resource shape) throws InvalidRulePropertyException
  {
    this.shapeResource = shape;
    loadShape();
  }
  
  private void loadShape() throws InvalidRulePropertyException
  {
    if(shapeResource == null)
    {
      return;
    }
    // Properties must be loaded first so that the rule loading can find every referenced
    // definition.
    loadAllProperties(shapeResource);
    loadIdentificationRules(shapeResource);
  }
  
  public Map<String, PropertyInfo> getProperties()
  {
    return properties;
  }
  
  public PropertyInfo getProperty(String uri)
  {
    return properties.get(uri);
  }
  
  /**
   * @return The sorted set of identification rules.
   * The rules are sorted by their priority values in ascending order.
   * Each element in the array is a list of rules that represent
   * an identification rule. And a rule is represented by a RulePropertyInfo.
   */
  public List<List<RulePropertyInfo>> getIdentificationRules()
  {
    return sortedIdRules;
  }
  
  private void loadIdentificationRules(Resource shapeResource) throws InvalidRulePropertyException
  {
    StmtIterator sIter = shapeResource.listProperties(new PropertyImpl(Constants.RR_NS.getURI(), "identificationRule"));
    if (sIter != null)
    {
      final List<String> priorityList = new ArrayList<String>();
      List<List<RulePropertyInfo>> ruleList = new ArrayList<List<RulePropertyInfo>>();
      while(sIter.hasNext())
      {
        Statement s = sIter.nextStatement();
        Resource idRuleResource = s.getResource();
        Statement priorityStmt = idRuleResource.getProperty(new PropertyImpl(Constants.RR_NS.getURI(), "priority"));
        // The priority is kept as a string and parsed as an integer only during sorting, so a
        // value that is not an integer makes Integer.valueOf throw NumberFormatException there.
        String priority = priorityStmt.getString();
        StmtIterator rulePropertyStmts = idRuleResource.listProperties(new PropertyImpl(Constants.RR_NS.getURI(), "ruleProperty"));
        List<RulePropertyInfo> ruleProps = new ArrayList<RulePropertyInfo>();
        while(rulePropertyStmts.hasNext())
        {
          Statement rulePropStmt = rulePropertyStmts.nextStatement();
          Resource rulesPropertyRes = rulePropStmt.getResource();
          Statement propDefStmt = rulesPropertyRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(), "propertyDefinition"));
          String propDefURI = propDefStmt.getResource().getURI();
          PropertyInfo pi = getProperty(propDefURI);
          // A rule that references a property definition not declared through oslc:property is
          // rejected, with that URI in the exception.
          if(pi == null)
          {
            throw new InvalidRulePropertyException(propDefURI);
          }
          RulePropertyInfo rpi = new RulePropertyInfo(pi);
          ruleProps.add(rpi);
          StmtIterator propItr = rulesPropertyRes.listProperties();
          Map<String, String> mdMap = new HashMap<String, String>();
          // The map is attached before it is filled, so the loop below fills the metadata through
          // this shared reference.
          rpi.setMetaData(mdMap);
          while(propItr.hasNext())
          {
            Statement stmt = propItr.nextStatement();
            String propUri = stmt.getPredicate().getURI();
            // oslc:propertyDefinition and rdf:type are left out of the metadata. Every other
            // predicate is stored under its full URI; blank-node objects are skipped, and a
            // repeated predicate keeps the last value seen.
            if((Constants.OSLC_NS.getURI() + "propertyDefinition").equals(propUri) ||
               (Constants.RDF_NS.getURI() + "type").equals(propUri))
            {
              continue;
            }
            String val = null;
            if(stmt.getObject().isURIResource())
            {
              val = stmt.getResource().getURI();
              mdMap.put(propUri, val);
            }
            else if(stmt.getObject().isLiteral())
            {
              val = stmt.getString();
              mdMap.put(propUri, val);
            }
          }
        }
        priorityList.add(priority);
        ruleList.add(ruleProps);
      }
      // Rules are ordered by the numeric value of their priorities.
      List<Integer> order = new ArrayList<Integer>();
      for(int i = 0; i < priorityList.size(); i++)
      {
        order.add(i);
      }
      Collections.sort(order, new Comparator<Integer>()
      {
        public int compare(Integer a, Integer b)
        {
          return Integer.valueOf(priorityList.get(a)).compareTo(Integer.valueOf(priorityList.get(b)));
        }
      });
      for(Integer i : order)
      {
        sortedIdRules.add(ruleList.get(i));
      }
    }
  }
  
  /**
   * This method adds all propertyDefinitions for a resource shape.
   * The property information is stored in a Map keyed on the
   * propertyDefinition's URI.
   * 
   * @param shapeResource the resource shape whose properties are loaded.
   */
  private void loadAllProperties(Resource shapeResource)
  {
    StmtIterator sIter = shapeResource.listProperties(new PropertyImpl(Constants.OSLC_NS.getURI(), "property"));
    while(sIter.hasNext())
    {
      Statement s = sIter.nextStatement();
      Resource propRes = s.getResource();
      Statement propDefStmt = propRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(), "propertyDefinition"));      
      String propDefURI = propDefStmt.getResource().getURI();
      Statement titleStmt = propRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(), "title"));
      // A property without dcterms:title gets an empty title instead of null.
      String title = "";
      if(titleStmt != null)
      {
        title = titleStmt.getString();
      }
      Statement valTypeStmt = propRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(), "valueType"));
      String valTypeURI = valTypeStmt.getResource().getURI();
      // uriAsQName splits at the last '#' or '/', whichever comes later, so a URI ending in
      // "ns#name" gets a namespace up to and including '#' and the local part "name".
      PropertyInfo pi = new PropertyInfo(title ,RDFUtil.uriAsQName(propDefURI) , valTypeURI);
      properties.put(propDefURI, pi);
    }
  }
}
