package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an OSLC service provider document: its services with their query capabilities and
 * creation factories, its prefix definitions, and (for a provider record of a registry) the record
 * it stands for. A catalog given as bytes is read as the provider it describes, or, when it has no
 * service of its own, as its first inline service provider that has one.
 */
public class ServiceProviderRDFParser
{
  private Resource spResource;

  public ServiceProviderRDFParser(Resource spResource)
  {
    this.spResource = spResource;
  }

  public ServiceProviderRDFParser(byte[] rdfDoc, String uri)
  {
    Resource res = RDFUtil.bytesToModel(rdfDoc).getResource(uri);
    if (!res.hasProperty(oslc("service")))
    {
      StmtIterator itr = res.listProperties(oslc("serviceProvider"));
      while (itr.hasNext())
      {
        Resource sp = itr.nextStatement().getResource();
        if (sp.hasProperty(oslc("service")))
        {
          res = sp;
          break;
        }
      }
    }
    this.spResource = res;
  }

  private static Property oslc(String name)
  {
    return new PropertyImpl(Constants.OSLC_NS.getURI(), name);
  }

  public String getURI()
  {
    return spResource.getURI();
  }

  /** The first service of the provider, or null. */
  public Resource getService()
  {
    Statement stmt = spResource.getProperty(oslc("service"));
    return stmt == null ? null : stmt.getResource();
  }

  /** The prefixes of the document and the provider's oslc:prefixDefinition entries. */
  public Map<String, String> getNsPrefixMap()
  {
    Model model = spResource.getModel();
    Map<String, String> map = new HashMap<String, String>(model.getNsPrefixMap());
    StmtIterator itr = spResource.listProperties(oslc("prefixDefinition"));
    while (itr.hasNext())
    {
      Resource def = itr.nextStatement().getResource();
      Statement prefix = def.getProperty(oslc("prefix"));
      Statement base = def.getProperty(oslc("prefixBase"));
      if (prefix != null && base != null)
      {
        map.put(prefix.getString(), base.getResource().getURI());
      }
    }
    return map;
  }

  /** The record of the registry this provider record stands for (rr:sourceRecord), or null. */
  public String getSourceRecordURI()
  {
    Statement stmt = spResource.getProperty(new PropertyImpl(Constants.RR_NS.getURI(), "sourceRecord"));
    return stmt == null ? null : stmt.getResource().getURI();
  }

  /** The query capabilities for the resource type in the services of the domain. */
  public List<Resource> getQueryCapabilities(String domainURI, String resTypeURI)
  {
    List<Resource> list = new ArrayList<Resource>();
    StmtIterator svcItr = spResource.listProperties(oslc("service"));
    while (svcItr.hasNext())
    {
      Resource svc = svcItr.nextStatement().getResource();
      Statement domain = svc.getProperty(oslc("domain"));
      if (domain != null && domain.getResource().getURI().equals(domainURI))
      {
        list.addAll(ofType(svc, "queryCapability", resTypeURI));
      }
    }
    return list;
  }

  /** The creation factories of the service for the resource type. */
  public List<Resource> getCreationFactories(Resource svcRes, String resTypeURI)
  {
    return ofType(svcRes, "creationFactory", resTypeURI);
  }

  private List<Resource> ofType(Resource svc, String kind, String resTypeURI)
  {
    List<Resource> list = new ArrayList<Resource>();
    if (svc == null)
    {
      return list;
    }
    StmtIterator itr = svc.listProperties(oslc(kind));
    while (itr.hasNext())
    {
      Resource res = itr.nextStatement().getResource();
      StmtIterator types = res.listProperties(oslc("resourceType"));
      while (types.hasNext())
      {
        RDFNode type = types.nextStatement().getObject();
        if (type.isURIResource() && ((Resource) type).getURI().equals(resTypeURI))
        {
          list.add(res);
          break;
        }
      }
    }
    return list;
  }

  /** The URI a creation factory takes new resources at (oslc:creation). */
  public String getCreationURI(Resource creationFactory)
  {
    return creationFactory.getProperty(oslc("creation")).getResource().getURI();
  }

  /** The URI a query capability is queried at (oslc:queryBase). */
  public String getQueryBaseURI(Resource queryCapability)
  {
    return queryCapability.getProperty(oslc("queryBase")).getResource().getURI();
  }
}
