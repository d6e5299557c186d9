package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A resource fetched from an outside OSLC provider: its RDF model, URI and ETag (the status of the
 * answer is given but not kept).
 */
public class OslcResource {

	private Model model;
	private String uri;
	private String etag;

	public OslcResource(Model model, String uri, String etag, int statusCode, String statusText) {
		this.model = model;
		this.uri = uri;
		this.etag = etag;
	}

	public Model getModel() {
		return model;
	}

	/** The resource itself within its model. */
	public Resource getResource() {
		return model.getResource(uri);
	}

	public String getEtag() {
		return etag;
	}
}
