package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of service providers (oslc:ServiceProviderCatalog) built as an RDF model: each provider
 * is listed by its URI under oslc:serviceProvider, and a provider that is not a mere reference
 * brings its whole document along.
 */
public class ServiceProviderCollection
{
  private String uri;
  private List<ServiceProvider> serviceProviders = new ArrayList<ServiceProvider>();

  public ServiceProviderCollection(String uri)
  {
    this.uri = uri;
  }

  public void addServiceProvider(ServiceProvider serviceProvider)
  {
    serviceProviders.add(serviceProvider);
  }

  public Model asRDFModel()
  {
    String oslc = Constants.OSLC_NS.getURI();
    Model model = ModelFactory.createDefaultModel();
    model.setNsPrefix(Constants.OSLC_NS.getPrefix(), oslc);
    Resource catalog = model.createResource(uri, model.createResource(oslc + "ServiceProviderCatalog"));
    for (ServiceProvider sp : serviceProviders)
    {
      if (!sp.isReference())
      {
        model.add(sp.asRDFModel());
      }
      catalog.addProperty(new PropertyImpl(oslc, "serviceProvider"), model.createResource(sp.getURI()));
    }
    return model;
  }
}
