package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;

/**
 * Reads a collection of OSLC resource shapes (the answer of a registry's shape query) and finds
 * the shape of a resource type.
 */
public class ShapeCollectionRDFParser
{
  private Model model;

  public ShapeCollectionRDFParser(byte[] rdfDoc)
  {
    this.model = RDFUtil.bytesToModel(rdfDoc);
  }

  /** The shape that describes (oslc:describes) the resource type, or null. */
  public Resource getShapeResource(String resTypeURI)
  {
    ResIterator itr = model.listResourcesWithProperty(new PropertyImpl(Constants.OSLC_NS.getURI(), "describes"), new ResourceImpl(resTypeURI));
    return itr.hasNext() ? itr.nextResource() : null;
  }
}
