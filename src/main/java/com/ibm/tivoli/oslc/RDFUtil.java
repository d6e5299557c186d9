package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

/**
 * Static helpers for converting between Jena models and bytes, and for turning URIs and prefixed
 * names into QNames.
 */
public class RDFUtil
{
  /**
   * Converts a resource model to byte array. 
   * 
   * @return the byte[] representation of the resource.
   */
  public static byte[] modelToBytes(Model rdfModel)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    rdfModel.write(out, "RDF/XML-ABBREV");
    return out.toByteArray();
  }

  /**
   * Converts the byte representation of a resource to a resource model.
   * 
   * @param resourceBytes the byte[] representation of the resource.
   * @return Model representation of the resource
   */
  public static Model bytesToModel(byte[] resourceBytes)
  {
    Model oslcModel = ModelFactory.createDefaultModel();
    // The null base URI means relative URIs are not resolved against any base. Jena's read parses
    // RDF/XML by default.
    oslcModel = oslcModel.read(new ByteArrayInputStream(resourceBytes),null);
    return oslcModel;
  }
  
  /**
   * Converts a resource input stream to a resource model.
   * @param inputStream the stream representation of the resource.
   * @return Model representation of the resource
   */
  public static Model streamToModel(InputStream inputStream)
  {    
    Model oslcModel = ModelFactory.createDefaultModel();
    oslcModel = oslcModel.read(inputStream,null);
    return oslcModel;
  }
  
  public static String getResourceType(Resource res)
  {
    // Falls back to the resource's own URI when it has no rdf:type statement.
    Statement stmt = res.getProperty(new PropertyImpl(Constants.RDF_NS+"type"));
    if(stmt != null && stmt.getResource() != null)
    {
      return stmt.getResource().getURI();
    }
    else
    {
      return res.getNameSpace()+res.getLocalName();
    }
  }
  
  public static QName getResourceTypeAsQName(Resource res)
  {
    return RDFUtil.uriAsQName(getResourceType(res));
  }
  
  /**
   * return true if the resource has any property. A resource has a property if
   * it has any statement that is not rdf:type.
   */
  public static boolean hasProperties(Resource r)
  {
    StmtIterator stmtItr = r.listProperties();
    boolean hasProperty = false;
    if(stmtItr != null)
    {
      while(stmtItr.hasNext())
      {
        Property prop = stmtItr.next().getPredicate();
        // A statement counts as a property unless its local name is "type" and its namespace is
        // the RDF namespace.
        if(!prop.getLocalName().equals("type") || !prop.getNameSpace().equals(Constants.RDF_NS.getURI()))
        {
          hasProperty = true;
          break;
        }
      }
    }
    return hasProperty;
  }
  
  public static QName uriAsQName(String uri)
  {
    int hashInd = uri.lastIndexOf('#');
    int slashInd = uri.lastIndexOf('/');
    int splitInd = slashInd;
    if(hashInd > slashInd)
    {
      splitInd = hashInd;
    }
    return new QName(uri.substring(0, splitInd+1), uri.substring(splitInd+1));
  }
  
  /**
   * Returns an identifier as a QName. For instance, oslc:title will return
   * a QName with the namespace mapped to the prefix oslc and the local part "title".
   * Returns null for the wildcard "*".
   * @param identifier an unmasked identifier. For instance, oslc:title
   * @param reqPrefixNsMap the prefix/namespaces passed in the request URI
   * @param prefixNsMap the prefix/namespaces supported by the given resource.
   */
  public static QName getIdentifierAsQName(String identifier, Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap)
  {
    // The identifier must have the form prefix:local; without a second token, nextToken throws
    // NoSuchElementException. Request prefixes take precedence over the resource's prefixes. An
    // unknown prefix leaves ns null, which QName turns into the empty namespace.
    if(identifier.equals("*"))
    {
      return null;
    }
    StringTokenizer strtk = new StringTokenizer(identifier, ":");
    String prefix = strtk.nextToken();
    String localPart = strtk.nextToken();
    String ns = reqPrefixNsMap != null ? reqPrefixNsMap.get(prefix) : null;
    if(ns == null)
    {
      ns = prefixNsMap.get(prefix);
    }
    return new QName(ns, localPart);
  }
  
  /* Same as the getIdentifierAsQName described above, but the prefixes are looked up in a Jena Model. */
  public static QName getIdentifierAsQName(String identifier, Map<String, String> reqPrefixNsMap, Model model)
  {
    // The same lookup rules apply, with the model's prefix mapping as the fallback.
    if(identifier.equals("*"))
    {
      return null;
    }
    StringTokenizer strtk = new StringTokenizer(identifier, ":");
    String prefix = strtk.nextToken();
    String localPart = strtk.nextToken();
    String ns = reqPrefixNsMap != null ? reqPrefixNsMap.get(prefix) : null;
    if(ns == null)
    {
      ns = model.getNsPrefixURI(prefix);
    }
    return new QName(ns, localPart);
  }
}
