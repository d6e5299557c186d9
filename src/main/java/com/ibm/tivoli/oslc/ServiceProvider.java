/*
 * Builds an OSLC service provider description as a Jena RDF model. Callers set the title,
 * description, publisher and prefix definitions and add Service objects, then call asRDFModel,
 * which creates a new model each time: the provider typed oslc:ServiceProvider at its URI, with
 * anonymous typed resources for the publisher, each prefix definition, each service and each
 * capability. Fields left null add no triples. ServiceProviderCollection uses getURI and
 * isReference to decide whether to merge this model or only link the URI.
 */
package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An OSLC service provider document (oslc:ServiceProvider) built as an RDF model: title,
 * description, publisher, prefix definitions and services with their creation factories and query
 * capabilities. A provider made as a reference only stands for its URI in a
 * ServiceProviderCollection.
 */
public class ServiceProvider
{
  private static final String OSLC = Constants.OSLC_NS.getURI();
  private static final String DCTERMS = Constants.DCTERMS_NS.getURI();

  private String uri;
  /**
   * When true, ServiceProviderCollection lists only the URI and does not merge this provider's
   * model.
   */
  private boolean reference;
  private String title = null;
  private String description = null;
  private Publisher publisher = null;
  /**
   * The map itself is stored, so changes made to it later still show in the next asRDFModel call;
   * while it is null, no prefix definitions are written.
   */
  private Map<String, String> prefixDefinitions = null;
  private List<Service> services = new ArrayList<Service>();

  /**
   * The publisher of a provider (oslc:Publisher): an identifier, a title and an optional icon URI.
   */
  public static class Publisher
  {
    private String identifier;
    private String title;
    private String icon;

    public Publisher(String identifier, String title, String icon)
    {
      this.identifier = identifier;
      this.title = title;
      this.icon = icon;
    }
  }

  /**
   * A service of a provider (oslc:Service) for one domain, with its creation factories and query
   * capabilities.
   */
  public static class Service
  {
    private String domain;
    /**
     * Each entry holds uri, resourceTypes, usages, shapes and title at indexes 0 to 4.
     * addCapabilities reads them by these positions, so the two orders must stay the same.
     */
    private List<Object[]> creationFactories = new ArrayList<Object[]>();
    private List<Object[]> queryCapabilities = new ArrayList<Object[]>();

    public Service(String domain)
    {
      this.domain = domain;
    }

    /**
     * Resources are created by a POST to uri. resourceTypes, usages and shapes may be null.
     */
    public void addCreationFactory(String uri, Set<String> resourceTypes, Set<String> usages, Set<String> shapes, String title)
    {
      creationFactories.add(new Object[] {uri, resourceTypes, usages, shapes, title});
    }

    /**
     * Resources are queried at uri (the query base). resourceTypes, usages and shapes may be null.
     */
    public void addQueryCapability(String uri, Set<String> resourceTypes, Set<String> usages, Set<String> shapes, String title)
    {
      queryCapabilities.add(new Object[] {uri, resourceTypes, usages, shapes, title});
    }
  }

  /**
   * Builds a full provider, not a reference, so a collection merges its whole model.
   */
  public ServiceProvider(String uri)
  {
    this(uri, false);
  }

  public ServiceProvider(String uri, boolean reference)
  {
    this.uri = uri;
    this.reference = reference;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setPublisher(Publisher publisher)
  {
    this.publisher = publisher;
  }

  /**
   * Prefix to namespace URI.
   */
  public void setPrefixDefinitions(Map<String, String> prefixDefinitions)
  {
    this.prefixDefinitions = prefixDefinitions;
  }

  public void addService(Service service)
  {
    services.add(service);
  }

  String getURI()
  {
    return uri;
  }

  boolean isReference()
  {
    return reference;
  }

  /**
   * Every call starts from an empty model, so the result reflects the setters and added services
   * as they stand at that moment.
   */
  public Model asRDFModel()
  {
    Model model = ModelFactory.createDefaultModel();
    model.setNsPrefix(Constants.OSLC_NS.getPrefix(), OSLC);
    model.setNsPrefix(Constants.DCTERMS_NS.getPrefix(), DCTERMS);
    Resource sp = model.createResource(uri, model.createResource(OSLC + "ServiceProvider"));
    addLiteral(sp, DCTERMS, "title", title);
    addLiteral(sp, DCTERMS, "description", description);
    if (publisher != null)
    {
      // createResource with only a type gives an anonymous resource carrying that rdf:type.
      Resource pub = model.createResource(model.createResource(OSLC + "Publisher"));
      addLiteral(pub, DCTERMS, "identifier", publisher.identifier);
      addLiteral(pub, DCTERMS, "title", publisher.title);
      if (publisher.icon != null)
      {
        // The icon is written as a resource, not a literal, so it must be a URI.
        pub.addProperty(new PropertyImpl(OSLC, "icon"), model.createResource(publisher.icon));
      }
      sp.addProperty(new PropertyImpl(DCTERMS, "publisher"), pub);
    }
    if (prefixDefinitions != null)
    {
      for (Map.Entry<String, String> entry : prefixDefinitions.entrySet())
      {
        Resource pd = model.createResource(model.createResource(OSLC + "PrefixDefinition"));
        // The prefix is a plain literal and the base a resource.
        // ServiceProviderRDFParser.getNsPrefixMap reads them back as prefix string and base URI.
        pd.addProperty(new PropertyImpl(OSLC, "prefix"), entry.getKey());
        pd.addProperty(new PropertyImpl(OSLC, "prefixBase"), model.createResource(entry.getValue()));
        sp.addProperty(new PropertyImpl(OSLC, "prefixDefinition"), pd);
      }
    }
    for (Service service : services)
    {
      Resource svc = model.createResource(model.createResource(OSLC + "Service"));
      // The domain becomes a resource. ServiceProviderRDFParser.getQueryCapabilities matches
      // services by comparing this URI.
      svc.addProperty(new PropertyImpl(OSLC, "domain"), model.createResource(service.domain));
      // Creation factories carry their URI in oslc:creation and query capabilities in
      // oslc:queryBase. The parser's getCreationURI and getQueryBaseURI read those same
      // properties.
      addCapabilities(svc, service.creationFactories, "creationFactory", "CreationFactory", "creation");
      addCapabilities(svc, service.queryCapabilities, "queryCapability", "QueryCapability", "queryBase");
      sp.addProperty(new PropertyImpl(OSLC, "service"), svc);
    }
    return model;
  }

  /**
   * The casts are unchecked because the entries are Object arrays filled by addCreationFactory and
   * addQueryCapability.
   */
  @SuppressWarnings("unchecked")
  private void addCapabilities(Resource svc, List<Object[]> capabilities, String propName, String typeName, String uriPropName)
  {
    Model model = svc.getModel();
    for (Object[] cap : capabilities)
    {
      Resource res = model.createResource(model.createResource(OSLC + typeName));
      addLiteral(res, DCTERMS, "title", (String) cap[4]);
      res.addProperty(new PropertyImpl(OSLC, uriPropName), model.createResource((String) cap[0]));
      // Each URI becomes its own triple. For example, two resource types give two
      // oslc:resourceType values on this capability.
      addResources(res, "resourceType", (Set<String>) cap[1]);
      addResources(res, "usage", (Set<String>) cap[2]);
      addResources(res, "resourceShape", (Set<String>) cap[3]);
      svc.addProperty(new PropertyImpl(OSLC, propName), res);
    }
  }

  private void addResources(Resource res, String propName, Set<String> uris)
  {
    // A null set adds nothing; an empty set also adds nothing, because the loop does not run.
    if (uris == null)
    {
      return;
    }
    Property prop = new PropertyImpl(OSLC, propName);
    for (String u : uris)
    {
      res.addProperty(prop, res.getModel().createResource(u));
    }
  }

  private void addLiteral(Resource res, String ns, String name, String value)
  {
    // Skipping nulls keeps unset titles, descriptions and publisher fields out of the model
    // instead of failing on a null literal.
    if (value != null)
    {
      res.addProperty(new PropertyImpl(ns, name), value);
    }
  }
}
