package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Fills in the properties of a bare URI resource. RDFPathEvaluator calls this only for resources
 * that have no statements, caches the result by URI, and then reads its properties.
 */
public interface ResourceURIResolver
{
  /**
   * Returns a Resource given a Resource. The Resource can
   * be a URIResource without have any property set, unresolvedRes will have
   * all the properties of the found Resource after this method is called.
   * 
   * @param unresolvedRes the Resource whose resource is to be resolved.
   * @return the same Resource passed in except its properties are set. If
   * null is returned, it signifies the Resource is not found.
   */
  public Resource resolve(Resource unresolvedRes);
}
