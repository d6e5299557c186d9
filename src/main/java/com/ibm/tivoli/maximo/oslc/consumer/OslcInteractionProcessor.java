/*
 * Drives the consumer side of an OSLC interaction with a remote provider. It discovers service
 * providers from a catalog, a provider registry or a single design-time provider URI. For each
 * provider it picks the dialog or query capability that matches the configured domain, resource
 * type and usage, and records it per provider URI in spDialogMap, with the provider resources in
 * spResourceMap. getDialog, fetchQueryResult and fetchQueryCollection read those maps, so
 * discovery must first run on the same instance. Selected resources become link rows on the owning
 * mbo, and back-links can be written into the remote resource. Every request goes through a
 * RouterHandler with metadata built by prepareHandlerMetadata.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.InvalidRDFPathException;
import com.ibm.tivoli.oslc.PropertyInfo;
import com.ibm.tivoli.oslc.RDFPathEvaluator;
import com.ibm.tivoli.oslc.RDFUtil;
import com.ibm.tivoli.oslc.ServiceProviderRDFParser;
import com.ibm.tivoli.oslc.ShapeRDFParser;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.common.context.UIContext;
import psdi.iface.jms.MessageUtil;
import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Instances hold mutable discovery results and per-interaction settings. The four constructors
 * fill different subsets of the fields, and each public method relies on the fields that its
 * constructor set.
 */
public class OslcInteractionProcessor {

	/**
	 * Template for the local record's UI link, used by getSourceResourceURI. For app MYAPP and
	 * unique id 42 it becomes /ui/maximo.jsp?event=loadapp&value=MYAPP&uniqueid=42, and the
	 * caller's context path is put in front.
	 */
	private static final String SRC_RESOURCE_URI = "/ui/maximo.jsp?event=loadapp&value=%APPNAME%&uniqueid=%MBOID%";
	/**
	 * Shared logger; when debug is on, most request paths also write the raw response bytes to a
	 * uniquely named XML file and log that file name.
	 */
	public static final MXLogger OSLCLOGGER = MXLoggerFactory
			.getLogger("maximo.oslc");
	/**
	 * Compared in the full constructor against CREATIONDIALOG, SELECTIONDIALOG and
	 * QUERYCAPABILITY; any other value leaves interactionTypeSPProp null.
	 */
	private String interactionType;
	private String interactionName;
	private String oslcProviderName;
	private String resourceTypeURI;
	/**
	 * Handler for the provider endpoint; fetchQueryResult, fetchQueryCollection and createResource
	 * reassign it before sending requests.
	 */
	private RouterHandler handler;
	/**
	 * Set only by setupRegistryHandler, so it is null unless the provider is configured to use a
	 * registry.
	 */
	private RouterHandler registryHandler;
	private String usageURI;
	/**
	 * Its namespace URI is matched against each service's oslc:domain during discovery.
	 */
	private QName resTypeQName;
	private MboRemote mbo = null;
	private OslcEndPointData epData;
	private String linkType;
	private String linkRelation;
	/**
	 * Service property that lists the capabilities of the configured interaction kind, for example
	 * the creation dialogs of a service.
	 */
	private Property interactionTypeSPProp = null;
	/**
	 * URIs of links created by createOslcLinkFromEvent; updateLinkedResource posts a back-link
	 * into each of them.
	 */
	private Set<String> generatedLinkSet = new HashSet<String>();
	/**
	 * Name and namespace of the property under which back-links are written; both must be non-null
	 * for updateLinkedResource to act.
	 */
	private String updatePropName;
	private String updatePropNs;
	private OslcInteractionInfo interactionInfo = null;
	/**
	 * Chosen capability per service provider URI, filled during discovery and read by getDialog
	 * and the fetch methods.
	 */
	private Map<String,OslcDialogInfo> spDialogMap = new HashMap<String,OslcDialogInfo>();
	private OslcProviderInfo providerInfo = null;
	private boolean useRegistry = false;
	/**
	 * Query base URI of the provider registry, computed once in setupRegistryHandler;
	 * createResource requires it when there is no catalog URI.
	 */
	private String registryQueryURI;
	/**
	 * Local name of the oslc property that holds a capability's URI: dialog for the two dialog
	 * kinds and queryBase for query capabilities.
	 */
	private String intTypeResURIPropName = "dialog";
	/**
	 * Provider resources keyed by provider URI, kept so the fetch methods can build a
	 * ServiceProviderRDFParser for namespace prefixes.
	 */
	private Map<String,Resource> spResourceMap = new HashMap<String,Resource>();
	
	/**
	 * Full interaction constructor. It loads the cached interaction and provider definitions and
	 * copies link, update-property, resource-type and usage settings from them. It maps the
	 * interaction type to the service property to search, and it contacts the registry at once
	 * when the provider uses one, so it can fail with an MXException.
	 */
	public OslcInteractionProcessor(OslcEndPointData epData, String interactionName, MboRemote mbo) throws RemoteException, MXException {
		this.epData = epData;
		this.oslcProviderName = this.epData.getOSLCProviderName();
		
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("start of interaction processor..."+"oslcProviderName " + oslcProviderName +" interactionName="+interactionName);
		}
		// Interactions are cached per pair of interaction name and provider name, so the same
		// interaction name can differ between providers.
		this.interactionInfo = OslcInteractionCache.getInstance().getInteraction(interactionName,oslcProviderName);
		this.providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);
		this.useRegistry = providerInfo.isUseRegistry();
		this.linkType = interactionInfo.getLinkType();
		this.linkRelation = interactionInfo.getLinkRelation();
		this. updatePropName = interactionInfo.getUpdatePropertyName();
		this. updatePropNs = interactionInfo.getUpdatePropertyNs();
		this.interactionName = interactionName;
		this.resTypeQName = interactionInfo.getResourceTypeQName();
		this.mbo = mbo;
		this.interactionType = interactionInfo.getInteractionType();
		
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("mbo " + mbo+ " resTypeQName="+resTypeQName + " interactionType="+interactionType);
		}
		// Dialogs carry their URI in oslc:dialog and query capabilities in oslc:queryBase; this
		// choice drives the URI lookup in both discovery paths.
		if ( this.interactionType.equals("CREATIONDIALOG")) {
			this.interactionTypeSPProp = Constants.CREATION_DIALOG;
			this.intTypeResURIPropName = "dialog";
		}  else if ( this.interactionType.equals("SELECTIONDIALOG") ) {
			this.interactionTypeSPProp = Constants.SELECTION_DIALOG;
			this.intTypeResURIPropName = "dialog";
		} else if ( this.interactionType.equals("QUERYCAPABILITY")) {
			this.interactionTypeSPProp = Constants.QUERY_CAPABILITY;
			this.intTypeResURIPropName = "queryBase";
		}
		this.resourceTypeURI = interactionInfo.getResourceTypeURI();
		this.usageURI = interactionInfo.getUsage();
		this.handler = epData.getRouterHandler();
		// Runs last because setupRegistryHandler builds request headers from providerInfo, which
		// must already be set.
		if ( this.useRegistry ) {
			setupRegistryHandler();
		}	
	}
	
	/**
	 * Resolves the registry endpoint and fetches the registry once to derive registryQueryURI. It
	 * throws nodiscoveryurl when no registry endpoint is configured and invalidregep when that
	 * endpoint is not in the endpoint cache.
	 */
	private void setupRegistryHandler() throws RemoteException, MXException {
		String regEpName = OslcUtils.getRegistryEndpoint();
		if ( regEpName == null ) {
			throw new MXApplicationException("oslc", "nodiscoveryurl", new String[] {oslcProviderName});
		}
		MaxEndPointInfo regEpInfo = EndPointCache.getInstance().getEndPointInfo(regEpName);
		if ( regEpInfo == null ) {
			throw new MXApplicationException("oslc", "invalidregep", new String[] {regEpName});
		}
		String registryURI = regEpInfo.getProperty("URL").getValue();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("registryURI " + registryURI);
		}	
		// Must be assigned before getRegistryQueryURI, which sends its request through
		// registryHandler.
		this.registryHandler = Router.getHandler(regEpName);
		this.registryQueryURI = getRegistryQueryURI(registryURI);
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("registryQueryURI " + registryQueryURI);
		}
	}
	
	/**
	 * Provider-only constructor used for the create, get, update and delete helpers. It takes its
	 * handler from the provider's configured endpoint and leaves epData, interactionInfo and mbo
	 * unset.
	 */
	public OslcInteractionProcessor(String providerName) throws MXException, RemoteException {
		providerInfo = OslcProviderCache.getInstance().getProvider(providerName);
		String endPointName = providerInfo.getEndPointName();
		handler = Router.getHandler(endPointName);
		if ( providerInfo.isUseRegistry() ) {
			setupRegistryHandler();
		}
	}
	
	/**
	 * Sends a GET through the registry handler with no URL entry in the metadata, then passes the
	 * registry URL and the response body to OslcUtils to derive the query base URI.
	 */
	private String getRegistryQueryURI(String registryURI) throws MXException {
		Map<String,Object> metaData = prepareHandlerMetadata(null, null, null, true);		
		byte[] registryData = registryHandler.invoke(metaData, null);
		return OslcUtils.getRegistryQueryBaseURI(registryURI,registryData);
	}
	
	/**
	 * Lightweight constructor; providerInfo is looked up only when the endpoint data names a
	 * provider, and prepareHandlerMetadata falls back to a default OSLC version when it is null.
	 */
	public OslcInteractionProcessor(OslcEndPointData epData) {
		this.epData = epData;
		this.oslcProviderName = this.epData.getOSLCProviderName();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("starting oslc interaction ... oslcProviderName=" + oslcProviderName);
		}
		if ( this.oslcProviderName != null ) {
			providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);
		}	
		this.handler =  epData.getRouterHandler();
	}
	
	/**
	 * Constructor for back-link maintenance, for example deleteAssociation: it carries the local
	 * mbo and the update property but no interaction definition.
	 */
	public OslcInteractionProcessor(OslcEndPointData epData, MboRemote mbo, String updatePropName, String updatePropNs) {
		this.mbo = mbo;
		this.updatePropName = updatePropName;
		this.updatePropNs = updatePropNs;
		this.epData = epData;
		this.oslcProviderName = epData.getOSLCProviderName();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("starting oslc interaction ... " +
					"updatePropName " + updatePropName + " updatePropNs="+updatePropNs + " oslcProviderName="+oslcProviderName);
		}
		providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);	
		this.handler =  epData.getRouterHandler();
	}
	
	/**
	 * Builds request metadata: URL, HEADERPROPS with Accept and OSLC-Core-Version, HTTPMETHOD GET
	 * and optional GETURLPROPS query parameters. Registry requests, and any request when epData is
	 * null, start from a new map; otherwise the endpoint data's metadata map is the starting
	 * point.
	 */
	private Map<String,Object> prepareHandlerMetadata(String uri, Map<String,String> urlProps, String contentType, boolean registry) {
		// A null content type means RDF/XML, which is what every RDF parse in this class expects.
		if ( contentType == null ) {
			contentType = "application/rdf+xml";
		}
		Map<String,Object> metaData = null;
		if (registry || epData == null ) {
			metaData = new HashMap<String,Object>();
		} else {
			metaData = epData.getRouterHandlerMetaData();
		}
		if ( uri != null ) {
			metaData.put("URL", uri);
		}	
		Map<String,String> headerrs = new HashMap<String,String>();
		headerrs.put("Accept", contentType);
		// The provider's configured OSLC version wins. Without a provider, the
		// mxe.oslc.dfltconsumerversion property is used, and 2.0 is sent when that property is
		// absent or the lookup throws.
		if ( providerInfo != null ) {
			headerrs.put("OSLC-Core-Version", providerInfo.getOslcVersion());
		} else {
			String dfltOslcVersion = "2.0";
			try {
				dfltOslcVersion = MXServer.getMXServer().getProperty("mxe.oslc.dfltconsumerversion");
				
			} catch (RemoteException re) {
				OSLCLOGGER.error(re);
			}
			headerrs.put("OSLC-Core-Version", dfltOslcVersion == null ? "2.0" : dfltOslcVersion);
		}		
		metaData.put("HEADERPROPS", headerrs);
		// Always GET here; createResource and deleteResource overwrite HTTPMETHOD after this
		// returns.
		metaData.put("HTTPMETHOD", "GET");
		if ( urlProps != null ) {
			metaData.put("GETURLPROPS",urlProps);
		}
		return metaData;
	}
	
	/**
	 * Handles interactions bound to one provider URI. It fetches that provider document, records
	 * it in spResourceMap and returns a one-element list with its URI and dcterms:title. It then
	 * searches services whose domain fits for the first capability whose URI equals the
	 * design-time resource URI, and stores only that one in spDialogMap. The list is returned even
	 * when no capability matched, in which case later getDialog calls log and return null.
	 */
	private List<OslcServiceProviderInfo> getSingleServiceProvider() throws RemoteException, MXException {
		String spURI = interactionInfo.getSpURI();
		String spDialogURI = interactionInfo.getResourceURI();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("checking for single sp ... spURI " + spURI + " spDialogURI="+spDialogURI);
		}
		// useRegistry doubles as the registry flag, so with a registry the request starts from a
		// new metadata map and goes through registryHandler.
		Map<String,Object> metaData = prepareHandlerMetadata(spURI, null, null,useRegistry);	
		byte[] registryData = null;
		if ( useRegistry ) {
			registryData = registryHandler.invoke(metaData, null);
		} else {
			registryData = handler.invoke(metaData, null);
		}
		if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("single service provider check dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(registryData, fileName);
		}
		Model oslcModel = RDFUtil.bytesToModel(registryData);
		Resource mspRes = oslcModel.getResource(spURI);
		if ( mspRes != null ) {
			spResourceMap.put(spURI, mspRes);
		}
		List<OslcServiceProviderInfo> respSpMap = new ArrayList<OslcServiceProviderInfo>();
		Statement titleStmt = mspRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(),"title"));
		String title = null;
		if ( titleStmt != null ) {
			title = titleStmt.getString();
		}
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("checking for single sp ... title "+title);
		}
		// Added before the capability search, so the returned list does not depend on a dialog
		// being found.
		respSpMap.add(new OslcServiceProviderInfo(spURI,title));
		StmtIterator svcStmtItr = mspRes.listProperties( new PropertyImpl(Constants.OSLC_NS.getURI(),"service"));
	    if ( svcStmtItr != null ) {
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("start of single sp service loop... ");
				}
				boolean dFound = false; 
				// dFound ends both the service loop and the inner capability loop after the first
				// matching capability.
				while(svcStmtItr.hasNext() && !dFound) {
	            	Statement stmtctr = svcStmtItr.next();
	            	Resource serviceRes = stmtctr.getResource();
	            	Statement domainStmt = serviceRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"domain"));
	            	String domURI = domainStmt.getResource().getURI();
	    			if ( OSLCLOGGER.isDebugEnabled() ) {
	    				OSLCLOGGER.debug("single sp service loop... domURI=" + domURI);
	    			}
	            	// Services in the registry domain pass whatever their namespace; any other
	            	// service must have the resource type's namespace as its domain.
	            	if ( !isProviderRR(domURI) && !this.resTypeQName.getNamespaceURI().equals(domURI) ) {
	             		if ( OSLCLOGGER.isDebugEnabled() ) {
	            				OSLCLOGGER.debug("single sp service loop... skipping service as domURI does not match resTypeQName " + resTypeQName);
	            		}
	            		continue;
	            	}
	            	//select or creation dialog
	            	 
	            	StmtIterator cdStmtItr = serviceRes.listProperties(this.interactionTypeSPProp);
	            	if ( cdStmtItr != null ) {							
	                          while(cdStmtItr.hasNext() && !dFound) { 
	                        	 Statement cStmtctr = cdStmtItr.next();
	                        	 Resource cdRes = cStmtctr.getResource();
	                             if ( cdRes == null ) {
	                            	 		continue;
	                             }	                             
	                             String dialogURI = cdRes.getProperty( new PropertyImpl(Constants.OSLC_NS.getURI(),this.intTypeResURIPropName)).getResource().getURI();
	                            	// The design-time URI must match exactly; a provider that
	                            	// moved its dialog URI yields no entry in spDialogMap.
	                            	if ( !spDialogURI.equals(dialogURI) ) {
	                    				if ( OSLCLOGGER.isDebugEnabled() ) {
	                    					OSLCLOGGER.debug("single sp service loop... skipping oslc api as "+this.intTypeResURIPropName+" uri it does not match uri at design time " + dialogURI);
	                    				}
	                            		continue;
	                            	}
	                            	Statement titleProp = cdRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(),"title"));
	                            	String dTitle = titleProp == null ? null:titleProp.getString();
	                            	Statement labelProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"label"));
	                            	String dLabel = labelProp == null ? null:labelProp.getString();
	                            	Statement hhProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintHeight"));
	                            	String dHintHeight = hhProp == null ? null:hhProp.getString();
	                            	Statement hwProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintWidth"));
	                            	String dHintWidth = hwProp == null ? null:hwProp.getString();
	               					if ( OSLCLOGGER.isDebugEnabled() ) {
	                    					OSLCLOGGER.debug("single sp service loop... matched dialoguri " + dialogURI);
	                    			}
	                            	OslcDialogInfo dInfo = new OslcDialogInfo( dTitle,dialogURI,dLabel,dHintWidth,dHintHeight);
	                            	this.spDialogMap.put(spURI, dInfo);
	                            	dFound = true;
	                          }
	            	}
				}
	    }
	    return respSpMap;
	}
	
	/**
	 * Exact string comparison; a trailing-character difference such as a missing hash makes the
	 * domain count as a normal one.
	 */
	private boolean isProviderRR(String domURI) {
		return domURI.equals("http://jazz.net/ns/ism/registry#");
	}
		
	/**
	 * Finds every service provider that offers a capability of the configured kind, resource type
	 * and usage under the provider's base URL. It records each chosen capability in spDialogMap
	 * and returns the providers with their titles. It throws nospmatchfound when providers were
	 * listed but none matched; if the listing itself is empty, an empty list is returned.
	 */
	public List<OslcServiceProviderInfo> getServiceProviders() throws RemoteException, MXException {
		if ( interactionInfo.isForAServiceProvider() ) {
			return getSingleServiceProvider();
		}
		List<OslcServiceProviderInfo> respSpMap = new ArrayList<OslcServiceProviderInfo>();
		// Reads the provider from the cache again into a local variable that shadows the field.
		OslcProviderInfo providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);
		String spListURI = providerInfo.getCatalogURI();
		String providerBaseURL = providerInfo.getBaseURL();
		Map<String, Resource> spURIs = new HashMap<String, Resource>();
		boolean providerReg = false;
		StmtIterator spResStmtItr = null;
		Property listProp = null;
		Map<String,String> urlProps = null;
		// Without a catalog URI, providers come from the registry query: its rdfs:member entries
		// are requested with oslc.select=*. With a catalog, its oslc:serviceProvider entries are
		// read.
		if ( spListURI == null ) {
			listProp = new PropertyImpl(Constants.RDFS_NS.getURI(), "member");
			urlProps = new HashMap<String,String>();
			urlProps.put("oslc.select", "*");	
			providerReg = true;
		} else {
			listProp = new PropertyImpl(Constants.OSLC_NS.getURI(),"serviceProvider");
		}
		// Registry requests use a new metadata map and registryHandler; catalog requests use the
		// endpoint's metadata and handler.
		Map<String,Object> metaData = prepareHandlerMetadata((providerReg?registryQueryURI:spListURI), urlProps, null,providerReg);			
		byte[] registryData = null;
		if ( !providerReg ) {
			registryData = handler.invoke(metaData, null);
		} else {
			registryData = registryHandler.invoke(metaData, null);
		}
		
		if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("service provider list dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(registryData, fileName);
		}
		Model oslcModel = RDFUtil.bytesToModel(registryData);
		Resource res = null;
		if ( !providerReg ) {
			res = oslcModel.getResource(spListURI);
		} else {
			res = oslcModel.getResource(this.registryQueryURI);
		}
		spResStmtItr = res.listProperties(listProp);
	    // A catalog without oslc:serviceProvider statements is read again as an rdfs:member
	    // collection; the registry path gets no such fallback.
	    if ( (spResStmtItr == null || !spResStmtItr.hasNext()) && !providerReg ) {
        		listProp = new PropertyImpl(Constants.RDFS_NS.getURI(), "member");
	    		spResStmtItr = res.listProperties(listProp);
	    }
		if ( spResStmtItr != null ) {
               while( spResStmtItr.hasNext() ) {
            	   	Statement stmt = spResStmtItr.next();
	            	Resource spRes = stmt.getResource();
	            	String spURI = spRes.getURI();
		            // Registry members keep their resource from the collection response, so no
		            // per-provider fetch is needed. Catalog entries map to null and are fetched
		            // one by one below. Keys are URIs, so duplicates collapse and HashMap
		            // iteration order decides the scan order.
		            if ( providerReg ) {
		            	spURIs.put(spURI, spRes);
		            	if ( spRes != null ) {
		            		spResourceMap.put(spURI, spRes);
		            	}
		            } else {
		           		spURIs.put(spURI, null);	
		            }
               }
	    }
		if ( spURIs.size() > 0 ) {
			if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("starting loop through sp list at runtime "+spURIs);
			}
             Set<Map.Entry<String,Resource>> entrySet = spURIs.entrySet();
             int k = 1;
             for (Map.Entry<String,Resource> entry : entrySet ) {
                      boolean skipSp = false;
            	   	  boolean spMatchFound = false;
            	      String mspURI = entry.getKey();
            	      Resource mspRes = entry.getValue();
         				if ( OSLCLOGGER.isDebugEnabled() ) {
         					OSLCLOGGER.debug("sp uri=" + mspURI);
         				}
            	      // A null value means the provider came from a catalog and its document must
            	      // be fetched, with the same handler choice as the listing request.
            	      if ( mspRes == null) {
     	            		Map<String,Object> metaData2 = prepareHandlerMetadata(mspURI, null, null,providerReg);	
     	            		byte[] spData = null;
     	            		if ( !providerReg ) {
     	            			spData = handler.invoke(metaData2, null);
     	            		} else {
     	            			spData = registryHandler.invoke(metaData2, null);
     	            		}
     	            		if ( OSLCLOGGER.isDebugEnabled() ) {
     	            				String fileName = MessageUtil.generateUniqueID()+".xml";
     	            				OSLCLOGGER.debug("service provider dump file = "+fileName +" for spuri " + mspURI);
     	            				XMLUtils.writeBytesToXMLFile(spData, fileName);
     	            		}
     	            		Model spModel = OslcUtils.bytesToModel(spData);
     	             	 	mspRes = spModel.getResource(mspURI);
     		            	if ( mspRes != null ) {
     		            		spResourceMap.put(mspURI, mspRes);
     		            	}
     		            	k = k+1;
            	         }
         	       	 	Statement titleStmt = mspRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(),"title"));
         	       	 	String title = null;
         	       	 	if ( titleStmt != null ) {
         	       	 		title = titleStmt.getString();
         	       	 	}
         				// Services are scanned until one yields a match or marks the provider as
         				// skipped; a service without a match moves the scan to the next service.
         				StmtIterator svcStmtItr = mspRes.listProperties( new PropertyImpl(Constants.OSLC_NS.getURI(),"service"));
         			    if ( svcStmtItr != null ) {
        						if ( OSLCLOGGER.isDebugEnabled() ) {
        							OSLCLOGGER.debug("starting loop through service list at runtime for sp="+mspURI);
        						}
        						 while( svcStmtItr.hasNext() )  {
        			            	Statement stmtctr = svcStmtItr.next();
        			            	Resource serviceRes = stmtctr.getResource();
        			            	Statement domainStmt = serviceRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"domain"));
        			            	String domURI = domainStmt.getResource().getURI();
        	            			if ( OSLCLOGGER.isDebugEnabled() ) {
        	            				OSLCLOGGER.debug("loop through service domain uri=" + domURI);
        	            			}
        			            	// Same domain filter as in getSingleServiceProvider.
        			            	if ( !isProviderRR(domURI) && !this.resTypeQName.getNamespaceURI().equals(domURI) ) {
        			            		if ( OSLCLOGGER.isDebugEnabled() ) {
         	            				OSLCLOGGER.debug("skipping service as domURI does not match resource domain " + resTypeQName);
        	            			}
        			            		continue;
        			            	}
        			            	//select or creation dialog 
        			            	
        			            	StmtIterator cdStmtItr = serviceRes.listProperties(this.interactionTypeSPProp);
        			            	if ( cdStmtItr != null ) {							
        		                          while(cdStmtItr.hasNext() ) { 
        		                        	 boolean cdResTypeMatch = false;
        		                        	 Statement cStmtctr = cdStmtItr.next();
        		                        	 Resource cdRes = cStmtctr.getResource();
        		                             if ( cdRes == null ) {
        		                            	 		continue;
        		                             }
        		                            	Statement titleProp = cdRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(),"title"));
        		                            	String dTitle = titleProp == null ? null:titleProp.getString();
        		                            	Statement labelProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"label"));
        		                            	String dLabel = labelProp == null ? null:labelProp.getString();
        		                            	Statement hhProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintHeight"));
        		                            	String dHintHeight = hhProp == null ? null:hhProp.getString();
        		                            	Statement hwProp = cdRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintWidth"));
        		                            	String dHintWidth = hwProp == null ? null:hwProp.getString();
        		                             	// Query capabilities keep their URI in oslc:queryBase and dialogs
        		                             	// keep theirs in oslc:dialog, as on the single-provider path.
        		                             	String dialogURI =  cdRes.getProperty( new PropertyImpl(Constants.OSLC_NS.getURI(),this.intTypeResURIPropName)).getResource().getURI();
        		                            	// A capability whose URI does not start with the
        		                            	// provider's base URL disqualifies the whole
        		                            	// provider. For example, with base P and a dialog
        		                            	// URI outside P, the capability loop breaks, the
        		                            	// service loop ends below, and the provider is left
        		                            	// out of the result.
        		                            	if ( !dialogURI.startsWith(providerBaseURL)) {
        		                            		skipSp = true;
        		                            		break;
        		                            	}
        		                            	OslcDialogInfo dInfo = new OslcDialogInfo( dTitle,dialogURI,dLabel,dHintWidth,dHintHeight);
        		                            	// The capability must list the configured
        		                            	// resourceTypeURI among its oslc:resourceType
        		                            	// values; otherwise it is ignored without affecting
        		                            	// the provider.
        		                            	StmtIterator cdResTypeStmtItr = cdRes.listProperties(new PropertyImpl(Constants.OSLC_NS.getURI(),"resourceType"));
        		                            	while (cdResTypeStmtItr.hasNext()) {
        		                            		if (cdResTypeStmtItr.next().getResource().getURI().equals(this.resourceTypeURI)) {
        		                            			cdResTypeMatch = true;
        		                            			break;
        		                            		}
        		                            	}
        		                            	if ( cdResTypeMatch ) {
        		                            		StmtIterator cdUsageTypeStmtItr = cdRes.listProperties(new PropertyImpl(Constants.OSLC_NS.getURI(),"usage"));
        		                            		Set<String> cdUsageURIs = new HashSet<String>();
        		                            		// don't complain if no usage specified
        		                            		if (cdUsageTypeStmtItr != null) {
        		                            			while (cdUsageTypeStmtItr.hasNext()) {
        		                            				cdUsageURIs.add(cdUsageTypeStmtItr.next().getResource().getURI());
        		                            			}
        		                            			if ( OSLCLOGGER.isDebugEnabled() ) {
        		                            				OSLCLOGGER.debug("runtime dialog usages " + cdUsageURIs);
        		                            			}
        		                            		}
        		                            		// With a design-time usage, the first capability
        		                            		// listing that usage wins and ends the capability
        		                            		// loop. Capabilities without it are passed over, and
        		                            		// a service with no such capability leaves
        		                            		// spMatchFound false.
        		                            		if (this.usageURI != null && this.usageURI.trim().length() > 0) {
        		                            			if (cdUsageURIs.contains(this.usageURI)) {
        		                            				if ( OSLCLOGGER.isDebugEnabled() ) {
        		                            					OSLCLOGGER.debug("runtime dialog usage match found with design usage " + this.usageURI);
        		                            				}
        		                            				spMatchFound = true;
        		                            				spDialogMap.put(mspURI, dInfo);
        		                            				break;
        		                            			}
        		                            		} else {
        		                            			// no design time usage: take this dialog, stop at the default one
        		                            			spMatchFound = true;
        		                            			spDialogMap.put(mspURI, dInfo);
        		                            			if (cdUsageURIs.contains("http://open-services.net/ns/core#default")) {
        		                            				break;
        		                            			}
        		                            		}
        		                            	}
        		              		  }
        			            	}
        		                    // One matching or skipping service ends the scan of this
        		                    // provider, so each provider is added at most once, with the
        		                    // title read from its document.
        		                    if ( spMatchFound || skipSp ) {
        		                      if ( spMatchFound ) {
    	            				 		if ( OSLCLOGGER.isDebugEnabled() ) {
    	            				 			OSLCLOGGER.debug("runtime dialog sp match found  " + mspURI);
    	            				 		}	
    	            				 		respSpMap.add(new OslcServiceProviderInfo( mspURI,title));
        		                      }
        		            		  break;	
        		                    }
        			    	}
         	       	}
             }
             if (respSpMap.size()==0) {
           		throw new MXApplicationException("oslc", "nospmatchfound", new String[] {resourceTypeURI});
             }
		}
		return respSpMap;
	}
	
	/**
	 * Collects the RESOURCELINK of every row by walking indexes from 0 until getMbo returns null;
	 * an empty set yields an empty result.
	 */
	private Set<String>  existingURISet(MboSetRemote oslcResultSetRemote) throws RemoteException, MXException {
		int i = 0;
		MboRemote mbo = oslcResultSetRemote.getMbo(0);
    	Set<String> uniqueURIs = new HashSet<String>();
		while ( mbo != null) {
			String uri = mbo.getString("RESOURCELINK");
	    	uniqueURIs.add(uri);
			mbo = oslcResultSetRemote.getMbo(++i);
		}
		return uniqueURIs;
	}
	
	/**
	 * Runs the query capability chosen for spURI and adds one result row per new resource link.
	 * With a null result set it uses the mbo's link relation after a reset and starts with an
	 * empty duplicate set; otherwise existing links seed the duplicate set. Discovery must have
	 * filled spDialogMap for spURI, otherwise the method logs an error and adds nothing.
	 */
	public void fetchQueryResult(OslcEndPointData epData, String spURI,  MboSetRemote oslcResultSetRemote) throws MXException, RemoteException {
		
		
		// The provider's namespace prefixes feed SPARQLFormatter when it resolves where clauses.
		Resource selectedSpRes = spResourceMap.get(spURI);
		ServiceProviderRDFParser spParser = new ServiceProviderRDFParser(selectedSpRes);
		Map<String, String> nsPrefixMap = spParser.getNsPrefixMap();
	
		Set<String> linkSet = new HashSet<String>();
		if (oslcResultSetRemote == null) {
			oslcResultSetRemote = mbo.getMboSet(linkRelation);
			oslcResultSetRemote.reset();
		} else {
			linkSet = existingURISet(oslcResultSetRemote);
		}
		// A non-null endpoint argument replaces the stored one, and the handler is then taken from
		// whichever endpoint data is current.
		if ( epData != null) {
			this.epData = epData;
		}
		OslcDialogInfo dialogInfo = spDialogMap.get(spURI);
		if ( dialogInfo == null ) {
			OSLCLOGGER.error("invalid uri - " + spURI +" no matching delegated dialog found.");
			return;
		}		
		String dURI = dialogInfo.getUri();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("selected query uri --- " + dURI);
		}
		String oslcSelect = interactionInfo.getSelectClause();
		Map<String,String> urlProps = new HashMap<String,String>();
		if ( oslcSelect != null && oslcSelect.trim().length() > 0 ) {
			urlProps.put("oslc.select", oslcSelect);
		}
		List<QueryInfo> list = interactionInfo.getQueryIfoList();
		handler =  this.epData.getRouterHandler();

		if ( list != null ) {
			// Queries are tried in order: one whose formatter reports canExecute false is skipped,
			// and the first whose response gives the capability resource any properties is
			// evaluated and ends the method. Later queries are not sent.
			for ( QueryInfo qInfo:list ) {
				String oslcOrderBy = qInfo.getOrderBy();
				if ( oslcOrderBy != null && oslcOrderBy.trim().length() > 0 ) {
					urlProps.put("oslc.orderBy", oslcOrderBy);
				}
				SPARQLFormatter sparqlFormatter = new SPARQLFormatter(qInfo,mbo, nsPrefixMap, interactionInfo);
				if ( sparqlFormatter.canExecute() ) {
					String oslcWhere = sparqlFormatter.getResolvedWhere();
					if ( oslcWhere != null && oslcWhere.trim().length() > 0 ) {
						urlProps.put("oslc.where", oslcWhere);
					}		
					Map<String,Object> metaData = prepareHandlerMetadata(dURI, urlProps, "application/rdf+xml",false);			
					byte[] resourceBytes = handler.invoke(metaData, null);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						String fileName = MessageUtil.generateUniqueID()+".xml";
						OSLCLOGGER.debug("querycap result set dump file = "+fileName);
						XMLUtils.writeBytesToXMLFile(resourceBytes, fileName);
					}
					Model model = RDFUtil.bytesToModel(resourceBytes);
					if ( RDFUtil.hasProperties(model.getResource(dURI))) {
						evaluateFetchResult(model, dURI, linkSet, oslcResultSetRemote);
						return;
					} 
				}
			} 					
		} else {
				Map<String,Object> metaData = prepareHandlerMetadata(dURI, urlProps, "application/rdf+xml",false);			
				byte[] resourceBytes = handler.invoke(metaData, null);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					String fileName = MessageUtil.generateUniqueID()+".xml";
					OSLCLOGGER.debug("querycap result set dump file = "+fileName);
					XMLUtils.writeBytesToXMLFile(resourceBytes, fileName);
				}
				Model model = RDFUtil.bytesToModel(resourceBytes);
				if ( RDFUtil.hasProperties(model.getResource(dURI))) {
					evaluateFetchResult(model, dURI, linkSet, oslcResultSetRemote);
				} 
		}

	}
	
	/**
	 * Same request sequence as fetchQueryResult, but it returns the result collection resource
	 * instead of adding rows. A null spURI triggers single-provider discovery and uses the one
	 * provider it returns. It returns null when no capability is recorded, no query can run, or
	 * each response is empty.
	 */
	public Resource fetchQueryCollection(OslcEndPointData epData, String spURI) throws MXException, RemoteException {
		ServiceProviderRDFParser spParser = null;
		String dURI = null; 
		
		if ( spURI == null ) {
			List<OslcServiceProviderInfo> list = getSingleServiceProvider();
			OslcServiceProviderInfo spinfo = list.get(0);
			spURI = spinfo.getUri();
		}

		Resource selectedSpRes = spResourceMap.get(spURI);
		spParser = new ServiceProviderRDFParser(selectedSpRes);
		OslcDialogInfo dialogInfo = spDialogMap.get(spURI);
		if ( dialogInfo == null ) {
			OSLCLOGGER.error("invalid uri - " + spURI +" no matching delegated dialog found.");
			return null;
		}
		dURI = dialogInfo.getUri();		
		Map<String, String> nsPrefixMap = spParser.getNsPrefixMap();
		if ( epData != null) {
			this.epData = epData;
		}
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("selected query uri --- " + dURI);
		}
		String oslcSelect = interactionInfo.getSelectClause();
		Map<String,String> urlProps = new HashMap<String,String>();
		if ( oslcSelect != null && oslcSelect.trim().length() > 0 ) {
			urlProps.put("oslc.select", oslcSelect);
		}
		List<QueryInfo> list = interactionInfo.getQueryIfoList();
		// The handler is replaced only when endpoint data is available; otherwise the handler set
		// at construction is used.
		if ( this.epData != null) {
		handler =  this.epData.getRouterHandler();
		}

		if ( list != null ) {
			for ( QueryInfo qInfo:list ) {
				String oslcOrderBy = qInfo.getOrderBy();
				if ( oslcOrderBy != null && oslcOrderBy.trim().length() > 0 ) {
					urlProps.put("oslc.orderBy", oslcOrderBy);
				}
				SPARQLFormatter sparqlFormatter = new SPARQLFormatter(qInfo,mbo, nsPrefixMap, interactionInfo);
				if ( sparqlFormatter.canExecute() ) {
					String oslcWhere = sparqlFormatter.getResolvedWhere();
					if ( oslcWhere != null && oslcWhere.trim().length() > 0 ) {
						urlProps.put("oslc.where", oslcWhere);
					}		
					Map<String,Object> metaData = prepareHandlerMetadata(dURI, urlProps, "application/rdf+xml",false);			
					byte[] resourceBytes = handler.invoke(metaData, null);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						String fileName = MessageUtil.generateUniqueID()+".xml";
						OSLCLOGGER.debug("querycap result set dump file = "+fileName);
						XMLUtils.writeBytesToXMLFile(resourceBytes, fileName);
					}
					Model model = RDFUtil.bytesToModel(resourceBytes);
					if ( RDFUtil.hasProperties(model.getResource(dURI))) {
						return model.getResource(dURI);
					} 
				}
			} 					
		} else {
				Map<String,Object> metaData = prepareHandlerMetadata(dURI, urlProps, "application/rdf+xml",false);			
				byte[] resourceBytes = handler.invoke(metaData, null);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					String fileName = MessageUtil.generateUniqueID()+".xml";
					OSLCLOGGER.debug("querycap result set dump file = "+fileName);
					XMLUtils.writeBytesToXMLFile(resourceBytes, fileName);
				}
				Model model = RDFUtil.bytesToModel(resourceBytes);
				if ( RDFUtil.hasProperties(model.getResource(dURI))) {
					return model.getResource(dURI);
				} 
		}
		return null;
	}
	
	/**
	 * Evaluates the link path (rdfs:member when none is configured) and the label path against the
	 * response model. For each link not yet in linkSet it adds a row with the URI, owning
	 * provider, description and preview icon. Labels are matched to links by position, so label i
	 * describes link i.
	 */
	private void evaluateFetchResult(Model model, String dURI, Set<String> linkSet,MboSetRemote oslcResultSetRemote) throws MXException, RemoteException {
		RDFPathEvaluator pathEvaluator = new RDFPathEvaluator(model, dURI, null, new DefaultResourceURIResolver(epData.getRouterHandler()),true);
		String propPath = interactionInfo.getLinkPropName();
		if ( propPath == null || propPath.trim().length() == 0 ) {
			propPath = "rdfs:member";
		}
	    List<Object> links = null;
	    List<Object> labels = null;
		try {
			links = pathEvaluator.getRsolvedObjects(propPath);
			labels = pathEvaluator.getRsolvedObjects(interactionInfo.getLinkPropLabel());
		} catch (InvalidRDFPathException ire) {
			// A bad path in the interaction definition surfaces as invalidrdfpath naming that
			// path.
			throw new MXApplicationException("oslc", "invalidrdfpath", new String[] {ire.getRDFPath()});
		}
		if (links != null) {
			for (int i = 0; i < links.size(); i++) {
				String uri = (String) links.get(i);
				// Adding to linkSet here also suppresses duplicates within a single response, not
				// only against rows already present.
				if ( !linkSet.contains(uri)) {
					linkSet.add(uri);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("found resource uri ::" + uri);
					}
					//get provider
					String provider = OslcProviderCache.getInstance().getOslcProviderForLink(uri);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("provider for resource uri ::" + provider);
					}				
					String desc = (labels == null) ? null : (String) labels.get(i);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("###found description for resource uri ::" + desc);
					}	
					// The label is replaced by the owning provider's description when there is no
					// label or the preference property asks for it; this needs a known provider.
					if ( isPreferProviderDescForRRURI(desc) && provider != null ) {
						MboSetRemote providerSet = MXServer.getMXServer().getMboSet("oslcprovider",oslcResultSetRemote.getUserInfo());
						providerSet.setQbe("providername", "=" + provider);
						providerSet.reset();
						try {
							MboRemote mbo = providerSet.moveFirst();
							desc = mbo.getString("description");
						} finally {
							providerSet.close();
						}
					}			
					// Rows are added without saving; the caller owns the set and decides when to
					// save.
					Mbo mbo = (Mbo) oslcResultSetRemote.add();
					mbo.setValue("RESOURCELINK", uri);
					mbo.setValue("providername", provider);
					mbo.setValue("description", desc);
					mbo.setValue("INTERACTIONNAME",interactionName);
					if ( provider != null ) {
						OslcProviderInfo providerInfo = OslcProviderCache.getInstance().getProvider(provider);
						mbo.setValue("nativepreview", providerInfo.isNativePreview());	
						if ( providerInfo.isNativePreview() ) {
							mbo.setValue("imgname", "nav_icon_properties.gif");
						} else {
							mbo.setValue("imgname", "nav_icon_properties_non_native.gif");
						}
					} else {
						mbo.setValue("imgname", "nav_icon_properties_non_native.gif");
					}
				} //if
			}
		}	
	}
	
	//if label description is null we always return true
	public boolean isPreferProviderDescForRRURI(String desc) {
		if ( desc == null )
			return true;
		String propVal = MicUtil.getProperty("mxe.oslc.preferproviderdesc");
		boolean prefer = true;
		if (propVal != null) {
				try {
					prefer = MXFormat.stringToBoolean(propVal);
				} catch (MXException me) {
					prefer = true;
				}
		} 
		return prefer; 
	}
		
	/**
	 * Returns a copy of the capability chosen for spURI, keeping title, label and size hints. When
	 * the interaction defines prefill entries, PrefillHandler supplies a replacement URI built
	 * from the current mbo. It logs and returns null when discovery recorded nothing for spURI.
	 */
	public OslcDialogInfo getDialog(OslcEndPointData epData, String spURI) throws MXException, RemoteException {
		if ( epData != null )	{
			this.epData = epData;
		}
		OslcDialogInfo dialogInfo = spDialogMap.get(spURI);
		if ( dialogInfo == null ) {
			OSLCLOGGER.error("invalid uri - " + spURI +" no matching delegated dialog found.");
			return null;
		}
		String dURI = dialogInfo.getUri();
		if ( OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("selected dialog uri --- " + dURI);
		}
		List<OslcPrefillInfo> prefillList = interactionInfo.getPrefillIfoList();
		if ( prefillList != null && prefillList.size() > 0 ) {
				PrefillHandler prfillHandler = new PrefillHandler();
				dURI = prfillHandler.getPrefillDialogURI(this.epData, interactionName, oslcProviderName, dURI, mbo);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("selected prefiled dialog uri --- " + dURI);
				}
		}
		if ( OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("runtime interaction end... launching dialog with uri "+dURI);
		}
		return new OslcDialogInfo( dialogInfo.getTitle(),dURI,
				dialogInfo.getLabel(),dialogInfo.getHintWidth(),dialogInfo.getHintHeight());
	}
	
	/**
	 * Fetches the linked resource, restricting properties with oslc.properties to the
	 * interaction's select clause, or "*" when the link's interaction is not cached. It adds one
	 * row per property, rdf:type excepted, to the link's OSLCNATIVEPREVIEW set. A null response
	 * means the provider offers no preview, and nothing is added.
	 */
	public void nativePreview(String resourceURI, MboRemote linkMbo) throws MXException, RemoteException {
		String interactionName = linkMbo.getString("interactionname");
		String providerName = linkMbo.getString("providername");
		OslcInteractionInfo interactionInfo = OslcInteractionCache.getInstance().getInteraction(interactionName,providerName);
		String selectClause = interactionInfo  == null ? "*" : interactionInfo.getSelectClause();

		Map<String,String> urlProps = new HashMap<String,String>();
		urlProps.put("oslc.properties", selectClause);
		Map<String,Object> metaData = prepareHandlerMetadata(resourceURI, urlProps, "application/rdf+xml",false);
		byte[] data = handler.invoke(metaData, null);
		if ( data == null ) {
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("no compact response from provider....no preview support");
				}
				return; //no preview support
		}
		if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("native preview response from provider dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(data, fileName);
		}	
		
		Model oslcModel = OslcUtils.bytesToModel(data);
		Resource npRes = oslcModel.getResource(resourceURI);
		ShapeRDFParser parser = null;
		// Property titles come from the resource type's shape only when the interaction is known;
		// otherwise proptitle is left unset.
		if ( interactionInfo != null ) {
			String resourceTypeName = interactionInfo.getResourceType();
			OslcResourceTypeInfo resourceTypeInfo =  OslcResourceTypeCache.getInstance().getResourceTypeInfo(resourceTypeName);
			parser = resourceTypeInfo.getShapeDoc();
		} 
		MboSetRemote npMboSet = linkMbo.getMboSet("OSLCNATIVEPREVIEW");
		Map<String, String> nsPrefixMap = new HashMap<String, String>();
		StmtIterator itr =  npRes.listProperties();
		while( itr.hasNext() ) {
			Statement stmt = itr.nextStatement();
			String propURI = stmt.getPredicate().getURI();
			if ( propURI.equals(Constants.RDF_NS.getURI() + "type") ) {
				continue;
			}
			// Only the local part of the property's qualified name is stored, so same-named
			// properties from two namespaces give rows with equal propname.
			QName qname = RDFUtil.uriAsQName(propURI);
			MboRemote npmbo = npMboSet.add();	
			npmbo.setValue("propname", qname.getLocalPart());
			// Defaults to an empty string so a blank-node object still produces a row, with an
			// empty value.
			String value = "";
			if ( parser != null ) {
				PropertyInfo propInfo = parser.getProperty(propURI);
				if ( propInfo != null ) {
					npmbo.setValue("proptitle", propInfo.getTitle());
				} else {
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("#################### propURI " + propURI);
					}
				}
			}
			if ( stmt.getObject().isURIResource() ) {
				value = stmt.getResource().getURI();
			} else if (stmt.getObject().isLiteral()) {
				value = stmt.getString();
			} else {
				 if ( OSLCLOGGER.isDebugEnabled() ) {
					 OSLCLOGGER.debug("skipping blanknode " + stmt.getPredicate());
				 }
			}
			npmbo.setValue("propvalue", value);
		}
	}
	
	/**
	 * In a list-tab UI context, mxe.oslc.prefersmallpreviewlisttab decides when it is set.
	 * Otherwise mxe.oslc.prefersmallpreview decides, and false is the answer when that property is
	 * absent.
	 */
	private boolean isPreferSmallPreview() throws MXException, RemoteException {
		String preferSPForList = null;
		if ( (UIContext.getCurrentContext() != null) && UIContext.getCurrentContext().isFromListTab()) {
			preferSPForList = MicUtil.getProperty("mxe.oslc.prefersmallpreviewlisttab");
		if ( preferSPForList != null ) {
			return MXFormat.stringToBoolean(preferSPForList);
			}
	    }
		String preferSP = MicUtil.getProperty("mxe.oslc.prefersmallpreview");
		if ( preferSP == null ) {
			return false;
		}
		return MXFormat.stringToBoolean(preferSP);
	}
		
	/**
	 * Requests the compact representation of a resource and returns its preview as dialog info:
	 * the oslc:document URI, the compact title, and the preview's width and height hints. The
	 * preferred preview size is tried first and the other size second. The result is null when the
	 * response is empty or holds neither preview.
	 */
	public OslcDialogInfo getPreviewDialog(String resourceURI) throws MXException, RemoteException {
		Map<String,Object> metaData = prepareHandlerMetadata(resourceURI, null, "application/x-oslc-compact+xml",false);
		byte[] data = handler.invoke(metaData, null);
		if ( data == null ) {
			if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("no compact response from provider....no preview support");
			}
			return null; //no preview support
		}
		if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("compact response from provider dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(data, fileName);
		}	
		
		Model oslcModel = OslcUtils.bytesToModel(data);
		Resource compactRes = oslcModel.getResource(resourceURI);
		Statement titleProp = compactRes.getProperty(new PropertyImpl(Constants.DCTERMS_NS.getURI(),"title"));
		String dTitle = titleProp == null ? null:titleProp.getString();
		Statement prefPrevPropStmt = null;
		Property preferredPreviewProp = null;
		Property preferredPreviewProp2 = null;
		if ( isPreferSmallPreview() ) {
			preferredPreviewProp =  new PropertyImpl(Constants.OSLC_NS.getURI(),"smallPreview");
			preferredPreviewProp2 =  new PropertyImpl(Constants.OSLC_NS.getURI(),"largePreview");
		} else {
			preferredPreviewProp =  new PropertyImpl(Constants.OSLC_NS.getURI(),"largePreview");
			preferredPreviewProp2 =  new PropertyImpl(Constants.OSLC_NS.getURI(),"smallPreview");
		}
		prefPrevPropStmt = 	compactRes.getProperty(preferredPreviewProp);
		Resource prevRes = null;
		if ( prefPrevPropStmt != null ) {
			prevRes = prefPrevPropStmt.getResource();
		} else {	
				  prefPrevPropStmt = compactRes.getProperty(preferredPreviewProp2);
				  if ( prefPrevPropStmt == null ) {
					  if ( OSLCLOGGER.isDebugEnabled() ) {
						  OSLCLOGGER.debug("no preview element in compact response from provider....no preview support");
					  }
					  return null; //no preview support
				  }
				  prevRes = prefPrevPropStmt.getResource();
		}		
		Statement docProp = prevRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"document")); 
		String previewDialogURI = docProp.getResource().getURI();
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("previewDialogURI=" +  previewDialogURI);
		}
		Statement hhProp = prevRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintHeight"));
		Statement hwProp = prevRes.getProperty(new PropertyImpl(Constants.OSLC_NS.getURI(),"hintWidth"));
		if ( OSLCLOGGER.isDebugEnabled() ) {
			OSLCLOGGER.debug("hhProp="+hhProp);
			OSLCLOGGER.debug("hwProp="+hwProp);
		}
		return new OslcDialogInfo( dTitle,previewDialogURI,null,
				                   hwProp == null ? null : hwProp.getString(),hhProp == null ? null :hhProp.getString());
	}
	
	/**
	 * Parses the event posted by the delegated dialog and adds one link row per selected resource
	 * to the mbo's link relation. It records each URI in generatedLinkSet and saves the set once
	 * after the loop. The set is closed in the finally block, and an empty or missing resource
	 * list leaves everything untouched.
	 */
	public void createOslcLinkFromEvent(String event, OslcServiceProviderInfo selectedServiceProviderInfo) throws MXException, RemoteException {
		if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("event from delegated ui...");
				OSLCLOGGER.debug(event);
		}
		DialogEventParser result = new DialogEventParser(event);
	    List<DialogEventResourceInfo> resourceInfoList = result.getRsourceInfoList();
	    if ( resourceInfoList != null && resourceInfoList.size() > 0 ) {
	    		String resourceLabel,resourceURI;
	    		MboSetRemote oslcLinkSetRemote = mbo.getMboSet(linkRelation);
	    		try { 		
	    		for ( DialogEventResourceInfo resourceInfo:resourceInfoList)  {
	    	    		resourceLabel = resourceInfo.getResourceLabel();
	    	    		resourceURI = resourceInfo.getResourceURI();
	    	    		if (OSLCLOGGER.isDebugEnabled() ) {
	    	    			OSLCLOGGER.debug("dialog event resourceLabel=" + resourceLabel);
	    	    			OSLCLOGGER.debug("dialog event resourceURI=" + resourceURI);
	    	    		}

	    			String objectUID = mbo.getUniqueIDValue()+"";
				// Throws NoDupOSLCEntries when the same object and URL is already linked; the
				// throw skips the save below, so none of this event's rows are saved by this call.
				isMboRelationshipExists(oslcLinkSetRemote,  mbo.getName(), objectUID, resourceURI);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("not an exisiting link " + resourceURI +" linktype="+linkType + " objectUID=" + objectUID + " objectname=" + mbo.getName());
				}
				MboRemote linkMbo = oslcLinkSetRemote.add();
				linkMbo.setValue("DESCRIPTION", resourceLabel, 11L);
				linkMbo.setValue("SPTITLE", selectedServiceProviderInfo.getTitle(), 11L);	
				linkMbo.setValue("LINKTYPE", linkType, 11L);
				linkMbo.setValue("URL", resourceURI,11L);
				// Recorded before the save so a later updateLinkedResource call posts back-links
				// for these URIs.
				this.generatedLinkSet.add(resourceURI);
				//setup for consumer retrieval
				linkMbo.setValue("OBJECTUID", objectUID, 11L);
				linkMbo.setValue("OBJECTNAME",mbo.getName(), 11L);
				linkMbo.setValue("CONSUMER",true,11L);
				// Back-link properties are stored on the row only when both parts are configured.
				if ( this.updatePropName != null && this.updatePropNs != null ) {
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("setting association props " + updatePropName + " updatePropNs=" + updatePropNs + " for link "+resourceURI +" objectUID="+objectUID + " objectname=" + mbo.getName());
					}
					linkMbo.setValue("UPDATEPROPNAME", updatePropName, 11L);
					linkMbo.setValue("UPDATEPROPNS", updatePropNs, 11L);
				}	
	    	    		
	    }
	    oslcLinkSetRemote.save();
	}
	    		finally {
	    			oslcLinkSetRemote.close();
	    		}
	}	
	}
	
	
	/**
	 * Returns normally when no row matches. It throws NoDupOSLCEntries, with that row's object
	 * name, UID and URL, when a row in the set has the same OBJECTUID, URL and OBJECTNAME. Rows
	 * are read by index until getMbo returns null.
	 */
	private void isMboRelationshipExists(MboSetRemote oslcRelationshipSetRemote, String objectName, String objectUID, String url)
			throws MXException, RemoteException {
		int index = 0;
		for (MboRemote rtcMbo = oslcRelationshipSetRemote.getMbo(index); rtcMbo != null; rtcMbo = oslcRelationshipSetRemote
				.getMbo(index)) {
			String internalObjectUID = rtcMbo.getString("OBJECTUID");
			String internalURL = rtcMbo.getString("URL");
			String internalObjectName = rtcMbo.getString("OBJECTNAME");
			if (internalObjectUID != null && url != null && internalObjectUID.equals(objectUID) && url.equals(internalURL) && internalObjectName.equals(objectName)) {
				throw new MXApplicationException("oslc", "NoDupOSLCEntries",
						new String[] { internalObjectName, internalObjectUID, url });
			}
			index++;
		}
	}
	
	/**
	 * For each link created in this session, it fetches the target resource with its etag, adds
	 * the update property pointing at the local record's UI URI, and posts the whole model back
	 * with that etag. It returns at once when no links were created or either part of the update
	 * property is null.
	 */
	public void updateLinkedResource(String contextPath) throws MXException, RemoteException {
		//get existing model and add local mbo resource as a property 
		if ( generatedLinkSet.size() == 0 || updatePropNs == null || this.updatePropName == null ) {
			if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("nothing to update in the target resource " + updatePropName + " updatePropNs="+updatePropNs + " for contextPath " + contextPath);
			}
			return;
		}
		
		for ( String linkedResourceURI : generatedLinkSet ) {
				// The source URI depends only on the mbo and the context path, so each iteration
				// computes the same value.
				String srcURI = getSourceResourceURI(contextPath);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("fetching target resource " + linkedResourceURI + " for update with src link=" + srcURI);
				}
				OslcResource targetResource = OslcDocumentAccessor.fetchOslcResource(epData, linkedResourceURI);
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("got target resource " + linkedResourceURI + " with etag=" + targetResource.getEtag());
				}
				// Created in the target's own model so the new statement is part of the serialized
				// representation.
				Resource srcRes = targetResource.getModel().createResource(srcURI);
				targetResource.getResource().addProperty(new PropertyImpl(this.updatePropNs,this.updatePropName), srcRes);
				byte[] resourceRep = OslcUtils.modelToBytes(targetResource.getModel());
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("updated resource data.... " );
					try {
						OSLCLOGGER.debug(new String(resourceRep,"utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
				OslcDocumentAccessor.postUpdatedResource(epData, linkedResourceURI,resourceRep,targetResource.getEtag());
		}
	}
		
	/**
	 * Removes the back-link from one remote resource by deleting the first update-property
	 * statement whose object is the local record's URI. It then posts the model back with the
	 * fetched etag, even when no statement matched. A missing or blank property name or namespace
	 * makes it a no-op.
	 */
	public void deleteAssociation(String contextPath, String linkedResourceURI) throws MXException, RemoteException {
		if ( updatePropNs == null || updatePropNs.trim().length() == 0 || updatePropName == null || updatePropName.trim().length() == 0  ) {
			return; //nothing to do
		}
		String srcURI = getSourceResourceURI(contextPath);
		OslcResource targetResource = OslcDocumentAccessor.fetchOslcResource(epData, linkedResourceURI);
		Resource linkedRes  = targetResource.getModel().getResource(linkedResourceURI);
		StmtIterator itr = linkedRes.listProperties(new PropertyImpl(updatePropNs,updatePropName));
		while(itr.hasNext() ) {
			Statement stmt = itr.nextStatement();
			if ( stmt.getResource().getURI().equals(srcURI) ) {
				// Removing through the iterator deletes the statement from the model itself, which
				// is what gets serialized below.
				itr.remove();
				break;
			}	
		}
		byte[] resourceRep = OslcUtils.modelToBytes(targetResource.getModel());
		OslcDocumentAccessor.postUpdatedResource(epData, linkedResourceURI,resourceRep,targetResource.getEtag());
	}
	
	/**
	 * Builds the local record's UI URI from the template, the mbo's unique id and the app of its
	 * set, prefixed with contextPath. For context path C, app MYAPP and id 42 the result is
	 * C/ui/maximo.jsp?event=loadapp&value=MYAPP&uniqueid=42.
	 */
	private String getSourceResourceURI(String contextPath) throws MXException, RemoteException {
		StringBuffer srcURL = new StringBuffer(SRC_RESOURCE_URI.replace("%MBOID%", ""+mbo.getUniqueIDValue()).replace("%APPNAME%", mbo.getThisMboSet().getApp()));
		return contextPath + srcURL;
	}
	
	/**
	 * Decides by URI prefix whether a registry member belongs to the provider with base pubURI. It
	 * checks the provider URI first, then its source record URI, and then the creation URI of the
	 * first creation factory for resTypeURI. For example, a provider URI outside pubURI with a
	 * creation URI under it still counts.
	 */
	private boolean isSPForThisProvider(ServiceProviderRDFParser sp, String pubURI, String resTypeURI) {		
		boolean isMatch = sp.getURI().startsWith(pubURI);
		if (isMatch) {
			return true;
		}
		String srcRecordURI = sp.getSourceRecordURI();
		if (srcRecordURI != null) {
			isMatch = srcRecordURI.startsWith(pubURI); 	
			if (isMatch) {
				return true;
			}	
		}
		Resource svcRes = sp.getService();
		List<Resource> list = sp.getCreationFactories(svcRes, resTypeURI);
		if ( list !=null && list.size() > 0 ) {
			Resource cfRes = list.get(0);
			String uri = sp.getCreationURI(cfRes);
			if (uri.startsWith(pubURI)) {
				return true;
			}
		}
		return false;
	}
	
	public Map<String,Object> createResource(String resTypeURI,Resource res, Locale locale,boolean errorOnStatus) throws MXException {
		return createResource(resTypeURI,res,locale,errorOnStatus,null);
	}
	
	/**
	 * Finds a creation factory for the resource type and POSTs the resource's whole model to its
	 * creation URI. With a catalog URI the catalog is parsed directly. Otherwise the registry
	 * query is read, members are filtered with isSPForThisProvider, and the scan stops at the
	 * first one with a creation factory for the type. It returns the response header map with the
	 * body under response_data.
	 */
	public Map<String,Object> createResource(String resTypeURI,Resource res, Locale locale,boolean errorOnStatus,Map<String,Object>  metaDataForProvider) throws MXException {
		Model rdfModel = res.getModel();
		// Without an explicit type, the type is read from the resource itself; it selects the
		// creation factory below.
		if ( resTypeURI == null ) {
			resTypeURI = RDFUtil.getResourceType(res);
		}
		byte[] resData = RDFUtil.modelToBytes(rdfModel);
		String endPointName = providerInfo.getEndPointName();
		String svcProviderListURI = providerInfo.getCatalogURI();
		RouterHandler handler = Router.getHandler(endPointName);
		ServiceProviderRDFParser parser = null;
		if ( svcProviderListURI != null ) {
			Map<String,Object> metaData = prepareHandlerMetadata(svcProviderListURI, null,null,false);		
			if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("createResource:: invoking spi list URI " + svcProviderListURI);
			}
			byte[] spdata = handler.invoke(metaData, null);
			if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("createResource:: spi list URI " + svcProviderListURI + " dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(spdata, fileName);
			}
			parser = new ServiceProviderRDFParser(spdata,svcProviderListURI);		
		} else {
			// Registry lookup needs registryQueryURI, which only setupRegistryHandler sets, so a
			// provider without a catalog must use a registry.
			if ( registryQueryURI == null || registryQueryURI.trim().length() == 0 ) {
				throw new MXApplicationException("oslc","invalidprovregsetup");
			}
			Map<String,String> urlProps = new HashMap<String,String>();
			urlProps.put("oslc.select", "*");
			Map<String,Object> metaData = prepareHandlerMetadata(registryQueryURI, urlProps,null,true);		
			if ( OSLCLOGGER.isDebugEnabled() ) {
				OSLCLOGGER.debug("createResource:: invoking provider registry query uri " + registryQueryURI);
			}
			byte[] registryData = registryHandler.invoke(metaData, null);
			if ( OSLCLOGGER.isDebugEnabled() ) {
				String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("createResource:: provider registry " + registryQueryURI + " dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(registryData, fileName);
			}
			Model oslcModel = RDFUtil.bytesToModel(registryData);
			Resource regCollectionRes = oslcModel.getResource(registryQueryURI);
			StmtIterator spResStmtItr = regCollectionRes.listProperties(new PropertyImpl(Constants.RDFS_NS.getURI(), "member"));
			Map<String,Resource> spURIs = new HashMap<String,Resource>();
			if ( spResStmtItr != null ) {
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("createResource:: providerInfo.getBaseURL() " + providerInfo.getBaseURL() + " resTypeURI="+resTypeURI);
				}
			    while( spResStmtItr.hasNext() ) {
			    	Statement stmt = spResStmtItr.next();
			    	Resource spRes = stmt.getResource();
					ServiceProviderRDFParser spParser = new ServiceProviderRDFParser(spRes);
					if ( OSLCLOGGER.isDebugEnabled() ) {
						OSLCLOGGER.debug("createResource:: isSPForThisProvider ..." + spParser.getURI() );
					}
					if ( !isSPForThisProvider(spParser,providerInfo.getBaseURL(),resTypeURI) ) {
						if ( OSLCLOGGER.isDebugEnabled() ) {
							OSLCLOGGER.debug("createResource:: isSPForThisProvider false " + spRes.getURI());
						}
						continue;
					}
					spURIs.put(spParser.getURI(),spRes);
			    }
				if ( OSLCLOGGER.isDebugEnabled() ) {
					OSLCLOGGER.debug("createResource:: spURIs " + spURIs);
				}
				Set<Map.Entry<String,Resource>> set = spURIs.entrySet();
				Iterator<Map.Entry<String,Resource>> spIterator = set.iterator();
				List<Resource> list;
				// Stops at the first provider offering a creation factory for the type, leaving
				// parser set to it; HashMap order decides which provider is first.
				while( spIterator.hasNext() ) {
					Map.Entry<String,Resource> entry = spIterator.next();
					String uri = entry.getKey();
					Resource spRes = entry.getValue();
					parser = new ServiceProviderRDFParser(spRes);
					Resource svcRes = parser.getService();
					list = parser.getCreationFactories(svcRes, resTypeURI);
					if ( list != null && list.size() > 0 ) {
						break;
					}
				}
			 }
		}
		Resource svcRes = parser.getService();
		List<Resource> list = parser.getCreationFactories(svcRes, resTypeURI);
		Resource cfRes = list.get(0);
		String crURI = parser.getCreationURI(cfRes);	
		Map<String,Object> metaData = prepareHandlerMetadata(crURI, null,null,false);	
		// Caller metadata is applied before HTTPMETHOD and the header edits below. POST therefore
		// always wins, and the header edits act on whatever HEADERPROPS map the caller's entries
		// left in place.
		if  ( metaDataForProvider != null ) {
			metaData.putAll(metaDataForProvider);
		}
		metaData.put("HTTPMETHOD", "POST");
	    ((Map<String,String>)metaData.get("HEADERPROPS")).remove("Accept");
	    ((Map<String,String>)metaData.get("HEADERPROPS")).put("Content-Type","application/rdf+xml");
	    if ( locale != null ) {
	    	((Map<String,String>)metaData.get("HEADERPROPS")).put("Accept-Language",locale.toString());
	    }
	    Map<String,Object> responseHeaderMap = (Map<String,Object>)metaData.get("RESPONSE_HEADERS");
	    if ( responseHeaderMap == null ) {
			responseHeaderMap = new HashMap<String,Object>();  
			metaData.put("RESPONSE_HEADERS", responseHeaderMap);
	    }
	    // Etag and Location are preset to null in the map that is returned once response_data has
	    // been added.
	    responseHeaderMap.put("Etag", null);
		responseHeaderMap.put("Location", null);
		handler = Router.getHandler(endPointName);		
		//we want to handle response on our own
		if ( !errorOnStatus ) {
			metaData.put("ERRORONSTATUS", errorOnStatus);
		}
		byte[] responseData = handler.invoke(metaData, resData);
		responseHeaderMap.put("response_data", responseData);
		return responseHeaderMap; 
	}
	
	public OslcResource getResource(String uri, Locale locale,boolean errorOnStatus) throws MXException {
		return getResource(uri, locale, errorOnStatus, null);
	}
	
	/**
	 * Reads a resource through OslcDocumentAccessor using a new metadata map with only the
	 * optional ERRORONSTATUS and Accept-Language. Caller metadata is applied last, so it can
	 * replace any of these, HEADERPROPS included. The endpoint data is built from the provider's
	 * name and endpoint with the current handler.
	 */
	public OslcResource getResource(String uri, Locale locale,boolean errorOnStatus,Map<String,Object> metaDataForProvider) throws MXException {
		Map<String,Object> metaData =  new HashMap<String,Object>();
		if ( !errorOnStatus ) {
			metaData.put("ERRORONSTATUS", errorOnStatus);
		}
		Map<String,String> headerProperties =  new HashMap<String,String>();
		metaData.put("HEADERPROPS", headerProperties);
		//add accept language header property
		if ( locale != null ) {
			headerProperties.put("Accept-Language", locale.toString());
		}
		if  ( metaDataForProvider != null ) {
			metaData.putAll(metaDataForProvider);
		}
		return OslcDocumentAccessor.fetchOslcResource(new OslcEndPointData(providerInfo.getProviderName(),providerInfo.getEndPointName(),handler,metaData), uri);		
	}
	
	public Map<String,Object> updateResource(Resource res, String etag, Locale locale,boolean errorOnStatus) throws MXException {
		return updateResource(res, etag, locale, errorOnStatus, null);
	}
	
	/**
	 * Serializes the resource's whole model and posts it to the resource's URI with the given etag
	 * through OslcDocumentAccessor. The metadata is built as in getResource. The response headers
	 * are read from the RESPONSE_HEADERS entry of that metadata after the call, and the body is
	 * added to them under response_data.
	 */
	public Map<String,Object> updateResource(Resource res, String etag, Locale locale,boolean errorOnStatus,Map<String,Object> metaDataForProvider) throws MXException {
		Model rdfModel = res.getModel();
		String resURI = res.getURI();
		byte[] resData = RDFUtil.modelToBytes(rdfModel);
		Map<String,Object> metaData =  new HashMap<String,Object>();
		if ( !errorOnStatus ) {
			metaData.put("ERRORONSTATUS", errorOnStatus);
		}
		Map<String,String> headerProperties =  new HashMap<String,String>();
		metaData.put("HEADERPROPS", headerProperties);
		//add accept language header property
		if ( locale != null ) {
			headerProperties.put("Accept-Language", locale.toString());
		}
		if  ( metaDataForProvider != null ) {
			metaData.putAll(metaDataForProvider);
		}
		byte[] responseData = OslcDocumentAccessor.postUpdatedResource(new OslcEndPointData(providerInfo.getProviderName(),providerInfo.getEndPointName(),handler,metaData), resURI,resData,etag);
		Map<String,Object> responseHeaderMap = (Map<String,Object>)metaData.get("RESPONSE_HEADERS");
		responseHeaderMap.put("response_data", responseData);
		return responseHeaderMap;
	}
	
	public Map<String,Object> deleteResource(String resURI,String etag, boolean errorOnStatus) throws MXException {
		return deleteResource(resURI, etag, errorOnStatus, null);
	}
	
	/**
	 * Sends a DELETE for resURI using metadata from prepareHandlerMetadata and returns the
	 * response header map with the body under response_data. The etag argument is not put in the
	 * request. Caller metadata is applied after HTTPMETHOD is set, so it can override the method.
	 */
	public Map<String,Object> deleteResource(String resURI,String etag, boolean errorOnStatus,Map<String,Object> metaDataForProvider) throws MXException {
		Map<String,Object> metaData = prepareHandlerMetadata(resURI, null,null,false);	
		if ( !errorOnStatus ) {
			metaData.put("ERRORONSTATUS", errorOnStatus);
		}
		metaData.put("HTTPMETHOD", "DELETE");
		Map<String,Object> responseHeaderMap = (Map<String,Object>)metaData.get("RESPONSE_HEADERS");
	    if ( responseHeaderMap == null ) {
			responseHeaderMap = new HashMap<String,Object>();  
			metaData.put("RESPONSE_HEADERS", responseHeaderMap);
	    }
	    if  ( metaDataForProvider != null ) {
			metaData.putAll(metaDataForProvider);
		}
		byte[] responseData = handler.invoke(metaData, null);
		responseHeaderMap.put("response_data", responseData);
		return responseHeaderMap;
	}
}
