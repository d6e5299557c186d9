package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import javax.xml.namespace.QName;

import org.jdom.Namespace;

/**
 * Fields of an interface are implicitly public static final and are set when the interface is
 * initialized.
 */
public interface Constants
{
  String OSLC_VERSION_HEADER = "OSLC-Core-Version";
  String ACCEPT_HEADER = "Accept";
  String ACCEPT_LANGUAGE_HEADER = "Accept-Language";
  String ETAG_HEADER = "Etag";
  /**
   * This is the only header name here in lowercase. BaseHttpHeaders lowercases names anyway, so
   * either case finds the same entry there.
   */
  String IFMATCH_HEADER = "if-match";
  String CONTENTTYPE_HEADER = "Content-Type";
  String LOCATION_HEADER = "Location";
  /**
   * These MIME strings must stay identical to the keys in OslcMIMECache, or format lookups return
   * null.
   */
  String MIME_TYPE_RDFXML = "application/rdf+xml";
  String MIME_TYPE_COMPACTRDFXML = "application/x-oslc-compact+xml";
  String MIME_TYPE_OSLCJSON = "application/json";
  
  Namespace RDF_NS = Namespace.getNamespace("rdf","http://www.w3.org/1999/02/22-rdf-syntax-ns#");
  Namespace RDFS_NS = Namespace.getNamespace("rdfs","http://www.w3.org/2000/01/rdf-schema#");
  String RDFS_MEMBER = "member";
  /**
   * Built from RDFS_NS, so RDFS_NS has to be declared above this line. A forward reference to a
   * field not yet declared does not compile.
   */
  QName RDFS_MEMBER_QNAME = new QName(RDFS_NS.getURI(),RDFS_MEMBER);
  
  Namespace OSLC_NS = Namespace.getNamespace("oslc","http://open-services.net/ns/core#");
  Namespace FOAF_NS = Namespace.getNamespace("foaf","http://xmlns.com/foaf/0.1/");
  Namespace DCTERMS_NS = Namespace.getNamespace("dcterms", "http://purl.org/dc/terms/");
  
  //Add additional namespaces here
  Namespace RR_NS = Namespace.getNamespace("rr","http://jazz.net/ns/ism/registry#");
  
  /**
   * These URIs repeat the OSLC_NS URI as literal text. Changing OSLC_NS does not update them.
   */
  String OCCURS_EXACTLY_ONE="http://open-services.net/ns/core#Exactly-one";
  String OCCURS_ZERO_OR_ONE="http://open-services.net/ns/core#Zero-or-one";
  String OCCURS_ZERO_OR_MANY="http://open-services.net/ns/core#Zero-or-many";
  String OCCURS_ONE_OR_MANY="http://open-services.net/ns/core#One-or-many";
  
  String TYPE_BOOLEAN = "http://www.w3.org/2001/XMLSchema#boolean";
  String TYPE_DATETIME = "http://www.w3.org/2001/XMLSchema#dateTime";
  String TYPE_DECIMAL = "http://www.w3.org/2001/XMLSchema#decimal";
  String TYPE_DOUBLE = "http://www.w3.org/2001/XMLSchema#double";
  String TYPE_FLOAT = "http://www.w3.org/2001/XMLSchema#float";
  String TYPE_INTEGER = "http://www.w3.org/2001/XMLSchema#integer";
  String TYPE_STRING = "http://www.w3.org/2001/XMLSchema#string";

  Namespace SPI_NS = Namespace.getNamespace("spi","http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#");
  
  Namespace OSLC_CM_NS = Namespace.getNamespace("oslc_cm","http://open-services.net/ns/cm#");
  Namespace WDRS_NS = Namespace.getNamespace("wdrs", "http://www.w3.org/2007/05/powder-s#");
  
  String EXTENDED_TYPES = "http://jazz.net/ns/ism/datatypes/smarter_physical_infrastructure#";
  String TYPE_XMLLITERAL = "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral";
  
  String TYPE_RESOURCE = "http://open-services.net/ns/core#Resource";
  String TYPE_LOCALRESOURCE = "http://open-services.net/ns/core#LocalResource";
  String TYPE_ANYRESOURCE = "http://open-services.net/ns/core#AnyResource";
  String TYPE_RESOURCESHAPE = "http://open-services.net/ns/core#ResourceShape";
  
  String REPRESENTATION_REFERENCE = "http://open-services.net/ns/core#Reference";
  String REPRESENTATION_INLINE = "http://open-services.net/ns/core#Inline";
  String REPRESENTATION_EITHER = "http://open-services.net/ns/core#Either";
  
  /**
   * Same URI as RR_NS, kept as a plain string for callers that need the string form.
   */
  String RR_DOMAIN_URI = "http://jazz.net/ns/ism/registry#";
  //This needs to correspond to the OSLC definition for a Resource Usage.
  String DEFAULT_USAGE = "http://open-services.net/ns/core#default";
  
  /**
   * Like the QNames and Properties below, this is built when the interface initializes, from
   * namespaces declared above it.
   */
  QName INSTANCE_SHAPE = new QName(OSLC_NS.getURI(), "instanceShape");
  
  //spi:attachment 
  //Definition = A file attachment on an asset or a posible status. PName = spi:attachment, 
  //Occurs = Zero-or-many, ValueType = LocalResource, Represenation=Reference, Range=dcterms:Identifier 
  QName ATTACHMENT_MEMBER=new QName(SPI_NS.getURI(), "attachment");
  
  //oslc:creationDialog 
  //Definition = A creation dialog to create an source of members linked to the Service Provider from
  //which it is defined.
  //Occurs = Zero-or-many, ValueType = LocalResource, Representation=Reference, Range= oslc:Dialog
  Property CREATION_DIALOG = new PropertyImpl(OSLC_NS.getURI(), "creationDialog");
  
  //oslc:selectionDialog 
  //Definition = A selection dialog to select resources and attach the selected resources to the resource from which they
  //were defined.
  Property SELECTION_DIALOG = new PropertyImpl(OSLC_NS.getURI(), "selectionDialog");
  
  //oslc:QueryCapability 
  //Definition = Defines the base URI for this particular query capability. This base URI may be the URI of a search
  //service end point or any other resource that can have query parameters applied to discover
  //those resources that match a particular set of query parametrs
  //Occurs = Zero-or-many, ValueType = LocalResource, Representation=Reference, Range=oslc:QueryCapability  
  Property QUERY_CAPABILITY = new PropertyImpl(OSLC_NS.getURI(), "queryCapability");
  
  //oslc:creationFactory 
  //Definition = Defines the Creation Factories that can be used to create resources
  //Occurs = Zero-or-many, ValueType = LocalResource, Representation=Reference
  //Range=oslc:CreationFactory
  Property CREATION_FACTORY = new PropertyImpl(OSLC_NS.getURI(), "creationFactory");
  
  /**
   * These names match the format values stored in OslcMIMECache. For example, application/rdf+xml
   * maps to rdfxml.
   */
  String OSLC_FORMAT_RDFXML="rdfxml";
  String OSLC_FORMAT_RDFJSON="rdfjson";
  String OSLC_FORMAT_OSLCJSON="oslcjson";
  String OSLC_FORMAT_OSLCLEANJSON="oslcleanjson";
  String OSLC_FORMAT_COMPACTXML="oslccompactxml";
  String OSLC_FORMAT_FORMENCODED="formencoded";
  
  QName DESCENDENT = new QName(SPI_NS.getURI(), "descendent");
}
