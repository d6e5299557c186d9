/*
 * Evaluates a property path expression against an RDF model, starting from one root resource, and
 * returns the values the path reaches. The expression is parsed by the OSLC select parser into a
 * chain of nested properties. evaluatePath then follows one property per nesting level, recursing
 * into resource objects and appending leaf values to one shared list. A resource with no
 * statements of its own is fetched through the optional resolver, and each fetched resource is
 * cached by URI in resolvedResources for later steps and later calls.
 */
package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class RDFPathEvaluator
{
  private Resource rootResource = null;
  private Map<String, String> prefixNSMap = null;
  /**
   * Holds the expression from the latest getRsolvedObjects call; evaluatePath uses it only to
   * build the InvalidRDFPathException message.
   */
  private String linkPathExp = null;
  /**
   * This attribute is used to resolve resources
   * just based on their URI.
   *
   * When a ResourceURIResolver is set, the method ResourceURIResolver.resolve()
   * will be called and a Resource object will be returned.
   */
  private ResourceURIResolver uriResolver = null;
  private Model model = null;
  /**
   * When true, URI resources at the end of a path are returned as their URI strings; blank nodes
   * are still returned as Resource objects.
   */
  private boolean resourceAsURI = false;
  /**
   * Keyed by resource URI and never cleared, so a URI fetched once is reused by every later step
   * and every later call on this evaluator.
   */
  Map<String, Resource> resolvedResources = new HashMap<String, Resource>();
  private Logger logger = null;
  
  public RDFPathEvaluator(byte[] resourceBytes, String resourceURI, Map<String, String> prefixNSMap, ResourceURIResolver uriResolver, boolean resourceAsURI)
  {
    this(RDFUtil.bytesToModel(resourceBytes), resourceURI, prefixNSMap, uriResolver, resourceAsURI);
  }
  
  public RDFPathEvaluator(Model model, String resourceURI, Map<String, String> prefixNSMap, ResourceURIResolver uriResolver, boolean resourceAsURI)
  {
    this.uriResolver = uriResolver;
    this.prefixNSMap = prefixNSMap;
    this.model = model;
    this.resourceAsURI = resourceAsURI;
    //For now, there is only a single Resource returned.
    this.rootResource = model.getResource(resourceURI);
  }
  
  public void setLogger(Logger logger)
  {
    this.logger = logger;
  }
  
  /**
   * Returns null for a null expression, and otherwise a list that is empty when nothing matches.
   * Literal values are added as strings. For "dcterms:creator{foaf:name}", each creator object of
   * the root is visited and each of its names is added.
   */
  public List<Object> getRsolvedObjects(String linkPathExp) throws InvalidRDFPathException
  {
    // Leveraging the OSLC SELECT expression parser to parse the link path expression.
    if (linkPathExp == null)
    {
      return null;
    }
    this.linkPathExp = linkPathExp;
    // The expression is wrapped as the only oslc.select value so OslcQuery can parse it; a select
    // syntax error becomes InvalidRDFPathException.
    Map<String, String[]> map = new HashMap<String, String[]>();
    String[] selectArray = {linkPathExp};
    map.put("oslc.select", selectArray);
    IOslcProperty parsedPath = null;
    OslcQuery oq = null;
    try
    {
      oq = new OslcQuery(map);
    }
    catch (ParseException e)
    {
      throw new InvalidRDFPathException(linkPathExp);
    }
    catch (com.ibm.oslc.query.parser.searchTerms.ParseException e)
    {
      log(e);
    }
    catch (com.ibm.oslc.query.parser.where.ParseException e)
    {
      log(e);
    }
    catch (com.ibm.oslc.query.parser.orderBy.ParseException e)
    {
      log(e);
    }
    catch (InvalidPageSizeException e)
    {
      log(e);
    }
    catch (InvalidPageReferenceException e)
    {
      log(e);
    }
    List<IOslcProperty> parsedLinkPath = oq.getOslcSelect();
    
    //For now, assume there is only one parsed property.
    parsedPath = parsedLinkPath.get(0);
    List<Object> list = new ArrayList<Object>();
    evaluatePath(parsedPath, rootResource, list);
    return list;
  }
  
  private void evaluatePath(IOslcProperty parsedPath, Resource resource, List<Object> valueSet) throws InvalidRDFPathException
  {
    if (resource == null)
    {
      return;
    }
    
    String identifier = parsedPath.getIdentifierWildcard();
    this.log("identifier=" + identifier);
    // The wildcard "*" yields a null QName and is rejected here. A prefix missing from prefixNSMap
    // is looked up in the model's own prefix mappings.
    QName propQName = RDFUtil.getIdentifierAsQName(identifier, prefixNSMap, model);
    if (propQName == null)
    {
      throw new InvalidRDFPathException(linkPathExp);
    }
    Property pathProp = new PropertyImpl(propQName.getNamespaceURI(), propQName.getLocalPart());
    // A resource counts as unresolved only when it has no statements; without a resolver it is
    // queried as it is and yields nothing.
    if (!isResourceResolved(resource))
    {
      if (uriResolver != null)
      {
        Resource resolvedResource = resolvedResources.get(resource.getURI());
        if (resolvedResource == null)
        {
          resource = uriResolver.resolve(resource);
          resolvedResources.put(resource.getURI(), resource);
        }
        else
        {
          resource = resolvedResource;
        }
      }
    }
    StmtIterator itr = resource.listProperties(pathProp);
    while (itr.hasNext())
    {
      Statement stmt = itr.nextStatement();
      List<IOslcProperty> nestedProps = parsedPath.getNestedProperties();
      // No nested properties means this is the last step of the path, so the object itself is
      // collected.
      if (nestedProps == null || nestedProps.size() <= 0)
      {
        if (stmt.getObject().isResource())
        {
          Resource res = stmt.getResource();
          valueSet.add((resourceAsURI && res.isURIResource())? res.getURI() : res);
        }
        else
        {
          valueSet.add(stmt.getString());
        }
      }
      else
      {
        // A step may branch into only one nested property; "a:b{c:d,e:f}" throws.
        if (nestedProps.size() > 1)
        {
          String[] params = new String [] {linkPathExp};
          throw new InvalidRDFPathException(linkPathExp);
        }
        IOslcProperty cparsedPath = nestedProps.get(0);
        // A literal in the middle of a path is passed on as null, and the null check at the top
        // ends that branch without adding anything.
        evaluatePath(cparsedPath, stmt.getObject().isResource() ? stmt.getResource() : null, valueSet);
      }
    }
  }
  
  /**
   * Returns true if a resource is resolved.
   * 
   * A resource is considered resolved if there is any
   * property associated with it. Otherwise, it is
   * considered unresolved.
   */
  private boolean isResourceResolved(Resource res)
  {
    // Having at least one statement is enough to count as resolved; the property being looked up
    // does not have to be present.
    StmtIterator itr = res.listProperties();
    if (itr.hasNext())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Log a string to the logger.
   */
  private void log(String logText)
  {
    if (this.logger != null)
    {
      logger.log(logText);
    }
  }
  
  /**
   * Log a message to the logger with a stack trace.
   */
  private void log(Throwable t)
  {
    if (this.logger != null)
    {
      logger.log(t);
    }
  }
}
