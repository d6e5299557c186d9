package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.oslc.Constants;

import org.jdom.Namespace;

/**
 * This will hold all the constants related to OSLC
 */
public interface OslcConstants extends Constants {
	
	/** The logger name. */
	public static final String OSLCLOGGER = "maximo.oslc";
	
	/** The Constant INTRACTION_TYPE_CREATION_DIALOG. */
	public static final String INTRACTION_TYPE_CREATION_DIALOG = "CREATIONDIALOG";
	
	/** The Constant INTRACTION_TYPE_SELECTION_DIALOG. */
	public static final String INTRACTION_TYPE_SELECTION_DIALOG = "SELECTIONDIALOG";
	
	/** The Constant INTRACTION_TYPE_QUERY_CAPABILITY. */
	public static final String INTRACTION_TYPE_QUERY_CAPABILITY = "QUERYCAPABILITY";
	
	/** The oslc version supported. */
	public static final String OSLC_VERSION_SUPPORTED = "2.0";
	
	/** The response data. */
	public static final String RESPONSE_DATA = "response_data";
	
	/** The context for oslc resources. */
	public static final String OSLC_RESOURCE_CONTEXT = "os";
	
	/** The context for oslc service provider. */
	public static final String OSLC_SP_CONTEXT = "sp";
	
	/** The Constant OSLC_SHAPES_CONTEXT. */
	public static final String OSLC_SHAPES_CONTEXT = "shapes";
	
	/** The Constant OSLC_SPCATALOG_CONTEXT. */
	public static final String OSLC_SPCATALOG_CONTEXT = "spcatalog";
	
	/** The Constant OSLC_LOGGER. */
	public static final String OSLC_LOGGER = "maximo.oslc";
	
	/** The Constant TPAE_NS. */
	public static final Namespace TPAE_NS = Namespace.getNamespace("max", "http://www.ibm.com/maximo#");
	
	/** The Constant SPI_NS. */
	public static final Namespace SPI_NS = Namespace.getNamespace("spi", "http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#");
	
	/** The Constant OSLC_CONTEXT. */
	public static final String OSLC_CONTEXT = "oslc";
}
