package com.ibm.tivoli.oslc;

/**
 * The URIs that name media types in RDF (dcterms:format): the type under the media types
 * namespace, e.g. application/pdf gives http://purl.org/NET/mediatypes/application/pdf.
 */
public class ContentTypeCache
{
  private static final String MEDIATYPES_NS = "http://purl.org/NET/mediatypes/";

  public static String getURI(String contentType)
  {
    return MEDIATYPES_NS + contentType;
  }
}
