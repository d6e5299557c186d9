/*
 * Finds, for one configured OSLC provider, which service providers offer a creation dialog,
 * selection dialog or query capability for a given resource type. It also gathers the usage URIs,
 * dialog URIs and resource shape a consumer link needs. Every remote document is fetched with an
 * HTTP GET through the endpoint's router handler and parsed as RDF into a Jena model. The
 * constructor resolves the registry query URI when the provider uses a registry, and picks the
 * OSLC property to look for; loadUsageURIs then walks the catalog, registry list or single
 * provider and fills spMatchMap and resTypeQName. getMatchingServiceProviders reads that state, so
 * it must run after loadUsageURIs, and it fills the dialog URI map, the selected usage, the shape
 * parser and the default link paths that the getters return.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.InvalidRulePropertyException;
import com.ibm.tivoli.oslc.ServiceProviderRDFParser;
import com.ibm.tivoli.oslc.ShapeCollectionRDFParser;
import com.ibm.tivoli.oslc.ShapeRDFParser;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.iface.jms.MessageUtil;
import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.RouterHandler;
import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Java Class to load Shape information for a Dialog on a single or multiple(Service Providers REST)
 *
 */
public class OslcInteractionDesigner {

	static public final MXLogger OSLCLOGGER = MXLoggerFactory.getLogger("maximo.oslc");

	/**
	 * Maps each service provider URI to its provider resource, but only for providers having an
	 * interaction resource whose oslc:resourceType equals resourceType; it is filled by
	 * loadUsageURIs and is the only set of providers getMatchingServiceProviders scans.
	 */
	private Map<String,Resource> spMatchMap = new HashMap<String,Resource>();
	/**
	 * Set by loadUsageURIs when the catalog URI itself answered with oslc:service statements,
	 * meaning it is one provider rather than a list of them.
	 */
	private boolean singleSp = false;
	private RouterHandler handler = null;
	private String oslcProviderName = null;
	private String resourceType = null;
	private OslcEndPointData epData;

	/**
	 * OSLC property (creationDialog, selectionDialog or queryCapability) looked up on each
	 * service; it stays null when the constructor receives any other interaction type.
	 */
	private Property interactionTypeSPProp;
	/**
	 * Usage passed to the last getMatchingServiceProviders call; null or blank makes
	 * getOslcLinkType fall back to resourceType.
	 */
	private String selectedUsageURI = null;
	/**
	 * Built from resourceType in loadUsageURIs; its namespace is compared with each service's
	 * oslc:domain, so getMatchingServiceProviders depends on loadUsageURIs having run first.
	 */
	private QName resTypeQName = null;
	/**
	 * Maps a service provider URI to the dialog or query base URI that getMatchingServiceProviders
	 * chose for it; getDialogURI reads it back.
	 */
	private Map<String,String> spIntTypeResURIMap = new HashMap<String,String>();
	/**
	 * Query base resolved from the registry endpoint in the constructor; stays null unless the
	 * provider is marked to use the registry, and is the list URI loadUsageURIs fetches when the
	 * provider has no catalog URI.
	 */
	private String registryQueryURI = null;
	/**
	 * Name of the OSLC property inside an interaction resource that holds its target URI: dialog
	 * for the two dialog types, queryBase for query capabilities.
	 */
	private String intTypeResURIPropName = "dialog";

	/**
	 * Shape for the resource type, taken from the resource type cache or, for registry providers,
	 * fetched remotely by loadShape; null until getMatchingServiceProviders finds a match.
	 */
	private ShapeRDFParser shapeRDFParser = null;
	/**
	 * Default link path and label; getMatchingServiceProviders replaces both with registry-record
	 * paths when the matched provider has a registry-domain service.
	 */
	private String dfltLinkPath = "rdfs:member";
	private String dfltLinkDesc = "rdfs:member{dcterms:title}";
	private String resourceTypeName = null;
	/**
	 * Constructor
	 *
	 */
	public OslcInteractionDesigner(OslcEndPointData	epData, String oslcProviderName, String resourceType, String interactionType, String resourceTypeName)
	throws MXException, RemoteException  {
		this.epData = epData;
		this.oslcProviderName = oslcProviderName;
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("start of designer...oslcProviderName "+ oslcProviderName + " resourceType " + resourceType + " name " + resourceTypeName + " interactionType="+interactionType);
		}
		// Checked before epData is dereferenced for the router handler; the provider name becomes
		// the message parameter.
		if (epData == null) {
			String [] params = {oslcProviderName};
			throw new MXApplicationException("oslc", "nodiscoveryurl",params);
		}
		// The handler must be set before the registry lookup below, because getRegistryQueryURI
		// already sends a request through it.
		handler = epData.getRouterHandler();
		this.resourceType = resourceType;
		this.resourceTypeName = resourceTypeName;
		OslcProviderInfo providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);
		// Registry mode needs a named registry endpoint whose URL property holds the registry
		// address; a missing name or an unknown endpoint stops construction with an application
		// error.
		boolean useRegistry = providerInfo.isUseRegistry();
		if (useRegistry) {
			String regEpName = OslcUtils.getRegistryEndpoint();
			if (regEpName == null) {
				String [] params = {oslcProviderName};
				throw new MXApplicationException("oslc", "nodiscoveryurl",params);
				
			}
			MaxEndPointInfo regEpInfo = EndPointCache.getInstance().getEndPointInfo(regEpName);
			if (regEpInfo == null) {
				String [] params = {regEpName};
				throw new MXApplicationException("oslc", "invalidregep",params);
			}
			String registryURI = regEpInfo.getProperty("URL").getValue();
			// Sends a GET to the registry at once, so constructing the designer for a registry
			// provider already makes a network call.
			registryQueryURI = getRegistryQueryURI(registryURI);
		}
			
		// The property chosen here fixes what every later service scan looks for; an
		// interactionType matching none of the three branches leaves interactionTypeSPProp null
		// and intTypeResURIPropName at dialog.
		if (interactionType.equals("CREATIONDIALOG")) {
			interactionTypeSPProp = new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "creationDialog");
			intTypeResURIPropName = "dialog";  
		}
		else if (interactionType.equals("SELECTIONDIALOG")) {

				interactionTypeSPProp = new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "selectionDialog");
				intTypeResURIPropName = "dialog";  

		}
		
		else if (interactionType.equals("QUERYCAPABILITY")) {

			interactionTypeSPProp = new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "queryCapability");
			intTypeResURIPropName = "queryBase";  

		}

	}

	/**
	 * Returns true if its a single SP based on the SP list URI
	 * @return
	 */
	public boolean isSingleServiceProvider() {
		return singleSp;
	}
	/**
	 * Prepares the data needed by the router handler 
	 * @param prURL
	 * @param urlProps
	 * @return
	 */
	private Map<String, Object> prepareHandlerMetadata(String prURL, Map<String,String> urlProps) {
		// Starts from the endpoint's own handler metadata and overlays the request settings; a
		// null prURL keeps whatever URL that metadata already holds, and a null urlProps adds no
		// query parameters.
		Map<String, Object> metaData = epData.getRouterHandlerMetaData();
		
		if(prURL != null){
			metaData.put("URL", prURL);
		}
		
		// Asks for RDF/XML, since each response is parsed as RDF, and sends the OSLC core version
		// configured for the provider.
		Map<String, String> headerrs = new HashMap<String, String>();
		headerrs.put("Accept", "application/rdf+xml");
		String oslcVersion = OslcProviderCache.getInstance().getProvider(oslcProviderName).getOslcVersion();
		headerrs.put("OSLC-Core-Version", oslcVersion);
		
		metaData.put("HEADERPROPS", headerrs);
		metaData.put("HTTPMETHOD", "GET");
		
		if(urlProps != null){
			metaData.put("GETURLPROPS", urlProps);
		}
		
		return metaData;
	}
	/**
	 * Returns the Service URI for Registry, used by Interaction Designer
	 * @param registryURI
	 * @return
	 */
	private String getRegistryQueryURI(String registryURI)
	throws MXException {
		byte[] registryData = null;

		// The registry URL is passed, so the request goes to the registry rather than the URL in the
		// endpoint's handler metadata. registryURI is also handed to OslcUtils to resolve the query base.
		Map<String,Object> metaData = prepareHandlerMetadata(registryURI, null);
		
		// The returned bytes are the registry document in which OslcUtils looks for the query
		// base.
		registryData = handler.invoke(metaData ,null);
		return (OslcUtils.getRegistryQueryBaseURI(registryURI, registryData));

	}
	/**
	 * Confirms if the URI is a Single SP List. If so, parses rdf and returns single Service Provider Resource object
	 * @param uri
	 * @return
	 * @throws MXException 
	 */
	private Resource getSingleServiceProvider(String uri) throws MXException {
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("trying to figure out if its a single sp uri...");
		}
		byte[] registryData = null;
		
		Map<String,Object> metaData = prepareHandlerMetadata(uri,null);
		
		registryData = handler.invoke(metaData ,null);
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("sp list doc for uri "+uri + " ... ");
			// Debug only: the raw response is written to a file with a unique name so the document
			// can be inspected.
			String fileName = MessageUtil.generateUniqueID()+".xml";
			OSLCLOGGER.debug("single service provider check data dump file ="+fileName);
			XMLUtils.writeBytesToXMLFile(registryData,fileName);
		}
		
		// Looks up the resource whose subject is the requested URI itself; oslc:service statements
		// on it mark a single provider, otherwise null is returned and the URI is treated as a
		// list.
		Model oslcModel = OslcUtils.bytesToModel(registryData);
		Resource res = oslcModel.getResource(uri);
		StmtIterator itr = res.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "service"));
		return (itr != null && itr.hasNext() ? res : null);
	}

	/**
	 * Returns Oslc Usage URIs found using the ServiceProvider list(Discovery URI) information
	 * @return
	 * @throws RemoteException
	 * @throws MXException 
	 */
	public Set<String> loadUsageURIs() throws RemoteException, MXException {
		byte[] registryData = null;

		OslcProviderInfo providerInfo = OslcProviderCache.getInstance().getProvider(oslcProviderName);

		// Set here and not in the constructor, so getMatchingServiceProviders only works after
		// this method.
		resTypeQName = OslcUtils.getResourceTypeAsQName(resourceType);
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("loading usage URI for " + resTypeQName );	
		}
		String providerBaseURL = providerInfo.getBaseURL();
		String spListURI = providerInfo.getCatalogURI();
		Set<String> usageURIs = new HashSet<String>();
		Map<String,Resource> spURIs =  new HashMap<String,Resource>();
				
		boolean providerReg = false;
		StmtIterator spResStmtItr = null;
		Property listProp = null;
		Map<String, String> urlProps = null;
		
		// With no catalog URI, providers come from the registry query base, listed with
		// rdfs:member and oslc.select=*; the loop below reads their services straight from that
		// response without fetching each provider.
		if (spListURI == null) {
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("no list uri - switching to provider");	
			}
			
			listProp = new PropertyImpl(OslcConstants.RDFS_NS.getURI(), "member");
			urlProps = new HashMap<String,String>();
			urlProps.put("oslc.select", "*");
			providerReg = true;
		}
		else {
			// A catalog lists providers through oslc:serviceProvider; rdfs:member is tried as a
			// fallback below.
			listProp = new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "serviceProvider");
		}
		Resource singleSpResource = null;
		// Only a catalog URI is probed as a possible single provider; if the probe finds no
		// services, the same URI is fetched again below as a list.
		if (providerReg != true) {
			 singleSpResource = getSingleServiceProvider(spListURI);
		}
			
		if (singleSpResource != null) {
			spURIs.put(spListURI, singleSpResource);
			singleSp = true;
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("its a single sp uri - found resource "+singleSpResource);
			}
			
		}
		else {
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("not a single sp uri...");
			}
			
			// Registry mode fetches registryQueryURI with oslc.select=*, while catalog mode
			// fetches the catalog URI with no query parameters.
			Map<String,Object> metaData = prepareHandlerMetadata(providerReg ? registryQueryURI:spListURI,urlProps);
		    
		    registryData = handler.invoke(metaData,null);
		    if (OSLCLOGGER.isDebugEnabled()) {
		    	byte[] regData = XMLUtils.prettyPrintXML(registryData);
		    	String fileName = MessageUtil.generateUniqueID()+".xml";
				OSLCLOGGER.debug("service provider list dump file = "+fileName);
				XMLUtils.writeBytesToXMLFile(regData,fileName);
			}

			Model oslcModel = OslcUtils.bytesToModel(registryData);
			Resource res = null; 
			if (!providerReg) {
				res = oslcModel.getResource(spListURI);
			} else {
				res = oslcModel.getResource(registryQueryURI);
			}
			spResStmtItr = res.listProperties(listProp);
			// A catalog document without oslc:serviceProvider statements is read as an rdfs:member
			// container instead; registry mode has no such fallback.
			if ((spResStmtItr == null || !spResStmtItr.hasNext()) && !providerReg) {
				listProp = new PropertyImpl(OslcConstants.RDFS_NS.getURI(), "member");
				spResStmtItr = res.listProperties(listProp);

			}
			
			if (spResStmtItr != null) {
				Statement stmt = null;
				Resource spRes = null;
				String spURI = null;
				while (spResStmtItr.hasNext()) {
					stmt = spResStmtItr.next();
					spRes = stmt.getResource();
					spURI = spRes.getURI();
					
					// Registry members keep their resource from the registry response, while
					// catalog entries get null, which tells the loop below to fetch each provider
					// document; duplicate URIs collapse into one map entry.
					if (providerReg) {
						spURIs.put(spURI, spRes);
					}
					else {
						spURIs.put(spURI, null);
					}
				}
			}
		}
		
		// An empty provider list skips matching entirely and returns an empty set without raising
		// the nospmatchfound error.
		if (spURIs.size()  > 0) {
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("start looping through the sp list...");
			}
			Set<Map.Entry<String, Resource>> entrySet = spURIs.entrySet();
			boolean skipSp = false;
			boolean spMatchFound = false;
			for (Map.Entry<String, Resource> entry : entrySet) {
				String mspURI = entry.getKey();
				Resource mspRes = entry.getValue();
				// Reset for each provider so that a skip decided for one provider does not carry
				// over to the next.
				skipSp = false;

				byte[] spData = null;
				if (OSLCLOGGER.isDebugEnabled()) {
					OSLCLOGGER.debug("sp uri="+mspURI);
				}
				// Providers with no resource yet, which are the catalog entries, are fetched and
				// parsed one by one here.
				if (mspRes == null) {
					Map<String,Object> spMetaData = prepareHandlerMetadata(mspURI,null);
					
					spData = handler.invoke(spMetaData,null);

					if (OSLCLOGGER.isDebugEnabled()) {
						String fileName = MessageUtil.generateUniqueID()+".xml";
						OSLCLOGGER.debug("sp doc for uri "+mspURI + " fileName= "+fileName);
						byte[] pSpData = XMLUtils.prettyPrintXML(spData);
						XMLUtils.writeBytesToXMLFile(pSpData, fileName);
					}
					Model spModel = OslcUtils.bytesToModel(spData);
					mspRes = spModel.getResource(mspURI);
				}	
				StmtIterator svcStmtItr = mspRes.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "service"));

				if (svcStmtItr != null) {
					while (svcStmtItr.hasNext()) {
						Resource serviceRes = svcStmtItr.next().getResource();

						Statement domainStmt = serviceRes.getProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "domain"));
						String domURI = domainStmt.getResource().getURI();
						
						// Services in any other domain are passed over without affecting whether
						// the provider matches.
						if ((isProviderRR(domURI) || resTypeQName.getNamespaceURI().equals(domURI))){ // check for required domain here (resourcetype namespace)
							StmtIterator intTypeStmtItr = serviceRes.listProperties(interactionTypeSPProp);

							if (intTypeStmtItr != null) {

								while (intTypeStmtItr.hasNext()) {

									boolean intTypeResTypeMatch = false;
									Resource intTypeRes = intTypeStmtItr.next().getResource();

									if (intTypeRes == null) {
										continue;
									}
									// Reads the dialog or queryBase property chosen in the
									// constructor to get the URI the interaction points at.
									String intTypeResURI = intTypeRes.getProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), intTypeResURIPropName)).
									getResource().
									getURI();

									if (!intTypeResURI.startsWith(providerBaseURL)) {
										// only dialogs under the provider base URL are used
										if (OSLCLOGGER.isDebugEnabled()) {
											OSLCLOGGER.debug("sp loop - skipping the dialog "+ intTypeResURI);
										}
										// Setting skipSp ends this interaction loop and, through
										// the check after it, the services loop as well, so no
										// further services of this provider are examined; matches
										// already recorded for it stay in spMatchMap.
										skipSp = true;
										break;
									}
									
									StmtIterator cdResTypeStmtItr = 
										intTypeRes.listProperties(
												new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "resourceType"));
									// The interaction counts only when one of its
									// oslc:resourceType values equals resourceType exactly as
									// given, not its QName form.
									while (cdResTypeStmtItr.hasNext()) {
										if (cdResTypeStmtItr.next().getResource().getURI().equals(resourceType)) {
											intTypeResTypeMatch = true;
											spMatchFound = true;
											break;
										}
									}

									if (intTypeResTypeMatch) {
										// Keeps the provider resource so
										// getMatchingServiceProviders can scan it again without
										// another fetch.
										spMatchMap.put(mspURI, mspRes);
										StmtIterator intTypeUsageTypeStmtItr = intTypeRes.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "usage"));
										if (intTypeUsageTypeStmtItr != null) {
											while (intTypeUsageTypeStmtItr.hasNext()) {
												String usageURI = intTypeUsageTypeStmtItr.next().getResource().getURI();
												if (OSLCLOGGER.isDebugEnabled()) {
													OSLCLOGGER.debug("sp loop - found usage "+usageURI);
												}
												// The core default usage is left out of the returned
												// set; a dialog listing default and one custom usage
												// adds only the custom one.
												if (usageURI.equals("http://open-services.net/ns/core#default")) {
												} 
												else {
													usageURIs.add(usageURI);
												}
											}
										}
									}		
								}
							}
							if (skipSp) {
								break;
							}

						} // matching resource types
					}  // services
				}

			}
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("end looping through the sp list...");
			}
			// Providers were found but none offers the interaction for this resource type; this is
			// raised as an error rather than returning an empty set.
			if (!spMatchFound) {
				String [] params = {resourceType};
				throw new MXApplicationException("oslc","nospmatchfound",params);
			}
			
			
		}
		if (OSLCLOGGER.isDebugEnabled()) {
			if (usageURIs.size() > 0) {
				for (String usageURI : usageURIs) {
					OSLCLOGGER.debug("usageURI="+usageURI);
					
				}
			}
		}
		return (usageURIs);
	}
	/**
	 * Returns true if the service namespace URI is ISMRegistry.
	 * @param domURI
	 * @return
	 */
	public boolean isProviderRR(String domURI) {
		// Exact string comparison against the registry namespace, including its trailing hash.
		return (domURI.equals("http://jazz.net/ns/ism/registry#"));
	}
	/**
	 * Returns matching Service Provider ID and title pairs based on the selected Usage URI
	 * @param usageURI
	 * @return
	 */
	public Map<String, String> getMatchingServiceProviders(String usageURI)	throws MXException, RemoteException {
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("getMatchingServiceProviders usage uri=" + usageURI);	
		}
		// Remembered for getOslcLinkType even when no provider then matches.
		this.selectedUsageURI = usageURI;
		Set<Map.Entry<String, Resource>> spSet = spMatchMap.entrySet();
		Map<String, String> respMap = new HashMap<String, String>();
		// When loadUsageURIs matched nothing, an empty map is returned and the shape and dialog
		// URIs are left untouched.
		if (spMatchMap == null || spMatchMap.size() == 0) {
			return respMap;
		}
		
		for (Map.Entry<String, Resource> entry : spSet) {
			// Becomes true once any service of this provider seen so far has the registry domain,
			// even when the service that finally matches has another domain.
			boolean rrSp = false;
			Resource spRes = entry.getValue();
			// Title comes from dcterms:title and is null when the provider has none; a null title
			// is still put in the result map.
			Statement titleStmt = spRes.getProperty(new PropertyImpl(OslcConstants.DCTERMS_NS.getURI(), "title"));
			String title = null;
			if (titleStmt != null) {
				title = titleStmt.getString();
			}
			boolean spMatch = false;
			
			StmtIterator svcStmtItr = spRes.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "service"));

			if (svcStmtItr != null) {
				if (OSLCLOGGER.isDebugEnabled()) {
					OSLCLOGGER.debug("getMatchingServiceProviders looping through services for the sp...");	
				}
				while (svcStmtItr.hasNext()) {
					Resource serviceRes = svcStmtItr.next().getResource();

					Statement domainStmt = serviceRes.getProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "domain"));
					String domURI = domainStmt.getResource().getURI();
					if (isProviderRR(domURI)) {
						rrSp = true;
					}
					if (OSLCLOGGER.isDebugEnabled()) {
						OSLCLOGGER.debug("getMatchingServiceProviders loop domURI=" + domURI);	
					}
					if ((isProviderRR(domURI) || resTypeQName.getNamespaceURI().equals(domURI)) == false) {
						if (OSLCLOGGER.isDebugEnabled()) {
							OSLCLOGGER.debug("getMatchingServiceProviders loop skipping service as domain uri does not match resource domain " + resTypeQName.getNamespaceURI());	

						}
						continue;
					}
					if (OSLCLOGGER.isDebugEnabled()) {
						OSLCLOGGER.debug("getMatchingServiceProviders loop interactionTypeSPProp "+interactionTypeSPProp.getLocalName() + " ns="+interactionTypeSPProp.getNameSpace());	
					}
					StmtIterator cdStmtItr = serviceRes.listProperties(interactionTypeSPProp);
					
					if (cdStmtItr != null) {
						while (cdStmtItr.hasNext()) {
							boolean intTypeResTypeMatch = false;
							Resource intTypeRes = cdStmtItr.next().getResource();		
							String intTypeResURI = intTypeRes.getProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), intTypeResURIPropName)).
							getResource().
							getURI();
							if (OSLCLOGGER.isDebugEnabled()) {
								OSLCLOGGER.debug("getMatchingServiceProviders interactionType loop dialogURI "+ intTypeResURI);
							}
							
							StmtIterator intTypeResTypeStmtItr = intTypeRes.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "resourceType"));

							while (intTypeResTypeStmtItr.hasNext()) {

								// Same exact resourceType comparison as the one in loadUsageURIs.
								if (intTypeResTypeStmtItr.next().getResource().getURI().equals(resourceType)) {
									if (OSLCLOGGER.isDebugEnabled()) {
										OSLCLOGGER.debug("getMatchingServiceProviders interactionType loop found match for resourceType "+ resourceType);
									}
									intTypeResTypeMatch = true;
									break;
								}
								
							}

							if (intTypeResTypeMatch) {

								StmtIterator cdUsageTypeStmtItr = 
									intTypeRes.listProperties(new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "usage"));
								Set<String> cdUsageURIs = new HashSet<String>();
								if (cdUsageTypeStmtItr != null) {
									while (cdUsageTypeStmtItr.hasNext()) {
										cdUsageURIs.add(cdUsageTypeStmtItr.next().getResource().getURI());
									}
									if (OSLCLOGGER.isDebugEnabled()) {
										OSLCLOGGER.debug("getMatchingServiceProviders usages for matched resourceType "+cdUsageURIs);
									}
								}
								// With no usage chosen, every matching interaction is recorded,
								// each overwriting the previous dialog URI, until one carries the
								// core default usage. Example: interactions A with usage x and
								// then B with the default usage both match; A is stored, B
								// overwrites it, and the loop stops at B. If none carries the
								// default, the last match wins.
								if (usageURI == null || usageURI.trim().length() <= 0) {
									if (OSLCLOGGER.isDebugEnabled()) {
										OSLCLOGGER.debug("getMatchingServiceProviders found match for resourceType sp uri="+ entry.getKey() + " with title="+ title + " dialogURI="+intTypeResURI);
									}
									respMap.put(entry.getKey(), title);	
									spIntTypeResURIMap.put(entry.getKey(), intTypeResURI);
									spMatch = true;
									if (cdUsageURIs.contains("http://open-services.net/ns/core#default")) {
										break;
									}
								}
								else if (cdUsageURIs.contains(usageURI)){
									// With a usage chosen, the first interaction listing that
									// usage is taken and the search stops.
									if (OSLCLOGGER.isDebugEnabled()) {
										OSLCLOGGER.debug("getMatchingServiceProviders found match for usage and resourceType sp uri="+ entry.getKey() + " with title="+ title + " dialogURI="+intTypeResURI);
									}
									respMap.put(entry.getKey(), title);
									spIntTypeResURIMap.put(entry.getKey(), intTypeResURI);
									spMatch = true;
									break;
								}
								
							}		
						} // intention loop
					}
					// On a match the shape is loaded and the services loop ends, so each provider
					// is matched at most once and its title goes into the result under its URI.
					if (spMatch) {
						
						this.loadShape(spRes, rrSp);
						// Registry providers link through registry records, so the default path
						// and label switch to rr:providerRecord paths; nothing switches them back
						// for later calls.
						if (rrSp) {
							dfltLinkPath = "rdfs:member{rr:providerRecord{rr:sourceRecord}}";
							dfltLinkDesc = "rdfs:member{rr:providerRecord{oslc:serviceProvider{dcterms:title}}}";
						}
						break;
					}
						
				} // services loop
			} // services
		}
		
		return respMap;
	}
	public String getDefaultLinkPath() {
		return dfltLinkPath;
	}
	public String getDefaultLinkLabel() {
		return dfltLinkDesc;
	}
	/**
	 * Returns the link Type for the OSLC Consumer object. 
	 * @return
	 */
	public String getOslcLinkType() {
		// Only meaningful after getMatchingServiceProviders; before that selectedUsageURI is null
		// and the resource type is returned.
		if (selectedUsageURI == null || selectedUsageURI.trim().length() == 0) {
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("getOslcLinkType resourceType="+ resourceType);	
			}
			return resourceType;
		}
		else {
			if (OSLCLOGGER.isDebugEnabled()) {
				OSLCLOGGER.debug("getOslcLinkType selectedUsageURI="+ selectedUsageURI);	
			}
			return selectedUsageURI;
		}
	}
	public String getDialogURI(String spURI) throws MXException {
		if (OSLCLOGGER.isDebugEnabled()) {
			OSLCLOGGER.debug("getDialogURI spURI="+spURI + " value ="+spIntTypeResURIMap.get(spURI));	
		}
		// Returns null for a provider URI that getMatchingServiceProviders did not record.
		return (spIntTypeResURIMap.get(spURI));
	}
	private void loadShape(Resource spResource, boolean rrSp) throws MXException, RemoteException {
		// The cache is keyed by resourceTypeName, while the remote lookup below uses resourceType;
		// this runs once for each matched provider, so the last match decides the parser.
		shapeRDFParser = OslcResourceTypeCache.getInstance().getResourceTypeInfo(resourceTypeName).getShapeDoc();
		// Only registry providers fall back to fetching shapes remotely; any other provider keeps
		// a null parser, which hasShapeInformation then reports.
		if (shapeRDFParser == null && rrSp) {
			ShapeCollectionRDFParser collectionParser = null;
			Resource shapeResource = null;
			ServiceProviderRDFParser spParser = new ServiceProviderRDFParser(spResource);
			// Finds the provider's query capabilities in the registry domain whose resource type
			// is ResourceShape, and uses the query base of the first one.
			List<Resource> list = spParser.getQueryCapabilities("http://jazz.net/ns/ism/registry#", "http://open-services.net/ns/core#ResourceShape");
			Resource qcRes = list.get(0);
			String uri = spParser.getQueryBaseURI(qcRes);
			Map<String, String> urlProps = new HashMap<String, String>();
			urlProps.put("oslc.select", "*");
			// Requests all shape properties with oslc.select=*, then picks the shape for
			// resourceType out of the returned collection.
			Map<String, Object> metaData = prepareHandlerMetadata(uri, urlProps);
			byte [ ] shapesData = handler.invoke(metaData, null);
			collectionParser = new ShapeCollectionRDFParser(shapesData);
			shapeResource = collectionParser.getShapeResource(resourceType);
			try {
				shapeRDFParser = new ShapeRDFParser(shapeResource);
			} catch (InvalidRulePropertyException e) {
				// The rule property named by the exception becomes the message parameter of the
				// application error.
				String [] params = {e.getRuleProperty()};
				throw new MXApplicationException("oslc", "invalidruleprop",params);
			}
		}
	}
	public boolean hasShapeInformation() {
		// False until a shape has been found in the cache or fetched for a matched provider.
		return shapeRDFParser != null; 
	}
	public ShapeRDFParser getParsedShape() {
		return shapeRDFParser;
	}
}
