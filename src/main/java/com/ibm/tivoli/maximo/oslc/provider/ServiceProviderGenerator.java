package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.ServiceProvider;
import com.ibm.tivoli.oslc.ServiceProviderCollection;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * It generates a service provider and collection of service providers 
 * represented in RDF.
 *
 */
public class ServiceProviderGenerator implements OslcConstants{

    /**
     * The service provider's domain name.
     */
    private String providerObjName = null;
    
    /**
     * The public URI.
     */
    private String publicURI = null;

    /**
     * The user Info of the request.
     */
    private UserInfo userInfo = null;
    
    /** The program logger. */
    public final MXLogger oslcLogger = OslcUtils.getLogger();

    /**
     * Instantiates a new service provider generator.
     *
     * @param providerObjName - The service provider's domain name, or null for all service providers.
     * @param userInfo the userInfo associated with the request
     * @throws MXException will be thrown when TPAE is unable to get the needed server's parameter value.
     */
    public ServiceProviderGenerator( String providerObjName, UserInfo userInfo ) throws MXException {
        this.providerObjName = providerObjName;
        this.publicURI = OslcUtils.getOslcWebAppURL();
        this.userInfo = userInfo;
    }

    /**
     * Gets the RDF representation of the service provider or a collection of service providers.
     * based on the providerObjName parameter specified in the constructor.
     *
     * @return the service provider RDF representation byte array.
     * @throws MXException will be thrown to wrap the less detailed internal exceptions.
     * @throws RemoteException will be thrown due MIF.
     */
    public OslcResourceResponse getRepresentation() throws MXException, RemoteException{

        Model model = null;
        // A null domain name asks for the collection of all service providers; any other value
        // asks for that one domain's provider.
        if( providerObjName == null ){
            model = generateRDFModelForAllSp();
        }else{
            model = generateRDFModel();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        
        // Jena's abbreviated RDF/XML writer is used, so the bytes returned are RDF/XML, matching
        // the mime type from getMimeType.
        model.write(out, "RDF/XML-ABBREV");
        
        String mimeType = getMimeType();
        
        return new OslcResourceResponse( out.toByteArray(), mimeType, null);
    }

    /**
     * Get the mime type of the response.
     *
     * @return application/rdf+xml
     */
    protected String getMimeType(){
        return "application/rdf+xml";
    }

    /**
     * Generate a RDF model for the service provider of the domain.
     *
     * @return the RDFService Provider model.
     * @throws MXException will be thrown if an iface errorkey is detected.
     * @throws RemoteException will be thrown due to MIF.
     * @see #createPublisherDefinition
     * @see #createPrefixDefinition
     * @see #createServiceDefinition
     */
    private Model generateRDFModel() throws MXException, RemoteException{

        // publicURI is joined to "sp" with no separator, so it has to end with one. For a base
        // ending in "/oslc/", the provider URI is ".../oslc/sp/" followed by the domain name.
        String spListURI = publicURI + "sp";
        DomainInfo domainInfo = OslcDomainCache.getInstance().getDomainInfo( providerObjName );
        if( domainInfo == null ){
            throw new MXApplicationException("oslc", "osresourcenotfound", new String[]{ "sp", providerObjName });
        }
        ServiceProvider spModel = new ServiceProvider( spListURI + "/" + domainInfo.getName() );
        spModel.setDescription("ServiceProvider for " + domainInfo.getName());
        spModel.setTitle( domainInfo.getName() );

        // createServiceDefinition looks the domain up again by providerObjName rather than reusing
        // domainInfo, so both lookups have to resolve the same domain.
        createPublisherDefinition( spModel );
        createPrefixDefinition( spModel );
        createServiceDefinition( spModel );

        return spModel.asRDFModel();
    }

    /**
     * Generate the RDF model for a collection of service providers.
     *
     * @return a RDF ServiceProviderCollection model.
     * @throws MXException will be thrown if an iface errorkey is detected.
     * @throws RemoteException will be thrown due to MIF.
     * @see ServiceProviderCollection
     */
    private Model generateRDFModelForAllSp() throws MXException, RemoteException{
        String spListURI = publicURI + "sp";
        ServiceProviderCollection spCollection = new ServiceProviderCollection( spListURI );
        
        //gets all deployed domain info
        Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();
        
        //convert the hashmap into entries
        Set<Map.Entry<String, DomainInfo>> domainEntrySet = domainMap.entrySet();
        
        //iterate through all the entries get the domain info and adds the service provider uri
        for( Map.Entry<String, DomainInfo> domainEntry: domainEntrySet ){
            DomainInfo domainInfo = domainEntry.getValue();
            // This is built the same way as the URI in generateRDFModel, so each collection entry
            // points at that domain's own provider document.
            String spURI = publicURI + "sp" + "/" + domainInfo.getName();
            spCollection.addServiceProvider( new ServiceProvider( spURI, true ) );
        }
        return spCollection.asRDFModel();
    }

 /**
     * If mxe.oslc.publisher, mxe.oslc.publisher.title or mxe.oslc.publisher.icon exist as server properties
     * the defined values are used accordingly, if not 
     * a generic publisher definition will be created.
     *
     * @param spModel the service provider model.
     * @throws RemoteException will be thrown due to MIF.
     */
    private void createPublisherDefinition( ServiceProvider spModel ) throws RemoteException{
        String publisher = MXServer.getMXServer().getProperty( "mxe.oslc.publisher" );
        // Each unset property falls back: the publisher becomes "tpae" and the title becomes the
        // publisher plus " Oslc Provider". The icon has no default and may stay null.
        if( publisher == null ){
            publisher = "tpae";
        }

        // The title is read after the publisher has been resolved, because the default title is
        // built from it.
        String title = MXServer.getMXServer().getProperty( "mxe.oslc.publisher.title" );
        if( title == null ){
            title = publisher + " Oslc Provider";
        }
        
        String icon = MXServer.getMXServer().getProperty( "mxe.oslc.publisher.icon" );
        
        spModel.setPublisher( new ServiceProvider.Publisher( publisher, title, icon ) );
    }

    /**
     * Create the prefix definitions from the namespace prefixes of the resources of all domains.
     *
     * @param spModel the service provider model.
     * @throws MXException will be thrown due to MIF.
     */
    private void createPrefixDefinition( ServiceProvider spModel ) throws MXException{

        //get all domains
        Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();
        
        Set<Map.Entry<String, DomainInfo>> domainEntries = domainMap.entrySet();
        
        // Prefixes from every deployed domain are merged, not only this provider's. When two
        // object structures use the same key, putAll keeps the last value seen, and HashMap
        // iteration order decides which one that is.
        Map<String, String> spNsPrefix = new HashMap<String, String>();
        
        for( Map.Entry<String, DomainInfo> domainEntry: domainEntries ){
            DomainInfo domainInfo = domainEntry.getValue();
            
            List<OslcResourceInfo> listMosInfo = domainInfo.getOSList();
            for(OslcResourceInfo resourceInfo: listMosInfo){
                Map<String, String> nsMap = OslcNsPrefixCache.getInstance().getOsPrefixNsMap( resourceInfo.getOsName() );
                spNsPrefix.putAll( nsMap );
            }
        }

        spModel.setPrefixDefinitions( spNsPrefix );
    }

    /**
     * Create the service definition for the service provider, service definition currently populates only a singled
     * provider name. Service Definition is nested within the service provider within OSLC. 
     *
     * @param spModel the service provider model.
     * @throws MXException will be thrown due to MIF.
     * @see #createCreationFactory
     * @see #createQueryBase
     */
    private void createServiceDefinition( ServiceProvider spModel ) throws MXException, RemoteException{
        //gets the domain based on the providerObjName
        DomainInfo domainInfo = OslcDomainCache.getInstance().getDomainInfo( providerObjName );
        // Each provider has exactly one service, identified by the domain's namespace URI.
        ServiceProvider.Service service  = new ServiceProvider.Service( domainInfo.getNsURI() );
        spModel.addService( service );
        //gets all the capabilities
        List<OslcResourceInfo> listMosInfo = domainInfo.getOSList();
        for(OslcResourceInfo resourceInfo: listMosInfo){
            
            // The object structure cache is looked up by the upper-case OS name, while the URIs
            // built below use the lower-case name.
            MosInfo objStrInfo = ObjectStructureCache.getInstance().getMosInfo( resourceInfo.getOsName().toUpperCase() );
            
            // A query-only object structure gets no creation factory but still gets its query
            // capabilities.
            if( !objStrInfo.isQueryOnly() ){
                createCreationFactory( service, resourceInfo );
            }
            
            createQueryBase( service, resourceInfo );
            
            createAllSavedQueryBase( service, resourceInfo );
        }
        
    }

    /**
     * Create the creation factory for the service provider.  The creation factory URI 
     * is built from the public URI and the os name of the object 
     * structure of the resource.
     *
     * @param service the service in the service provider.
     * @param resourceInfo the resource
     */
    private void createCreationFactory( ServiceProvider.Service service, OslcResourceInfo resourceInfo ){
        String title = "OSLC creation factory for " + resourceInfo.getOslcName();
        // The creation factory and the query capability share the URI "os/" plus the lower-case OS
        // name, and the shape URI uses the same name under "shapes/".
        String creationURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase();
        String shapeURI = publicURI + "shapes/" + resourceInfo.getOsName().toLowerCase();
        
        // The namespace and the name are joined directly, so the namespace has to end with its own
        // separator such as "#" or "/".
        String resourceTypeURI = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();

        Set<String> usageSet = resourceInfo.getUsageURISet();
        
        // With no usage configured, the creation factory is marked as the default one.
        // createQueryBase passes the usage set through unchanged, even when it is null.
        if( usageSet == null ){
            usageSet = new HashSet<String>();
            usageSet.add( "http://open-services.net/ns/core#default" );
        }
        
        service.addCreationFactory( creationURI, uriToSet( resourceTypeURI ), usageSet,  uriToSet( shapeURI ), title  );
        
        
    }
    
    // Collects the given URIs into a set.
    private Set<String> uriToSet( String...uris ){
        
        // This is only null when a caller passes a null array explicitly. A single String argument
        // always yields a one-element set, even when that element is null.
        if(uris == null){
            return null;
        }
        
        Set<String> setRT = new HashSet<String>();
        
        for( String uri: uris ){
            setRT.add( uri );
        }
        return setRT;
    }

    /**
     * Create query capability for the service provider.  The query capability URI 
     * is built from the public URI and the os name of the object 
     * structure of the resource being queried.
     *
     * @param service the service in the service provider.
     * @param resourceInfo the resource
     */
    private void createQueryBase( ServiceProvider.Service service, OslcResourceInfo resourceInfo ){
        String title = "OSLC query capability for " + resourceInfo.getOslcName();
        String queryURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase();        
        String rtURI = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();
        
        service.addQueryCapability( queryURI, uriToSet( rtURI ), resourceInfo.getUsageURISet(), null, title);
    }

    /**
     * Create saved query capabilities of the service provider.
     *
     * @param service the service in the service provider.
     * @param resourceInfo the resource
     * @throws RemoteException will be thrown due to MIF.
     * @throws MXException will be thrown if the resource type string is incorrect based on OSLC specification.
     * @see #addSavedQueriesFromApp
     * @see #addSavedQueryAsQueryCapability
     */
    private void createAllSavedQueryBase( ServiceProvider.Service service, OslcResourceInfo resourceInfo ) throws RemoteException, MXException{

        Map<String, SavedQueryInfo> savedQueries = resourceInfo.getSavedQueryMap();
        
        // When no saved queries are configured, the public saved queries of the object structure's
        // application are used instead.
        if( savedQueries == null ||  savedQueries.size() == 0 ){
            addSavedQueriesFromApp( service, resourceInfo );
        }else{
            
            Set<Map.Entry<String, SavedQueryInfo>> set = savedQueries.entrySet();
            boolean hasNonJAVAClassQueries = false;
            
            for( Map.Entry<String, SavedQueryInfo> entry: set ){
                SavedQueryInfo savedQuery = entry.getValue();
                addSavedQueryAsQueryCapability( service, savedQuery, resourceInfo );
                if( savedQuery.getMethod() == null ){
                    hasNonJAVAClassQueries = true;
                }
                
            }
            
            // Application queries are added as well only when every configured query has a
            // non-null method.
            if( !hasNonJAVAClassQueries ){
                addSavedQueriesFromApp( service, resourceInfo );
            }
        }
    }

    /**
     * Adds all the public saved queries of the application associated with the resource's object structure.
     *
     * @param service the service in the service provider.
     * @param resourceInfo the resource
     * @throws RemoteException will be thrown due to MIF.
     * @throws MXException will be thrown if the resource type string is incorrect based on OSLC specification.
     * @see #addSavedQueryAsQueryCapability
     */
    private void addSavedQueriesFromApp( ServiceProvider.Service service, OslcResourceInfo resourceInfo ) throws MXException, RemoteException{

        MosInfo objStrInfo = ObjectStructureCache.getInstance().getMosInfo( resourceInfo.getOsName().toUpperCase() );
        String appName = objStrInfo.getAuthApp();
        
        // An object structure with no authorizing application has no saved queries to publish, so
        // this only logs at debug level.
        if( appName == null ){
            oslcLogger.debug("no app associated with " + objStrInfo.getIntObjectName() + " => no saved query");
            return;
        }

        List<SavedQueryInfo> queryList = MaxSavedQueryProcessor.getAllPublicSavedQueries( appName, this.userInfo );
        
        for(SavedQueryInfo savedQuery: queryList){
            addSavedQueryAsQueryCapability( service, savedQuery, resourceInfo );
        }

    }

    /**
     * Adds a saved query as a query capability to the service. 
     *
     * @param service the service in the service provider.
     * @param savedQuery the saved query.
     * @param resourceInfo the resource.
     * @throws MXException will be thrown if the saved query name cannot be encoded.
     */
    private void addSavedQueryAsQueryCapability( ServiceProvider.Service service, SavedQueryInfo savedQuery, OslcResourceInfo resourceInfo ) throws MXException{

        // The trailing space stays in the title even when there is no description.
        String title = "OSLC query capability ";

        
        if( savedQuery.getDescription() != null ){
            title += savedQuery.getDescription(); 
        }
        
        String queryURI = null;
        try {
            // The name is URL-encoded, so names with spaces or "&" cannot break the query string.
            // UTF-8 is a charset every JVM must support, so the catch should not be reached in
            // practice. The error message reports the clause name, not the encoded name.
            queryURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase() +"?savedQuery=" + URLEncoder.encode(savedQuery.getName(), "UTF-8");
            if( savedQuery.getParameterInfo() != null ){
                // Parameter placeholders follow "?savedQuery=...". A parameter "status" adds
                // "&sqp:status={status}".
                queryURI = queryURI + getParamURITemplate( savedQuery.getParameterInfo() );
            }
        } catch ( UnsupportedEncodingException e ) {
            String[] params = {savedQuery.getClauseName()};
            throw new MXApplicationException("oslc", "savedqueryencoding", params);
        }
        
        String resourceType = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();

        // The usage set is the union of the default marker (when this is the default query), the
        // resource's usages and the query's own usages. Duplicates collapse because it is a set.
        Set<String> usageSet = new HashSet<String>();

        if( savedQuery.isDefault() ){
            usageSet.add( "http://open-services.net/ns/core#default" );
        }
        
        if( resourceInfo.getUsageURISet() != null ){
            usageSet.addAll( resourceInfo.getUsageURISet() );
        }
        
        if( savedQuery.getUsage() != null ){
            usageSet.addAll( savedQuery.getUsage() );
        }
        
        service.addQueryCapability( queryURI, uriToSet( resourceType ), usageSet, null, title );
    }
    
    
    // Builds the URI template part "&sqp:name={name}" for each saved query parameter.
    private String getParamURITemplate(Map<String, Class> paramTypes ){
        // The caller checks for null before calling, so this branch is not reached from there. An
        // empty map yields "", and the order of parameters follows map iteration.
        if( paramTypes == null ){
            return null;
        }
        
        Set<Map.Entry<String, Class>> set = paramTypes.entrySet();
        StringBuffer strb = new StringBuffer();
       for( Map.Entry<String, Class> entry :set ){
           strb.append( "&sqp:" + entry.getKey() + "={" + entry.getKey() + "}" );
       }
       return strb.toString();
    }
}
