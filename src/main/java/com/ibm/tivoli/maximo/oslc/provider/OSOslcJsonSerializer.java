/*
 * Turns the business objects (Mbo) of an object structure into OSLC-style JSON: a paged collection
 * of rdfs:member entries, a single resource with ETag checks, attachment collections, attachment
 * content and attachment metadata. Every object goes through mbo2OslcJson, which applies the
 * business and script rules, writes columns through setMboColumnElement and recurses into the
 * child levels of the structure. Linked resources are expanded by a nested serializer that shares
 * linkedResourceCache, so each link URI is built once; the collection and single-resource calls
 * clear that cache when they finish. In lean mode the prefixes map and rdf:type entries are left
 * out.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;
import com.ibm.tivoli.maximo.oslc.FileExtensionCache;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.ContentTypeCache;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import org.apache.axiom.om.util.Base64;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MboIterator;
import psdi.iface.mos.MosConstants;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

/**
 * Several methods overwrite inherited fields while they run (resURI, pageSize, resourceProperties,
 * resourceInfo), so a second call on the same instance starts from the values the first call left
 * behind.
 */
public class OSOslcJsonSerializer extends OSOslcSerializer implements MosConstants 
{    
    /**
     * Maps a linked resource's URI to the JSON already built for it. A map passed to the
     * constructor is shared, so nested serializers for linked resources read and fill the same
     * entries as the serializer that created them.
     */
    private Map<String, JSONObject> linkedResourceCache = null;   
    /**
     * Set from the request in the constructor. When true, prefixes, namespace registrations and
     * rdf:type are omitted, and the collection and single-resource responses use the content type
     * application/json;lean=true.
     */
    private boolean leanJson = false;

	@Override
	public String getContentType()
	{    
	    return "application/json";
	}
	
	/**
	 * A null cache gets a fresh map. Otherwise the caller's map is kept by reference, which is how
	 * a nested serializer for a linked object structure shares already-built linked resources with
	 * its parent.
	 */
	public OSOslcJsonSerializer(String osName, OslcRequest oslcRequest, Map<String,JSONObject> linkedResourceCache) 
		throws MXException, RemoteException
	{
		super(osName, oslcRequest);
		this.linkedResourceCache = (linkedResourceCache == null ? new HashMap<String, JSONObject>() : linkedResourceCache);
		if (oslcRequest.isLeanJSON())
		{
		    leanJson = true;
		}
	}
	
	/**
	 * Writes rdf:type as a one-element array holding {rdf:resource: uri} and replaces any earlier
	 * rdf:type on the object; in lean mode the object is left unchanged.
	 */
	protected void addRDFType(JSONObject ojo, String uri)
	{
	    if (leanJson)
	    {
	        return;
	    }
	    JSONArray jsonArray = new JSONArray();	    
	    JSONObject rdfTypeArrayOjo = new JSONObject();	    
	    rdfTypeArrayOjo.put("rdf:resource", uri);
	    jsonArray.add(rdfTypeArrayOjo);
	    ojo.put("rdf:type", jsonArray);
	}
	
	/**
	 * Serializes the JSON into a byte array. Any failure becomes MXSystemException with key
	 * mbojsonerror, while a failure closing the in-memory stream is only logged.
	 */
	protected byte[] convertJSONObjectToBytes(JSONObject ojo)
		throws MXException
	{
		ByteArrayOutputStream bo = null;
		try 
		{
			bo = new ByteArrayOutputStream();
			ojo.serialize(bo);
			return bo.toByteArray();
		} 
		catch (Exception e1) {
			throw new MXSystemException("iface", "mbojsonerror", e1);
		}
		finally
		{
			if (bo != null)
			{
				try 
				{
					bo.close();
				} catch (IOException e) {
				    getLogger().warn(e.getMessage(), e);
				}
			}
		}

	}
	
	/**
	 * Fills a linked resource for a nested serializer. It reloads resourceInfo for this
	 * serializer's object structure and registers that structure's namespace prefix in the shared
	 * prefixes map. It then sets rdf:about to resourceURI, creating the object when it is null,
	 * and runs mbo2OslcJson as a header object, so mbo becomes the primary object for the rules
	 * and only the requested properties are written.
	 */
	private JSONObject prepareResource(JSONObject resource, JSONObject prefixesOjo, String resourceURI, Mbo mbo, Map<String, OslcResourceProperty> resourceProperties) 
		throws RemoteException, MXException 
	{
        if (getLogger().isDebugEnabled())
        {
            debug("OSOslcJsonSerializer::prepareResource::resourceURI=" + resourceURI + " resourceProperties::" +resourceProperties);
        }
        resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
        String oslcNs = resourceInfo.getOslcNamespace();
        String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);               
        MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
		// The lean check is needed because in lean mode the callers pass a null prefixes map down
		// the whole chain.
		if (nsPrefix != null && !leanJson)
		{
			prefixesOjo.put(nsPrefix, oslcNs);
		}
				
		if (resource == null)
		{
			// A null resource is created with rdf:about; an existing one has its rdf:about set or
			// replaced.
			resource = createResource(resourceURI);
		}
        else
        {
            resource.put("rdf:about", resourceURI);
        }
        mbo2OslcJson(resource, prefixesOjo, mbo, mosDetailInfo, resourceInfo.getPrimaryResourceDetailInfo(), true, resourceProperties, resourceURI);                    
        return resource;              
	}
	
	/**
	 * Builds the collection document: a root with rdf:about, the rdfs:Container type and an
	 * rdfs:member array holding one entry per row of the requested page. The page window comes
	 * from pageSize and pageNum, or from the resource's default page size when paging is on, and
	 * the fetch limit cuts it. With a stable resource id, a cached MboSetResource is read instead,
	 * and its last accessed index only moves forward. When a further page exists,
	 * oslc:responseInfo with nextPage is added; otherwise the set is cleaned up.
	 */
	@Override
	public OslcResourceResponse serializeResource(MboIterator mboSet)
		throws MXException, RemoteException
	{
        try 
        {
    		JSONObject rootOjo = new JSONObject();
    		JSONObject prefixesOjo = null;
    		// Prefixes start with the OSLC, RDF and RDFS namespaces; mbo2OslcJson and
    		// setMboColumnElement add each further namespace they use.
    		if (!leanJson)
    		{
    		    prefixesOjo = new JSONObject();
    			rootOjo.put("prefixes", prefixesOjo);
    			prefixesOjo.put(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS.getURI());
    			prefixesOjo.put(OslcConstants.RDF_NS.getPrefix(), OslcConstants.RDF_NS.getURI());
    			prefixesOjo.put(OslcConstants.RDFS_NS.getPrefix(), OslcConstants.RDFS_NS.getURI());
    		}
		    // These are the properties requested for each member. A null or empty map turns
		    // members into plain rdf:resource references (see the member loop).
		    resourceProperties = getPropertiesFromRequest(true);
		    
		    // -1 stands for an unknown total. It stays -1 unless a stable set is used or a total
		    // count is requested, and the page-exists test below depends on that.
		    int rsTotal = -1;
		    int lastAccessedCount = -1;
		    MboSetResource msr = null;
		    if (!isNull(oslcRequest.getStableResourceId()))
		    {
                if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::serializeResource::stableid=" + oslcRequest.getStableResourceId());
                }
	            // With a stable id, the total and the last index already served come from the
	            // cached MboSetResource instead of from counting the set.
	            msr = (MboSetResource) TimedResourceCacheFactory.getCache("oslc").getResource(oslcRequest.getStableResourceId());
	            rsTotal = msr.getTotalCount();
	            lastAccessedCount = msr.getLastAccessedCount();
		    }
		    else if (bcollectionTotalCount)
		    {
		        rsTotal = mboSet.count();
		    }
		    // Unless the caller asked to keep the mbos, rows are marked discardable as they are
		    // read.
		    if (!retainMbos)
            {
                mboSet.setDiscardable();
            }
		    // Captured before the saved query is appended. Member URIs are therefore built from
		    // the bare collection URI, while the collection's own rdf:about and the response carry
		    // ?savedQuery=...
		    String collectionResURI = resURI;
		    // Make sure that we have all the query strings set
		    if (oslcRequest.getSavedQuery() != null)
		    {
		        try
		        {
		            // The saved query name is URL-encoded as UTF-8. If encoding fails, the error
		            // is logged and resURI stays without the parameter.
		            resURI += "?savedQuery=" + URLEncoder.encode(oslcRequest.getSavedQuery(),"utf-8");
		        }
		        catch (Exception e)
		        {
		            getLogger().error(e.getMessage(), e);
		        }
		    }
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::serializeResource::resURI=" + (resURI) + " rsTotal::" + rsTotal + " lastAccessedCount::" + lastAccessedCount + " bcollectionTotalCount::" + bcollectionTotalCount);
            }
    		rootOjo.put("rdf:about", resURI);
    		addRDFType(rootOjo,"http://www.w3.org/2000/01/rdf-schema#Container");
    		JSONArray oslcResults = new JSONArray();
    		rootOjo.put("rdfs:member", oslcResults);
    		int rsStart = 0;
    		int maxItems = -1;
    		// Example: pageSize 20 and pageNum 3 give rsStart 40 and maxItems 20, that is rows 40
    		// to 59 counted from zero. With no page size and no paging, rsStart stays 0 and
    		// maxItems stays -1, which means every row.
    		if (pageSize > 0) 
    		{		   
    		    rsStart = (pageNum - 1) * pageSize;
    		    maxItems = pageSize;
    		}
    		else if (paging)
            {
    		    // The default page size is stored back into pageSize, so the next-page check
    		    // further down also runs for default paging.
    		    pageSize = resourceInfo.getDefaultPageSize();
                rsStart = (pageNum - 1) * pageSize;
                maxItems = pageSize;
            }
    		int maxFetchLimit = getMaxFetchLimit(resourceInfo);
    		if (getLogger().isDebugEnabled())
            {
                getLogger().debug("serializer code maxFetchLimit="+maxFetchLimit);
            }
    		boolean nextPage = true;
    		// Do nothing if we don't have to use the fetch limit
    		if (maxFetchLimit > 0 && oslcRequest.useFetchLimit()) {
    		    // Example with maxFetchLimit 50 and pageSize 20: page 3 starts at 40 and would end
    		    // at 60, so maxItems drops to 20-(60-50)=10 and nextPage is cleared. Page 4 starts
    		    // at 60, which is not below 50, and is reported as pagenotfound.
    		    if (rsStart >= maxFetchLimit) { 
	                String[] params = {"" + pageNum};
		            throw new MXApplicationException("oslc", "pagenotfound", params); 
    		    }
    		    else if(maxItems > 0) {
    		      int totalToBeFetched = rsStart + maxItems;
    			  if (totalToBeFetched >= maxFetchLimit) {
      			     // Adjust the number of items to fetch until the
      			     // max fetch limit.
      			     maxItems -= (totalToBeFetched - maxFetchLimit);
      			     nextPage = false;
      			  }
    		   } else { // maxItems <= 0
    			  // Without a page size the fetch limit becomes the item count, so an unpaged
    			  // request returns at most maxFetchLimit rows.
    			  maxItems = maxFetchLimit;
    		   }
    		}
    		
            int rsStartLoop = rsStart;
            // pageStartIndex keeps the logical start row even after rsStartLoop is reset to 0 for
            // skipped rows; the error handler below compares it with the set count.
            int pageStartIndex = rsStartLoop;
            
            if (getLogger().isDebugEnabled()) 
            {
                debug("OSOslcJsonSerializer::serializeResource::resURI=" + (resURI) + " rsTotal::" + rsTotal + " rsStart::" + rsStart + " maxItems::" + maxItems + " pageStartIndex::" + pageStartIndex );
            }
            // With no total known (no count asked, no stable set), rsTotal is -1, so the first
            // clause lets the page be tried. Otherwise the start must not exceed the total:
            // rsTotal 30 with rsStart 40 goes to pagenotfound, while rsStart equal to rsTotal
            // still enters and may find no row.
            if ((!bcollectionTotalCount && msr == null) || rsStartLoop <= rsTotal)
    		{
    			int i = 0;
                // When the set can skip rows in its query, the first rsStart rows are skipped
                // there and indexing restarts at 0, so index 0 is the 41st row for rsStart 40. A
                // stable cached set is always indexed from rsStart.
                if (msr == null && rsStart > 0 && 
                    mboSet.canSkipRows() && this.isAllowSkipRows()) 
                {			   
                    mboSet.setSkipFirstNRows(rsStart);
        		    rsStartLoop = 0;
                }
                i = rsStartLoop;
                if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::serializeResource::i=" + i);
                }
                // A stable set can only be read forward: a start index at or below the last index
                // already served raises pagegone.
                if (msr != null && i <= lastAccessedCount)
                {
                    String[] params = {"" + pageNum};
                    throw new MXApplicationException("oslc", "pagegone", params);
                }
                Mbo mbo = null;
                try
                {
                    mbo = (Mbo)mboSet.get(i);
                    // A null first row is an error only when the client gave pageno explicitly;
                    // otherwise a page with an empty rdfs:member array is returned.
                    if (mbo == null && oslcRequest.getQueryParam("pageno") != null)
                    {
                        String[] params = {"" + pageNum};
                        throw new MXApplicationException("oslc", "pagenotfound", params);
                    }
                }
                catch (MXException me)
                {
                    // A failing fetch is passed on when a count was asked for or the start lies
                    // within the set. A start beyond the set's count is reported as pagenotfound
                    // instead.
                    if (bcollectionTotalCount || pageStartIndex <= mboSet.count())
                    {
                        throw me;
                    }
                    String[] params = {"" + pageNum};
                    throw new MXApplicationException("oslc", "pagenotfound", params); 
                }

				while (mbo != null) 
				{
				    try
				    {
			    	    JSONObject res = new JSONObject();
				        // The member is added to the array only after it is filled. A row whose
				        // serialization throws is not listed.
				        String resMemberURI = luriGen.getURI(collectionResURI, mbo, resourceInfo);				        			        
				        // With requested properties, the member is a full resource with rdf:about
				        // and its fields. Without them it is only an rdf:resource reference, and
				        // mbo2OslcJson is not run for it.
				        if (resourceProperties != null && resourceProperties.size() > 0)
				        {
				            res.put("rdf:about", resMemberURI);
				        }
				        else
				        {
				        	res.put("rdf:resource", resMemberURI);
				        }
				        if (getLogger().isDebugEnabled())
				        {
				            debug("OSOslcJsonSerializer::serializeResource-loop mbo-::resURI=" + (resMemberURI));
				        }
				        if (resourceProperties != null && resourceProperties.size() > 0)
				        {
				        	MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
				        	OslcResourceDetailInfo resourceDetailInfo = resourceInfo.getPrimaryResourceDetailInfo();	 
			                mbo2OslcJson(res, prefixesOjo, mbo, mosDetailInfo, resourceDetailInfo, true, resourceProperties, resMemberURI);
				        }				        
				        oslcResults.add(res);
				    }
				    catch (MXException mxe)
				    {
				        // A skipped transaction only drops this member; any other error is raised.
				        if (!mxe.getErrorKey().equalsIgnoreCase("SKIP_TRANSACTION"))
				        {
				            throw mxe;
				        }
				    }
			        i++;
                    // The loop stops once maxItems rows from rsStartLoop have been taken. With
                    // rsStartLoop 40 and maxItems 20, index 59 is the last row read and i ends at
                    // 60. A maxItems of -1 reads until get returns null.
                    if (maxItems > 0 && i >= (rsStartLoop + maxItems)) break;	
                    mbo = (Mbo)mboSet.get(i);
				}
				if (msr != null)
				{
				    if (getLogger().isDebugEnabled())
				    {
				        debug("OSOslcJsonSerializer::serializeResource-setLastAccessedCount=" + (i - 1));
				    }
				    // i is one past the last index read, whether the loop ended by the break or by
				    // a null row, so i-1 is the highest index served. The next request on this
				    // stable id must start above it.
				    msr.setLastAccessedCount(i - 1);
				}
	            if (getLogger().isDebugEnabled())
	            {
	                debug("OSOslcJsonSerializer::serializeResource-pageSize=" + pageSize);
	            }
	            // The next-page decision runs only for paged requests; unpaged responses get
	            // neither responseInfo nor cleanup here.
	            if (pageSize > 0) 
	            {
	                if (bcollectionTotalCount || msr != null)
	                {
	                    // With a known total, a next page exists when rows remain past this page.
	                    // For example, rsTotal 45, rsStart 40 and pageSize 20 give 45 > 60, which
	                    // is false, so the set is cleaned up. A nextPage cleared by the fetch
	                    // limit also ends paging.
	                    if (rsTotal > (rsStart + pageSize) && nextPage){
	                      // The total passed is the fetch limit when that applies, otherwise
	                      // rsTotal. In this branch a count was asked for or a stable set is used,
	                      // so createResponseInfo writes it.
	                      createResponseInfo(rootOjo, oslcRequest.useFetchLimit() == true && maxFetchLimit > 0 ? maxFetchLimit : rsTotal);
	                    }
	                    else {
	                      cleanUpMboSet(msr, mboSet);
	                    }
	                }
	                else if ((i == rsStartLoop + pageSize) && (mboSet.get(i) != null) && nextPage)
	                {
	                  // Reached when the page was full and the row at index i, the first row after
	                  // the page, exists. Without a total, this probe is how a next page is
	                  // detected, and createResponseInfo then writes no totalCount.
	                  createResponseInfo(rootOjo, oslcRequest.useFetchLimit() == true && maxFetchLimit > 0 ? maxFetchLimit : rsTotal);
	                }
	                else {
                        cleanUpMboSet(msr, mboSet);
	                }
	            }
	            return new OslcResourceResponse(this.convertJSONObjectToBytes(rootOjo), leanJson ? "application/json;lean=true" : "application/json", resURI);
    		}
    		else
    		{
		    	// page doesn't exist.
	            String[] params = {"" + pageNum};
	            throw new MXApplicationException("oslc", "pagenotfound", params);
			}
        }
        finally
        {
            // Cleared on every exit, including errors, so linked resources built for this
            // collection are not reused by a later call that shares the map.
            if (linkedResourceCache != null) linkedResourceCache.clear();
        }
	}
	
	/**
	 * Adds oslc:responseInfo, whose rdf:about is the request URI rewritten to the public URI and
	 * whose oslc:nextPage references the next-page URI. oslc:totalCount is written only when a
	 * count was asked for or a stable id is in use.
	 */
	private void createResponseInfo(JSONObject rootOjo, int rsTotal) throws MXException 
	{
	    String respInfoURI = OslcUtils.transformURIWithPublicURI(oslcRequest.getOslcRequestURI());
	    if (getLogger().isDebugEnabled())
	    {
	        debug("OSOslcJsonSerializer::createResponseInfo::respInfoURI=" + (respInfoURI));
	    }
		JSONObject respRes = createResource(respInfoURI);
		rootOjo.put("oslc:responseInfo", respRes);
		JSONObject nextPageRes = createResourceRef(OslcUtils.transformURIWithPublicURI(getNextPageURI()));
		respRes.put("oslc:nextPage", nextPageRes);
        if (bcollectionTotalCount || !isNull(oslcRequest.getStableResourceId()))
        {
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::createResponseInfo::rsTotal=" + rsTotal);
            }
            respRes.put("oslc:totalCount", rsTotal);
        }
	}
	
	/**
	 * Builds the single-resource document: prefixes unless lean, rdf:about from resURI, rdf:type
	 * from the resource namespace plus its OSLC name, then every selected property via
	 * mbo2OslcJson as the header object. The row stamp appended to rsBuffer feeds the ETag that
	 * serializeResource(Mbo) computes from rsBuffer.
	 */
	private JSONObject serializeResourceAsObject(Mbo mbo) 
			throws MXException, RemoteException 
	{
	    try 
	    {
            rsBuffer.append(mbo.getRowStamp());
    		JSONObject rootOjo = new JSONObject();
    		JSONObject prefixesOjo = null;
    		if (!leanJson)
    		{
    		    prefixesOjo = new JSONObject();
    			rootOjo.put("prefixes", prefixesOjo);
    			prefixesOjo.put(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS.getURI());
    			prefixesOjo.put(OslcConstants.RDF_NS.getPrefix(), OslcConstants.RDF_NS.getURI());
    		}          
            String oslcName = resourceInfo.getOslcName();
            String oslcNs = resourceInfo.getOslcNamespace();
            String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);               
            MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
            OslcResourceDetailInfo primaryOslcResource = resourceInfo.getPrimaryResourceDetailInfo();
			if (nsPrefix != null && !leanJson)
			{
			    prefixesOjo.put(nsPrefix, oslcNs);
			}		
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::serializeResourceAsObject::rdfAboutURI=" + (resURI));
            }
            rootOjo.put("rdf:about", resURI);
            // Plain concatenation: namespace 'urn:ns#' and name 'Res' give 'urn:ns#Res'.
            String rdfType = oslcNs + oslcName;
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::serializeResourceAsObject::rdfType=" + rdfType);
            }
            addRDFType(rootOjo, rdfType);
		    resourceProperties = getPropertiesFromRequest(false);
		    if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::serializeResourceAsObject::resourceProperties=" +resourceProperties);
            }
            mbo2OslcJson(rootOjo, prefixesOjo, mbo, mosDetailInfo, primaryOslcResource, true, resourceProperties, resURI);
	        return rootOjo;	
	    }
	    finally
        {
            // The constructor always sets the map, so it can be cleared directly.
            linkedResourceCache.clear();
        }	    
	}
	
	
	/**
	 * Lists the attachments of a resource as a standalone collection at the request's absolute
	 * path, with each FILE or WWW document's metadata embedded.
	 */
	@Override
	public OslcResourceResponse serializeAttachment(MboSetRemote attachments, OslcResourceDetailInfo resDetInfo) 
		throws MXException, RemoteException 
	{
        String resURI = resPathToURI(oslcRequest.getAbsolutePath());
        resourceProperties = getPropertiesFromRequest(true);
		JSONObject attachmetsOjo = createAttachmentCollectionDetails(resDetInfo, null, null, resURI, attachments, null, resourceProperties);
		return new OslcResourceResponse(this.convertJSONObjectToBytes(attachmetsOjo), "application/json",resURI, true, 0, null);
	}

	/**
	 * Serves one attachment: its content when meta is false, or its metadata JSON when meta is
	 * true.
	 */
	@Override
	public OslcResourceResponse serializeAttachment(MboRemote attachment, OslcResourceDetailInfo resDetInfo, boolean meta)
		throws MXException, RemoteException 
	{	    
        String resURI = resPathToURI(oslcRequest.getAbsolutePath());
		if (!meta)
		{
      // The If-None-Match check uses the hash of the row stamp as the ETag, the same value the
      // content response below sends. An unchanged attachment therefore answers not-modified
      // unless the client sent no-cache.
      if (!oslcRequest.getHeaderParams().isNoCache() && 
		        oslcRequest.getHeaderParams().matchesEtagToNoneMatchHeader("" + ((Mbo)attachment).getRowStamp().hashCode()))
		    {
		        OslcResourceResponse o = new OslcResourceResponse(null, "application/json", null);
		        o.setResourceNotModifed();
		        return o;
		    }
			String contentType = null;
			String contentLocation = resURI;
			String urlType = attachment.getString("urltype");
			byte[] data = null;
			String internalUrlType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("URLTYPE",urlType);
			// For a WWW attachment no bytes are read. The response only points at the stored URL
			// through its content location, and the content type stays null.
			if (internalUrlType.equals("WWW"))
			{
				contentLocation = attachment.getString("urlname");
			}
			else
			{
				data = getAttachment(resURI, attachment);
				contentType = getContentTypeFrom(attachment);
			}
            OslcResourceResponse response = new OslcResourceResponse(data, contentType, contentLocation, false, 0, "" + ((Mbo)attachment).getRowStamp().hashCode());
    		// Drops the last path segment so the Link header names a sibling meta resource. For a
    		// path ending in .../docs/17, the header names .../docs/meta/ followed by the
    		// attachment's unique id.
    		resURI = resURI.substring(0, resURI.lastIndexOf("/"));    
    		response.addHeader("Link", "<" + resURI + "/meta/" + attachment.getUniqueIDValue() + ">;rel=describes");
            return response;
		}
		else
		{
		    resourceProperties = getPropertiesFromRequest(false);
            JSONObject attachmetsMetaOjo = createAttachmentMeta(resDetInfo, attachment, null, resURI, resourceProperties);
			// The metadata response passes the raw row stamp, where the content response passes
			// its hash.
			return new OslcResourceResponse(this.convertJSONObjectToBytes(attachmetsMetaOjo), "application/json", resURI, false, 0, ((Mbo)attachment).getRowStamp());		    
		}
	}
	
	/**
	 * Answers not-modified when caching is enabled for the resource, the request carries no
	 * no-cache header and If-None-Match equals the row-stamp hash. Otherwise it sends the full
	 * document with the hash of rsBuffer as the ETag.
	 */
	@Override
	public OslcResourceResponse serializeResource(Mbo mbo) 
		throws MXException, RemoteException 
	{
        if (getLogger().isDebugEnabled())
        {
            debug("OSOslcJsonSerializer::sserializeResource(Mbo)::resURI="+resURI+" mboname::"+mbo.getName());
        }	    
        if (!oslcRequest.getHeaderParams().isNoCache() && resourceInfo.isCache() && 
	        oslcRequest.getHeaderParams().matchesEtagToNoneMatchHeader("" + mbo.getRowStamp().hashCode()))
	    {
	        OslcResourceResponse o = new OslcResourceResponse(null, "application/json", null);
	        o.setResourceNotModifed();
	        return o;
	    }
		JSONObject ojo = this.serializeResourceAsObject(mbo);
		return new OslcResourceResponse(this.convertJSONObjectToBytes(ojo), leanJson ? "application/json;lean=true" : "application/json",resURI,
										!resourceInfo.isCache(), 0, "" + rsBuffer.toString().hashCode());
	}
	
	/**
	 * Writes one mbo into mboOjo and recurses into its child levels. It returns 1 when the mbo is
	 * written, 3 when it is skipped and the caller must drop its entry, and 4 to stop the walk. A
	 * header object (the top-level resource) turns a skip into SKIP_TRANSACTION. A null or empty
	 * resourceProperties selects every column and child. subjectURI stays the top resource's URI
	 * in every recursion and is used for attachment and local URIs.
	 */
	protected int mbo2OslcJson(JSONObject mboOjo, JSONObject prefixesOjo, MboRemote mbo, MosDetailInfo mosDetailInfo, OslcResourceDetailInfo oslcResourceDetailInfo,
								boolean headerObject, Map<String, OslcResourceProperty> resourceProperties, String subjectURI) 
		throws RemoteException, MXException 
	{
		String oslcPropNs = null;
		String nsPrefix = null;
		if (headerObject)
		{
			// Only the header object is registered as the primary mbo; child calls leave that
			// setting as the header set it.
			msi.setOSPrimaryMbo(mbo);
		}
		else
		{
			oslcPropNs = oslcResourceDetailInfo.getOslcPropNamespace();
			nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcPropNs);
			if (nsPrefix != null && !leanJson)
			{
				prefixesOjo.put(nsPrefix, oslcPropNs);
			}
		}
		// Non-local child levels are references to other resources. The rules run, but none of
		// this mbo's columns are written, only a link or the linked resource's fields, and the
		// method returns 1, or 3 when the rules skip the mbo.
		if (!headerObject && !oslcResourceDetailInfo.isLocalResource())
		{
        	String linkURI = null;		   
        	String linkedOSName = null;
        	Map<String,Object> ovrdColValueMap = new HashMap<String, Object>();
			// A script skip code of 1 or more replaces the business-rule code; a code of 0 or less
			// keeps it.
			int retCode = msi.checkBusinessRules(mbo, mosDetailInfo, ovrdColValueMap);
			int scriptRetCode = msi.scriptSkipMboRules(mbo, mosDetailInfo);
			if (scriptRetCode >= 1)
			{
			    retCode = scriptRetCode;
			}
			msi.scriptOverrideRules(mbo, mosDetailInfo, ovrdColValueMap);
			if (retCode == 3)
            {
                return 3;
            }
        	Map<String, Object> cachedProps = null;
        	MboRemote relMbo = mbo;
        	// A link level takes its URI straight from the url attribute. linkedOSName stays null,
        	// so the expansion below is not tried and a bare reference is written.
        	if (oslcResourceDetailInfo.isLink()) // Link resource - the url attribute is the reference
			{
        		linkURI = mbo.getString("url");
        		mboOjo.put("rdf:resource", linkURI);
			}
        	else 
        	{
        	    // A self-referencing link points back into the same object structure: the
        	    // collection URI is derived from the subject URI, and the member URI is built for
        	    // this mbo.
        	    if (oslcResourceDetailInfo.isSelfReferencingPrimary())
        	    {
        	        linkedOSName = resourceInfo.getOsName();
        	        String collectionResURI = deriveCollectionURIFromMemberURI(subjectURI);
        	        if (getLogger().isDebugEnabled())
                    {
                        debug("OSOslcJsonSerializer::mbo2OslcJson::self-ref::collectionResURI::" +collectionResURI);
                    }
        	        linkURI = luriGen.getURI(collectionResURI, (Mbo)mbo, resourceInfo);
                    if (getLogger().isDebugEnabled())
                    {
                        debug("OSOslcJsonSerializer::mbo2OslcJson::self-ref::linkURI::" +linkURI);
                    }
        	    }
        	    else // All other references
        	    {
                    linkedOSName = oslcResourceDetailInfo.getLinkedOSName();
                    // A linkosname override from the rules replaces the configured linked
                    // structure and is upper-cased.
                    if (ovrdColValueMap.get("linkosname") != null)
                    {
                        linkedOSName = ovrdColValueMap.get("linkosname").toString().toUpperCase();
                    }
                    if (oslcResourceDetailInfo.isAssociation())
                    {
                        // Here we fetch the related mbo and generate the link uri ..
                        Map<String, String> targetKeyMap = oslcResourceDetailInfo.getTargetKeyMap();
                        String targetRelation = oslcResourceDetailInfo.getTargetRelation();
                        Map<String, Object> keyValueMap = new HashMap<String, Object>();
                        OslcResourceInfo linkedResInfo = OslcResourceCache.getInstance().getOslcResourceInfo(linkedOSName);
                        // With a target key map, the link URI is computed from this mbo's key
                        // values without fetching the related row, so relMbo is set to null.
                        // prepareCachedResource then turns those key values into cachedProps for
                        // possible reuse below.
                        if (targetKeyMap != null)
                        {
                            relMbo = null;
                            linkURI = luriGen.getURI(mbo, linkedOSName, targetKeyMap, keyValueMap);
                            if (getLogger().isDebugEnabled())
                            {
                                debug("OSOslcJsonSerializer::mbo2OslcJson::association::uri::" +linkURI);
                            }
                            cachedProps = prepareCachedResource(prefixesOjo, linkedOSName, linkURI, keyValueMap);
                            if (getLogger().isDebugEnabled())
                            {
                                debug("OSOslcJsonSerializer::mbo2OslcJson::association::cachedProps::" +cachedProps);
                            }
                        }
                        else // No optimizations
                        {
                            // Without a key map, the first row of the target relation supplies the
                            // link URI.
                            relMbo = (Mbo)mbo.getMboSet(targetRelation).getMbo(0);
                            linkURI = luriGen.getURI((Mbo)relMbo, linkedResInfo);
                        }
                    }
        	    }
	            // Expansion happens only when properties were requested; otherwise the child is
	            // written as a bare rdf:resource reference.
	            if (linkedOSName != null && resourceProperties != null && resourceProperties.size() > 0)
	            {
	                // The cache is keyed by link URI, so several rows pointing at the same
	                // resource reuse one built object.
	                JSONObject linkedRes = linkedResourceCache.get(linkURI);
	                if (getLogger().isDebugEnabled())
	                {
	                    debug("OSOslcJsonSerializer::mbo2OslcJson::fetched from linkedResourceCache::linkURI::" +linkURI + " linkedRes::" + linkedRes);
	                }
	                if (linkedRes == null)
	                {	   	                	                    	                    
	                	// Build the linked resource from the cached key values when they cover all requested properties
	                	if (cachedProps != null && isAvailableFromSourceResource(linkedOSName, cachedProps.keySet(), resourceProperties))	     	
	                	{
	                    	Set<String> reqProps = resourceProperties.keySet();
	                    	linkedRes = new JSONObject();
	                    	for(String reqProp: reqProps)
	                    	{
	                    	    QName reqPropQName = QName.valueOf(reqProp);
	                    	    String reqPropNSUri = reqPropQName.getNamespaceURI();
	                    	    String reqPropNSPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(reqPropNSUri);
	                    	    String reqPropName = getQualifiedJSONProperty(reqPropNSPrefix, reqPropQName.getLocalPart());
	                    	    linkedRes.put(reqPropName, cachedProps.get(reqProp));
	                    	}
	                        linkedRes.put("rdf:about", linkURI);
	                        if (getLogger().isDebugEnabled())
	                        {
	                            debug("OSOslcJsonSerializer::setMboColumnElement::adding to linkedResourceCache22::propUri::" +linkURI + " linkedRes::" + linkedRes);
	                        }
	                        linkedResourceCache.put(linkURI, linkedRes);
	                	}
	                	else 
	                	{
	    	                // A nested serializer for the linked structure shares this cache and
	    	                // request. If the key-map shortcut skipped fetching relMbo, the row is
	    	                // fetched now from the target relation.
	    	                OSOslcJsonSerializer osSerializer = new OSOslcJsonSerializer(linkedOSName, oslcRequest, linkedResourceCache);
	    	                if (relMbo == null && oslcResourceDetailInfo.getTargetRelation() != null)
	    	                {
	    	                    relMbo = (Mbo)mbo.getMboSet(oslcResourceDetailInfo.getTargetRelation()).getMbo(0);
	    	                }
	    	                if (relMbo != null)
	    	                {
	    	                    // The linked resource is built against the same prefixes map, so
	    	                    // its namespaces appear in this document's prefixes.
	    	                    linkedRes = osSerializer.prepareResource(null, prefixesOjo, linkURI, (Mbo)relMbo, resourceProperties);
	        	                if (getLogger().isDebugEnabled())
	        	                {
	        	                    debug("OSOslcJsonSerializer::mbo2OslcJson::adding to linkedResourceCache::propUri::" +linkURI + " linkedRes::" + linkedRes);
	        	                }	        	                
	        	                linkedResourceCache.put(linkURI, linkedRes);	    	                    
	    	                }
	                	}
	                }
	                // The linked resource's fields, including its rdf:about, are merged straight
	                // into this object. Without a related record only the reference is written.
	                if (linkedRes == null)
	                {
	                    mboOjo.put("rdf:resource", linkURI);
	                }
	                else
	                mboOjo.putAll(linkedRes);	                
	            }
	            else
	            {
	        		mboOjo.put("rdf:resource", linkURI);
	            }
        	}
			return 1;
		}
		else if (!headerObject) 
		{
		    // Local child levels are embedded objects typed by their value namespace and name.
		    // With index-on-local-resource, each one also gets its own rdf:about from
		    // getLocalResourceId.
		    String oslcPropValuepName = oslcResourceDetailInfo.getOslcPropValueName();
		    String oslcPropValueNs = oslcResourceDetailInfo.getOslcPropValueNamespace();
	    	addRDFType(mboOjo, oslcPropValueNs + oslcPropValuepName);		
            if (isIndexOnLocalResource())
            {
                String localURI = getLocalResourceId(mbo,mosDetailInfo, subjectURI);
                if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::mbo2OslcJson::IndexOnLocalResource is true::oslcPropValuepName::" +oslcPropValuepName + " oslcPropValueNs::" + oslcPropValueNs + " localURI::" + localURI);
                }
                mboOjo.put("rdf:about", localURI);
            }			 
		}
		// Rules run here for header and local levels, since non-local levels returned above. The
		// override map collects replacement column values, which setMboColumnElement uses instead
		// of the mbo's own values.
		Map<String,Object> ovrdColValueMap = new HashMap<String, Object>();
		int retCode = msi.checkBusinessRules(mbo, mosDetailInfo, ovrdColValueMap);
        int scriptRetCode = msi.scriptSkipMboRules(mbo, mosDetailInfo);
        if (scriptRetCode >= 1)
        {
            retCode = scriptRetCode;
        }
		msi.scriptOverrideRules(mbo, mosDetailInfo, ovrdColValueMap);
        if (getLogger().isDebugEnabled())
        {
            debug("OSOslcJsonSerializer::mbo2OslcJson::retCode::"+retCode+" mbo::"+mbo.getName());
        }		
		// Code 2 always aborts this mbo with SKIP_TRANSACTION. For a collection member, the
		// serializeResource loop catches it and drops only that member.
		if (retCode == 2)
        {
            throw new MXApplicationException("iface","SKIP_TRANSACTION");
        }
        // Code 3 skips only a child. The header has no parent entry to drop, so for the header it
        // becomes SKIP_TRANSACTION as well.
        if (retCode == 3)
        {
            if (headerObject)
            {
                throw new MXApplicationException("iface","SKIP_TRANSACTION");
            }
            return 3;
        }
        // Code 4 returns before any column is written; the child loops below pass it straight up.
        if (retCode == 4)
        {
            return 4;
        }
		// The columns to skip come from the interface rules and are then adjusted by the script
		// rules; null means no column is skipped.
		Set<String> colsToSkip = msi.getColumnsToSkip(mbo);
		colsToSkip = msi.scriptSkipColRules(mbo, mosDetailInfo, colsToSkip);
        if (getLogger().isDebugEnabled())
		{
			debug("OSOslcJsonSerializer::mbo2OslcJson::columns to skip::"+colsToSkip+" mbo::"+mbo.getName());
		}
		Map<String, IfaceColumnInfo> columns = mosDetailInfo.getColumns();
        if (getLogger().isDebugEnabled())
		{
			debug("OSOslcJsonSerializer::mbo2OslcJson::columns::"+columns+" mbo::"+mbo.getName());
		}
		Set<Map.Entry<String, IfaceColumnInfo>> colsSet = columns.entrySet();
		for (Map.Entry<String, IfaceColumnInfo> entry : colsSet)		    
		{
			IfaceColumnInfo colInfo = entry.getValue();
			if (colsToSkip != null && colsToSkip.contains(colInfo.getName()))
			{
				continue;
			}        
			OslcPropertyMapInfo propMapInfo = oslcResourceDetailInfo.getOslcPropertyMapInfo(colInfo.getName());                
			// Property name and namespace come from the mapping. Without one, they fall back to
			// the lower-cased column name and the resource's default namespace.
			String propName = propMapInfo != null && propMapInfo.getPropName() != null ? propMapInfo.getPropName() : colInfo.getName().toLowerCase();
            String propNs = propMapInfo != null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs() : resDfltNsURI;				
            if (getLogger().isDebugEnabled())
			{
				debug("OSOslcJsonSerializer::mbo2OslcJson::setting columns loop::"+ "propName" +propName + " propNs::"+ propNs + " mbo attr::" + entry.getKey());
			}
            // A column is written only if it is selected: there is no property filter, the filter
            // contains '*', or it contains the '{namespace}name' key that QName.toString produces,
            // such as '{urn:ns}status'. Unselected columns are only logged.
            if (resourceProperties != null && resourceProperties.size() > 0 &&
                !resourceProperties.containsKey(new QName(propNs, propName).toString()) && !resourceProperties.containsKey("*"))
            {
		        if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::mbo2OslcJson::setting columns loop - skipping column::"+ "propName" +propName + " propNs::"+ propNs + " mbo attr::" + entry.getKey());
                    debug("OSOslcJsonSerializer::mbo2OslcJson::setting columns loop::resourceProperties" + resourceProperties);
                }	                
            }
			else 
			{
				setMboColumnElement(mboOjo, prefixesOjo, colInfo, mbo, mosDetailInfo, oslcResourceDetailInfo, ovrdColValueMap.get(colInfo.getName()), ovrdColValueMap.containsKey(colInfo.getName()), headerObject, resourceProperties, null);
			}
		}
		// Post-serialization rules run after the columns and before the child levels.
		msi.postSerializationRules(mbo, mosDetailInfo);
		List<MosDetailInfo> children = mosDetailInfo.getChildren();
		if (getLogger().isDebugEnabled())
        {
            getLogger().debug("OSOslcJsonSerializer::mbo2OslcJson::children=" + children);
        }
		
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				MosDetailInfo childInfo = children.get(i);

				String hPath = childInfo.getObjectPath();
				// Each child level is matched to its resource detail by object path.
				OslcResourceDetailInfo childResourceInfo = resourceInfo.getOslcRelatedResources().get(hPath); 
		            
				if (getLogger().isDebugEnabled())
				{
					getLogger().debug("OSOslcJsonSerializer::mbo2OslcJson::serializing related resource = " + childInfo.getObjectPath());
				}
	      QName oslcPropRelatedResourceQName = childResourceInfo.getOslcPropertyQName();                
				// A child level is skipped entirely, without fetching its set, when the filter
				// neither names its property nor contains '*'.
				if (resourceProperties != null && resourceProperties.size() > 0 &&
			            !resourceProperties.containsKey(oslcPropRelatedResourceQName.toString()) && !resourceProperties.containsKey("*"))
				{
					continue;
				}
				MboSetRemote childMboSet = mbo.getMboSet(childInfo.getRelation());
				if (!retainMbos) 
				{
					// The flag is set only when retainMbos is false, the same condition under
					// which the root set is made discardable.
					childMboSet.setFlag(39L, true); 
				}
				
				String cOslcPropName = childResourceInfo.getOslcPropName();
				String cOslcPropNs = childResourceInfo.getOslcPropNamespace();
				String cNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(cOslcPropNs);
				if (getLogger().isDebugEnabled())
				{
					getLogger().debug("OSOslcJsonSerializer::mbo2OslcJson::children loop::"+ "cOslcPropName" +cOslcPropName + " cOslcPropNs::"+ cOslcPropNs + " cNsPrefix::" + cNsPrefix);
				}
				
				// Every child property needs a registered namespace prefix for its JSON key; a
				// missing prefix aborts with missingnsprefix, naming the property and the
				// namespace.
				if (cNsPrefix == null)
				{
					cNsPrefix = "";				
				    String[] params = {cOslcPropName, cOslcPropNs};
						throw new MXApplicationException("oslc", "missingnsprefix", params);
				}
				// Attachment children are not recursed into. They become a collection at
				// subjectURI/relation, expanded with metadata only when nested properties were
				// requested for them, and otherwise written as a single rdf:resource reference.
				if (childResourceInfo.isAttachment()) 
				{	
					childResourceInfo.getOslcProps();
      	    String attachmentCollectionURI = subjectURI + "/" + childInfo.getRelation();
      	    if (resourceProperties != null && resourceProperties.get(oslcPropRelatedResourceQName.toString()) != null && 
                resourceProperties.get(oslcPropRelatedResourceQName.toString()).getNestedProperties() != null)
      	    {
      	      createAttachmentCollectionDetails(childResourceInfo, mboOjo,  cNsPrefix + ":" + cOslcPropName, attachmentCollectionURI, childMboSet, prefixesOjo, 
                resourceProperties != null && resourceProperties.get(oslcPropRelatedResourceQName.toString()) != null ? resourceProperties.get(oslcPropRelatedResourceQName.toString()).getNestedProperties(): null);
      	    }
      	    else
      	    {
                createAttachmentCollectionRef(mboOjo, cNsPrefix + ":" + cOslcPropName, attachmentCollectionURI);	
      	    }	              
					
				} 
				else 
				{   						
				  int mboIndex = 0;
				  MboRemote childMbo = childMboSet.getMbo(mboIndex);
					    
					if (getLogger().isDebugEnabled())
					{
						getLogger().debug("OSOslcJsonSerializer::mbo2OslcJson::childMboSet.getName()::"+childMboSet.getName() + " the mbo for mboIndex="+mboIndex+" is="+childMbo);
					}
					// Many-valued children go into an array that is attached only when at least
					// one row exists; single-valued children go into a nested object. Children get
					// the nested property map of their property, or null, which selects all their
					// columns.
					if (childResourceInfo.isOneOrMany() || childResourceInfo.isZeroOrMany())
					{									
						JSONArray jsonArray = new JSONArray();
					    if (childMbo != null) 
					    {		
					    	mboOjo.put(cNsPrefix + ":" + cOslcPropName, jsonArray);
							while (childMbo != null) 
							{ 		   	                        
	                            JSONObject cmboOjo = new JSONObject();
	                            // The entry is added before recursion and removed again when the
	                            // child returns 3.
	                            jsonArray.add(cmboOjo); 
	                            retCode = mbo2OslcJson(cmboOjo, prefixesOjo, childMbo, childInfo, childResourceInfo, false, resourceProperties != null && resourceProperties.get(oslcPropRelatedResourceQName.toString()) != null ? resourceProperties.get(oslcPropRelatedResourceQName.toString()).getNestedProperties() : null, subjectURI);
			                    if (retCode == 3)
			                    {
			                        // Drop the skipped entry and continue loop to next mbo
			                        jsonArray.remove(jsonArray.size() - 1);
			                    } 
			                    else if (retCode == 4)
			                    {
			                        return 4;
			                    }
			                    ++mboIndex;
			                    childMbo = childMboSet.getMbo(mboIndex);
							}
							// every child skipped: no empty array either
							if (jsonArray.isEmpty())
								mboOjo.remove(cNsPrefix + ":" + cOslcPropName);
						}
					}
					else //OnetoOne 
					{
					    if (childMbo != null) 
					    {
						    JSONObject cmboOjo = new JSONObject();
					    	mboOjo.put(cNsPrefix + ":" + cOslcPropName, cmboOjo);
                            retCode = mbo2OslcJson(cmboOjo, prefixesOjo, childMbo, childInfo, childResourceInfo, false, resourceProperties != null && resourceProperties.get(oslcPropRelatedResourceQName.toString()) != null ? resourceProperties.get(oslcPropRelatedResourceQName.toString()).getNestedProperties() : null, subjectURI);
                            if (retCode == 3)
                            {
                                // Skipped child - drop its entry
                                mboOjo.remove(cNsPrefix + ":" + cOslcPropName);
                            } 
                            else if (retCode == 4)
                            {
                                return 4;
                            }
					    }
					}
				}
			}
		}
		// For self Referencing objects.
		if (mosInfo.isSelfReferencing() && mosDetailInfo.isPrimaryTable() ) {
		    
			// For a self-referencing structure, the primary level recurses into its own relation
			// and adds the children under the level's property. When a filter is given that does
			// not select that property, the method ends here with 1.
			if (resourceProperties != null && resourceProperties.size() > 0 &&
		            !resourceProperties.containsKey(oslcResourceDetailInfo.getOslcPropertyQName().toString()) && !resourceProperties.containsKey("*"))
			{
				return 1;
			}
		    
		    String cOslcPropName = oslcResourceDetailInfo.getOslcPropName();
            String cOslcPropNs = oslcResourceDetailInfo.getOslcPropNamespace();
            MboSetRemote selfRefChildSet = mbo.getMboSet(mosDetailInfo.getRelation());
            int mboIndex = 0;
            MboRemote childMbo = selfRefChildSet.getMbo(mboIndex);
            if (getLogger().isDebugEnabled())
            {
                getLogger().debug(selfRefChildSet.getName()
                        + " the mbo for mboIndex=" + mboIndex +" is=" + childMbo);
            }
            String cNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(cOslcPropNs);
            if (getLogger().isDebugEnabled())
            {
                getLogger().debug("OSOslcJsonSerializer::mbo2OslcJson::children loop::"
                        + "cOslcPropName" + cOslcPropName + " cOslcPropNs::"
                        + cOslcPropNs + " cNsPrefix::" + cNsPrefix);
            }
            if (childMbo != null)
            {
                JSONArray jsonArray = new JSONArray();
                mboOjo.put(cNsPrefix + ":" + cOslcPropName, jsonArray);
                Map<String, OslcResourceProperty> nestedResourceProperties = null;
                if (resourceProperties != null){
                    // With the descendant marker in the filter, the same property map applies at
                    // every depth. Otherwise the property's nested map is used, or null when there
                    // is none.
                    if (resourceProperties.containsKey(Constants.DESCENDENT.toString()))
                    {
	                    nestedResourceProperties = resourceProperties;
                    }
                    else if (resourceProperties.get(oslcResourceDetailInfo.getOslcPropertyQName().toString()) != null)
                    {
                        nestedResourceProperties = resourceProperties.get(oslcResourceDetailInfo.getOslcPropertyQName().toString()).getNestedProperties();
                    }
                }
                while (childMbo != null) 
                {
                    JSONObject cmboOjo = new JSONObject();
                    jsonArray.add(cmboOjo);                        
                    // The recursion reuses this level's detail infos, so each child can again have
                    // self-referencing children. A child that returns 3 is removed from the array.
                    retCode = mbo2OslcJson(cmboOjo, prefixesOjo, childMbo,
                                               mosDetailInfo, oslcResourceDetailInfo, false, nestedResourceProperties, subjectURI);                
                    if (retCode == 3)
                    {
                        jsonArray.remove(jsonArray.size() - 1);
                    }
                    ++mboIndex;
                    childMbo = selfRefChildSet.getMbo(mboIndex);
                }
                if (jsonArray.isEmpty())
                    mboOjo.remove(cNsPrefix + ":" + cOslcPropName);
            }
		}
        return(1);
	}

	/**
	 * Writes the attachment collection as a reference only: {rdf:resource: uri} under propName.
	 */
	private void createAttachmentCollectionRef(JSONObject mboOjo, String propName, String uri) 
	{
		JSONObject jo = new JSONObject();		
		jo.put("rdf:resource", uri);		
		mboOjo.put(propName, jo);		
	}
	
	/**
	 * Builds an attachment collection with rdf:about uri and an rdfs:member array. With mboOjo
	 * null, it is a standalone document with its own prefixes (unless lean) and is returned
	 * itself; otherwise it is nested under propName and mboOjo is returned. Rows skipped by the
	 * rules (code 3) or with a URL type other than FILE or WWW are left out.
	 */
	private JSONObject createAttachmentCollectionDetails(OslcResourceDetailInfo resDetInfo, JSONObject mboOjo, 
														String propName, String uri, MboSetRemote doclinkSet, JSONObject prefixesOjo, Map<String, OslcResourceProperty> resourceProperties) 
		throws RemoteException,	MXException 
	{
		OrderedJSONObject jo = new OrderedJSONObject();
		if (mboOjo == null)
		{
			mboOjo = jo;
		    if (!leanJson)
		    {
		          if (prefixesOjo == null)
	                {
	                    prefixesOjo = new JSONObject();
	                }
	                mboOjo.put("prefixes", prefixesOjo);
		            prefixesOjo.put(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS.getURI());
		            prefixesOjo.put(OslcConstants.RDF_NS.getPrefix(), OslcConstants.RDF_NS.getURI());
		            prefixesOjo.put(OslcConstants.SPI_NS.getPrefix(), OslcConstants.SPI_NS.getURI());
		    }	    	           
		}
		else
		{
			mboOjo.put(propName, jo);
		}
		jo.put("rdf:about", uri);
		int mboIndex = 0;
		MboRemote docLinkMbo = doclinkSet.getMbo(mboIndex);
		JSONArray ja = new JSONArray();
        jo.put("rdfs:member", ja);
		addRDFType(jo,"http://www.w3.org/2000/01/rdf-schema#Container");
		while (docLinkMbo != null)		
		{            
        	Map<String,Object> ovrdColValueMap = new HashMap<String, Object>();
			int retCode = msi.checkBusinessRules(docLinkMbo, resDetInfo.getMosDetailInfo(), ovrdColValueMap);
	        int scriptRetCode = msi.scriptSkipMboRules(docLinkMbo, resDetInfo.getMosDetailInfo());
	        if (scriptRetCode >= 1)
	        {
	            retCode = scriptRetCode;
	        }
			msi.scriptOverrideRules(docLinkMbo, resDetInfo.getMosDetailInfo(), ovrdColValueMap);
	        if (getLogger().isDebugEnabled())
	        {
	            debug("OSOslcJsonSerializer::mbo2OslcJson::retCode::"+retCode+" mbo::"+docLinkMbo.getName());
	        }	        
			// The index must advance before continue, or the same row would be read again.
			if (retCode == 3)
	        {
	            ++mboIndex;
	            docLinkMbo = doclinkSet.getMbo(mboIndex);
				continue;	           
	        }
			// Only FILE and WWW attachments are listed
			String internalUrlType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("URLTYPE",docLinkMbo.getString("urltype"));
			// Other URL types are skipped the same way, advancing the index first.
			if(!(internalUrlType.equals("FILE") || internalUrlType.equals("WWW")))
			{
				++mboIndex;
				docLinkMbo = doclinkSet.getMbo(mboIndex);
				continue;	
			}
			OrderedJSONObject aOjo = new OrderedJSONObject();
			ja.add(aOjo);            
		    long attachmentId = docLinkMbo.getUniqueIDValue();
			// Example: collection uri .../docs and unique id 17 give the member .../docs/17 and
			// the metadata .../docs/meta/17.
			String attachmentURI = uri + "/" + attachmentId;
			aOjo.put("rdf:about", attachmentURI);
			String metaURI = uri + "/meta/" +  docLinkMbo.getUniqueIDValue();
			// When prefixesOjo is null here, createAttachmentMeta gives each metadata object its
			// own prefixes map.
			JSONObject metaOjo = createAttachmentMeta(resDetInfo, docLinkMbo, prefixesOjo, metaURI, resourceProperties);
			aOjo.put("wdrs:describedBy", metaOjo);
			++mboIndex;
            docLinkMbo = doclinkSet.getMbo(mboIndex);
        }	
		return mboOjo;
	}
	
	/**
	 * Builds the metadata of one attachment: size and format when the size is known, rdf:about
	 * metaURI, the AttachmentDescriptor type, then the document columns mapped to dcterms and spi
	 * properties. Each property is written only when isSerializeMetaProperty selects it. A null
	 * prefixesOjo makes this object carry its own prefixes; a shared map just gets the wdrs prefix
	 * added.
	 */
	protected JSONObject createAttachmentMeta(OslcResourceDetailInfo resDetInfo, MboRemote docLinkMbo, 
	        JSONObject prefixesOjo,String metaURI, Map<String, OslcResourceProperty> resourceProperties) 
        throws RemoteException, MXException
    {
		JSONObject metaOjo = new JSONObject();
		// Create the prefixes in the meta child
	    OslcNsPrefixCache.getInstance().getPrefixForNs(OslcConstants.RDFS_NS.getURI());
	    String rdfPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(OslcConstants.RDF_NS.getURI());
	    String dcPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(OslcConstants.DCTERMS_NS.getURI());
	    String oslcPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(OslcConstants.OSLC_NS.getURI());
		String oslcCMPrefix = Constants.OSLC_CM_NS.getPrefix(); 
		String wdrsPrefix = Constants.WDRS_NS.getPrefix();
        String spiNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.SPI_NS.getURI());   
        // Falls back to the literal prefix 'spi' when no prefix is registered for the SPI
        // namespace.
        if (spiNsPrefix == null) 
        {
            spiNsPrefix = "spi";        
        }
        if (prefixesOjo == null) 
        {
            prefixesOjo = new JSONObject();
            metaOjo.put("prefixes", prefixesOjo);
            prefixesOjo.put(wdrsPrefix,	Constants.WDRS_NS.getURI());
            prefixesOjo.put(oslcPrefix, OslcConstants.OSLC_NS.getURI());
            prefixesOjo.put(rdfPrefix, OslcConstants.RDF_NS.getURI());
            prefixesOjo.put(spiNsPrefix, OslcConstants.SPI_NS.getURI());
			prefixesOjo.put(oslcCMPrefix, OslcConstants.OSLC_CM_NS.getURI());
        } 
        else 
        {
            prefixesOjo.put(wdrsPrefix,	Constants.WDRS_NS.getURI());
        }
        long attachmentSize = getAttachmentSize(docLinkMbo);			
        // A negative size from getAttachmentSize leaves out both attachmentSize and format.
        if(attachmentSize>= 0){
					if (isSerializeMetaProperty(Constants.OSLC_CM_NS.getURI(), "attachmentSize", resourceProperties))
					{
	         	   metaOjo.put(Constants.OSLC_CM_NS.getPrefix() + ":attachmentSize", attachmentSize);
					}
         	   String contentType = getContentTypeFrom(docLinkMbo);
         	   // The format is a resource whose rdf:about is the content type's URI from
         	   // ContentTypeCache and whose rdfs:label is the content type itself.
         	   String docMimeTypeURI = ContentTypeCache.getURI(contentType);
         	   if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "format", resourceProperties))
         	   {
                JSONObject mimeTypeRes = createResource(docMimeTypeURI);
                mimeTypeRes.put(Constants.RDFS_NS.getPrefix() + ":label", contentType);
                metaOjo.put(Constants.DCTERMS_NS.getPrefix() + ":format", mimeTypeRes);
            }
        }
        metaOjo.put(OslcConstants.RDF_NS.getPrefix() + ":about", metaURI);
        addRDFType(metaOjo,"http://open-services.net/ns/cm#AttachmentDescriptor");
		Map<QName, IfaceColumnInfo> map = resDetInfo.getOslcColumns();
		Set<Map.Entry<QName, IfaceColumnInfo>> colsSet = map.entrySet();	
		for (Map.Entry<QName, IfaceColumnInfo> colEntry : colsSet) 
		{
		    String mboAttrName = colEntry.getValue().getName();
		    if(getLogger().isDebugEnabled()){
		    	getLogger().debug("the doclink mbo attr ........................"+mboAttrName);
		    }
		    MboValue mboValue = ((Mbo)docLinkMbo).getMboValue(mboAttrName);
      	  	// Hidden attributes are skipped unless showHidden is set, and documentdata is never
      	  	// listed.
      	  	if (!showHidden && mboValue.isHidden())
        	{
        	    if(getLogger().isDebugEnabled())
        	    {
        	        debug("OSOslcJsonSerializer::setMboColumnElement::skipping mbo " + docLinkMbo.getName() + " attribute " + mboAttrName +
        	            " for attachments meta as its hidden ");
        	    }
        	    continue;
        	}
			 if(colEntry.getValue().getName().equalsIgnoreCase("documentdata"))
				 {continue;}
		    // A null createdate or changedate fails its branch condition and falls through to the
		    // generic else branch. There it goes through setMboColumnElement under its mapped or
		    // lower-cased name, as an empty string or dropped under dropNulls.
		    if(colEntry.getValue().getName().equalsIgnoreCase("createdate") && !docLinkMbo.isNull("createdate")){
						if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "created", resourceProperties))
						{
							metaOjo.put(dcPrefix + ":created",ConversionUtil.dateToString(docLinkMbo.getDate("createdate")));
						}
		    }
			
	        else if(colEntry.getValue().getName().equalsIgnoreCase("doctype")){
							 if (isSerializeMetaProperty(Constants.SPI_NS.getURI(), "docType", resourceProperties))
							 {
						  	 metaOjo.put(spiNsPrefix + ":docType",docLinkMbo.getString("doctype"));
							 }
						 }
			  else if(colEntry.getValue().getName().equalsIgnoreCase("doclinksid")){
							 if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "identifier", resourceProperties))
							 {
							   // The identifier is the doclinksid integer written as a string.
							   metaOjo.put(dcPrefix + ":identifier",""+docLinkMbo.getInt("doclinksid"));
							 }
						 }
			 else if(colEntry.getValue().getName().equalsIgnoreCase("changedate") && !docLinkMbo.isNull("changedate")){
							if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "modified", resourceProperties))
							{
	                        metaOjo.put(dcPrefix + ":modified",ConversionUtil.dateToString(docLinkMbo.getDate("changedate")));
							}
			        }
			else if(colEntry.getValue().getName().equalsIgnoreCase("urltype")){	
							if (isSerializeMetaProperty(Constants.SPI_NS.getURI(), "urlType", resourceProperties))
							{
								if(getLogger().isDebugEnabled()){
		    					debug("setting urltype to json........................"+docLinkMbo.getString("urltype"));
		    				}
	                         	metaOjo.put(spiNsPrefix + ":urlType",docLinkMbo.getString("urltype"));
							}
						
				}
			  else if(colEntry.getValue().getName().equalsIgnoreCase("document")){
						if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "title", resourceProperties))
						{
						  metaOjo.put((OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.DCTERMS_NS.getURI())) +":title",docLinkMbo.getString("document"));
						}
					 }
			  else if(colEntry.getValue().getName().equalsIgnoreCase("description")){
							if (isSerializeMetaProperty(Constants.DCTERMS_NS.getURI(), "description", resourceProperties))
							{
							 metaOjo.put((OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.DCTERMS_NS.getURI())) +":description",docLinkMbo.getString("description"));
							}
					}
			  else if(colEntry.getValue().getName().equalsIgnoreCase("urlname")){
					  	 String urlName=docLinkMbo.getString("urlname");
						 
						 if(getLogger().isDebugEnabled()){
		    					debug("processing urlname :"+urlName);
		    			}
					  	 String internalUrlType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("URLTYPE",docLinkMbo.getString("urltype"));
						  
						 if(getLogger().isDebugEnabled()){
		    					debug("internalUrlType :"+internalUrlType);
		    			}
						 
						 // WWW documents expose the URL itself as spi:contentLocation; FILE
						 // documents expose only the file name, not the stored path.
						 if (internalUrlType.equals("WWW"))
						 {
						  
							 if (isSerializeMetaProperty(Constants.SPI_NS.getURI(), "contentLocation", resourceProperties))
							 {
								  if(getLogger().isDebugEnabled()){
									  debug("setting urlname to json:" +urlName);
								  }
								  metaOjo.put(Constants.SPI_NS.getPrefix() +":contentLocation",urlName);
							 }
							 
						 }
						 else if ((internalUrlType.equals("FILE")) && (urlName != null) )
						 {
							if (isSerializeMetaProperty(Constants.SPI_NS.getURI(), "fileName", resourceProperties))
							{	
							   // Splits on both '/' and '\' so either kind of path works:
							   // 'C:\docs\a\report.pdf' and 'docs/a/report.pdf' both give
							   // 'report.pdf'. Trailing empty parts are dropped by split, so
							   // 'a/b/' gives 'b'.
							   String[] nameSplit = urlName.split("/|\\\\");
								if (nameSplit != null && nameSplit.length > 0)
								{
									String fileName = nameSplit[nameSplit.length - 1];
                                    metaOjo.put(Constants.SPI_NS.getPrefix() + ":fileName", fileName);
								}
							}
						 }
				}
			else {
	                // Any other column uses its property mapping with SPI as the default
	                // namespace. setMboColumnElement gets SPI as its default too, so the selection
	                // key and the written key agree.
	                OslcPropertyMapInfo propMapInfo = resDetInfo.getOslcPropertyMapInfo(colEntry.getValue().getName());
	                String propName = propMapInfo != null && propMapInfo.getPropName() != null ? propMapInfo.getPropName() : colEntry.getValue().getName().toLowerCase();
	                String propNs = propMapInfo != null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs() : Constants.SPI_NS.getURI();
	                if (isSerializeMetaProperty(propNs, propName, resourceProperties))
	                {	            
		                if (getLogger().isDebugEnabled())
										{
											debug("OSOslcJsonSerializer::mbo2OslcJson::setting columns loop::"+ "propName" +propName + " propNs::"+ propNs + " mbo attr::" + colEntry.getValue().getName());
										}                                    
								    setMboColumnElement(metaOjo, prefixesOjo, colEntry.getValue(), docLinkMbo, null, resDetInfo, null, false, false, resourceProperties, Constants.SPI_NS.getURI());
	                }
			}		  
		}
		return metaOjo;
	}
	
    /**
     * Returns true when there is no property filter, when the filter contains '*', or when it
     * contains this property's '{namespace}name' key; otherwise it logs and returns false.
     */
    private boolean isSerializeMetaProperty(String propNs, String propName, Map<String, OslcResourceProperty> resourceProperties)
    {
        if (resourceProperties != null && resourceProperties.size() > 0 &&
            !resourceProperties.containsKey(new QName(propNs, propName).toString()) && !resourceProperties.containsKey("*"))
        {
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::canSerializeMetaProperty::skipping column::"+ "propName" +propName + " propNs::"+ propNs);
            }	                
        }
        else
        {
            return true;
        }	    
        return false;
    }
	    
	/**
	 * Takes the content type from the document name, then from urlname, and returns the default
	 * only when neither lookup gives another type. Example: document 'notes' with urlname
	 * '/files/plan.pdf' gets the type found for plan.pdf.
	 */
	private  String getContentTypeFrom(MboRemote docLinkMbo) throws RemoteException, MXException 
    {
		FileExtensionCache feCache = FileExtensionCache.getInstance();
        String contentTypeOnDocument = feCache.forFileName(docLinkMbo.getString("document"));
        if (!feCache.getDefaultContentType().equals(contentTypeOnDocument))
        {
        	return contentTypeOnDocument;
        }
        
    	String contentTypeOnUrlName = feCache.forFileName(docLinkMbo.getString("urlname"));
        if (!feCache.getDefaultContentType().equals(contentTypeOnUrlName))
        {
        	return contentTypeOnUrlName;
        }
        
        return feCache.getDefaultContentType();	    
	} 
	
	/**
	 * Joins prefix and local name with ':', the key form used throughout: 'spi' and 'docType' give
	 * 'spi:docType'.
	 */
	private String getQualifiedJSONProperty(String nsPrefix, String propName)
	{
	    return nsPrefix + ":" + propName;
	}
	
	/**
	 * A reference object {rdf:resource: uri}, unlike createResource's {rdf:about: uri}, which
	 * describes the resource itself.
	 */
	private JSONObject createResourceRef(String resourceURI)
	{
		JSONObject ojo = new JSONObject();
		ojo.put("rdf:resource", resourceURI);
		return ojo;
	}
	
	private JSONObject createResource(String resourceURI)
	{
		JSONObject ojo = new JSONObject();
		ojo.put("rdf:about", resourceURI);
		return ojo;
	}
	/**
	 * Tells the base class whether prefixes are wanted, which is false in lean mode.
	 */
	@Override
	protected boolean isAddPrefixes() 
    { 
        return !leanJson; 
    }
	
	/**
	 * Writes one column of mbo into mboOjo under 'prefix:name'. Mapped resource references become
	 * a linked object: either a reference or the linked resource's requested fields. Other columns
	 * become JSON values by their type, using ovrdColValue instead of the mbo value when
	 * overridden is true. dfltNsOverride, when given, replaces the resource's default namespace
	 * for unmapped columns.
	 */
	protected void setMboColumnElement(JSONObject mboOjo, JSONObject prefixesOjo, IfaceColumnInfo colInfo,
	        MboRemote mbo, MosDetailInfo mosDetailInfo, OslcResourceDetailInfo oslcResourceDetailInfo, 
	        Object ovrdColValue, boolean overridden, boolean headerObject, 
			Map<String, OslcResourceProperty> resourceProperties, String dfltNsOverride) throws RemoteException, MXException 
	{
        String mboAttrName = colInfo.getName();
		OslcPropertyMapInfo propMapInfo = oslcResourceDetailInfo.getOslcPropertyMapInfo(mboAttrName);
		dfltNsOverride = dfltNsOverride == null ? resDfltNsURI : dfltNsOverride;
		String propName = propMapInfo != null && propMapInfo.getPropName() != null ? propMapInfo.getPropName() : colInfo.getName().toLowerCase();
        String propNs = propMapInfo != null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs() : dfltNsOverride;				
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(propNs);
		String qPropName = getQualifiedJSONProperty(nsPrefix, propName);
		
		QName oslcPropQName = new QName(propNs, propName);				
        if (getLogger().isDebugEnabled())
        {
            debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo " + mbo.getName() + " attribute " + mboAttrName + " with oslc name " + oslcPropQName + " overridden::" + overridden);
        }
    	// Hidden attributes are written only when showHidden is set. The check comes before the
    	// prefix registration, so a hidden column adds no prefix.
    	if (!showHidden)
    	{		            
    	    MboValue mboValue = ((Mbo)mbo).getMboValue(mboAttrName);
    	    if (mboValue.isHidden())
    	    {
    	        debug("OSOslcJsonSerializer::setMboColumnElement::skipping mbo " + mbo.getName() + " attribute " + mboAttrName + " with oslc name " + oslcPropQName + 
    	            " as its hidden ");
    	        return;
    	    }                    	 		            
    	}
		if (nsPrefix != null && !leanJson)
		{
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo " + mbo.getName() + " attribute " + mboAttrName + " nsPrefix " + nsPrefix);
            }
			prefixesOjo.put(nsPrefix, propNs);
		}
							
		// A resource-reference mapping applies only to a non-null attribute; a null one goes
		// through the value branch below instead.
		if (propMapInfo != null && propMapInfo.isResourceRef() && !mbo.isNull(mboAttrName)) 
		{
			String linkOSName = propMapInfo.getLinkOSName();
			String propUri = null;
			JSONObject linkedRes = null;
			Mbo relMbo = null;
			Map<String, Object> keyValueMap = new HashMap<String, Object>();
			if (linkOSName != null) 
			{
			    MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(linkOSName);
				// The linked object structure and its resource must both exist; otherwise
				// invalidlinkosname or invalidlinkresname is raised.
				if (mosInfo == null)
				{
				    String[] params = {propMapInfo.getAttributeName(), mbo.getName(), linkOSName};
					throw new MXApplicationException("oslc", "invalidlinkosname", params);
				}
				
                OslcResourceInfo linkedResInfo = OslcResourceCache.getInstance().getOslcResourceInfo(linkOSName);
                if (linkedResInfo == null)
                {
                    String[] params = {mbo.getName(), mbo.getOwner().getName(), linkOSName};
                    throw new MXApplicationException("oslc", "invalidlinkresname", params);                    
                }
				Map<String, Object> cachedProps = null;
        		// There are three ways to find the link. A key map used as URI id builds the URI
        		// with no query and keeps the values in cachedProps. A key map without that
        		// option, or a link relation alone, fetches the first related row. With neither,
        		// propUri stays null.
        		if (propMapInfo.getKeyMap() != null && propMapInfo.getKeyMap().size() > 0)
				{
				    boolean keyMapAsURIID = propMapInfo.isKeyMapAsURIID();
                    if (getLogger().isDebugEnabled())
                    {
                        debug("OSOslcJsonSerializer::setMboColumnElement::keyMapAsURIID=" + keyMapAsURIID + " for prop " + propMapInfo.getAttributeName());
                    }
				    // Build the URI from the key map - saves the query for the related mbo
                    if (keyMapAsURIID)
                    {
                        if (getLogger().isDebugEnabled())
                        {
                            debug("OSOslcJsonSerializer::setMboColumnElement::optimized case for prop " + propMapInfo.getAttributeName());
                        }
                        propUri = luriGen.getURI(mbo, linkOSName, propMapInfo.getKeyMap(), keyValueMap);
                        if (getLogger().isDebugEnabled())
                        {
                            debug("OSOslcJsonSerializer::setMboColumnElement::propUri "+propUri);
                        }
                        cachedProps = prepareCachedResource(prefixesOjo, linkOSName, propUri, keyValueMap);
                        if (getLogger().isDebugEnabled())
                        {
                            debug("OSOslcJsonSerializer::setMboColumnElement::cachedProps::"+cachedProps);
                        }                            
                    }
                    else
        			{
        			    if (getLogger().isDebugEnabled())
                        {
                            debug("OSOslcJsonSerializer::setMboColumnElement::costly case for prop " + propMapInfo.getAttributeName());
                        }
            			relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
            			if (relMbo != null)
        				{
            				propUri = luriGen.getURI(relMbo, linkedResInfo);				    
        				}
                        if (getLogger().isDebugEnabled())
                        {
                            debug("OSOslcJsonSerializer::setMboColumnElement::costly option::propUri::" +propUri + " relMbo::" + relMbo);
                        }
        			}
				}
				else if (propMapInfo.getLinkRelation() != null)
				{
					relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
	                if (relMbo != null)
	                {
	    				propUri = luriGen.getURI(relMbo, linkedResInfo);
	                }
                    if (getLogger().isDebugEnabled())
                    {
                        debug("OSOslcJsonSerializer::setMboColumnElement::costly option::propUri::" +propUri + " relMbo::" + relMbo);
                    }
				}
				
				// Expansion is done only when nested properties were requested for this property;
				// otherwise just {rdf:resource: propUri} is written.
				if (resourceProperties != null && resourceProperties.size() > 0 &&
					resourceProperties.get(oslcPropQName.toString()) != null && 
					resourceProperties.get(oslcPropQName.toString()).getNestedProperties() != null &&
					resourceProperties.get(oslcPropQName.toString()).getNestedProperties().size() > 0)
				{
					linkedRes = linkedResourceCache.get(propUri);
	                if (getLogger().isDebugEnabled())
	                {
	                    debug("OSOslcJsonSerializer::setMboColumnElement::fetched from linkedResourceCache::propUri::" +propUri + " linkedRes::" + linkedRes);
	                }
					if (linkedRes == null) 
					{
                        OslcResourceProperty resProp = resourceProperties.get(oslcPropQName.toString());						
                        Map<String, OslcResourceProperty> nestedProps = resProp.getNestedProperties();
                    	// When the key values already cover all nested properties, the linked
                    	// object is assembled from them without fetching the related row.
                    	if (cachedProps != null && isAvailableFromSourceResource(linkOSName, cachedProps.keySet(), nestedProps))	     	
                    	{
                        	Set<String> reqProps = nestedProps.keySet();
                        	linkedRes = new JSONObject();
                        	// Each requested key '{ns}name' is turned back into 'prefix:name'
                        	// through its namespace's prefix.
                        	for(String reqProp: reqProps)
                        	{
                        	    QName reqPropQName = QName.valueOf(reqProp);
                        	    String reqPropNSUri = reqPropQName.getNamespaceURI();
                        	    String reqPropNSPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(reqPropNSUri);
                        	    String reqPropName = getQualifiedJSONProperty(reqPropNSPrefix, reqPropQName.getLocalPart());
                        	    linkedRes.put(reqPropName, cachedProps.get(reqProp));
                        	}
                            linkedRes.put("rdf:about", propUri);
                            if (getLogger().isDebugEnabled())
                            {
                                debug("OSOslcJsonSerializer::setMboColumnElement::adding to linkedResourceCache22::propUri::" +propUri + " linkedRes::" + linkedRes);
                            }
                            linkedResourceCache.put(propUri, linkedRes);
                    	}
                    	else 
                    	{
    						OSOslcJsonSerializer osSerializer = new OSOslcJsonSerializer(linkOSName, oslcRequest, linkedResourceCache);
    		                // Under the key-map shortcut no related row was fetched, so it is
    		                // fetched here through the link relation or looked up from the key
    		                // values.
    		                if (relMbo == null)
    	                    {
                                if (propMapInfo.getLinkRelation() != null) 
                                {
                                    relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
                                }
                                else {
                                    relMbo = getMboFromKeyValueMap(propMapInfo.getLinkOSName(), keyValueMap, mbo.getUserInfo());
                                }
    	                    }
                            if (relMbo != null)
                            {                        	
        						// Built with the nested property map, so the linked object holds
        						// only what was requested for this property; it is then cached
        						// under its URI for later rows.
        						linkedRes = osSerializer.prepareResource(null, prefixesOjo, propUri, relMbo, nestedProps);
        		                if (getLogger().isDebugEnabled())
        		                {
        		                    debug("OSOslcJsonSerializer::setMboColumnElement::adding to linkedResourceCache::propUri::" +propUri + " linkedRes::" + linkedRes);
        		                }
        		                linkedResourceCache.put(propUri, linkedRes);
                            }
                    	}
							        						
					}																	
				}
				else 
				{
					linkedRes = createResourceRef(propUri);
				}																																		
			}
			else 
			{
				// Without a linked structure, the attribute's string value is itself the
				// referenced URI.
				propUri = mbo.getString(mboAttrName);								
				linkedRes = createResourceRef(propUri);
			}
			// When an expansion finds no related row, linkedRes stays null and the property is
			// omitted.
			if (linkedRes != null)
			{
	            if (getLogger().isDebugEnabled())
	            {
	                debug("OSOslcJsonSerializer::setMboColumnElement::qPropName::" +qPropName + " linkedRes::" + linkedRes);
	            }
	            mboOjo.put(qPropName, linkedRes);			
			}
		}
		else
        {									
			MboValueInfo mboValueInfo = colInfo.getMboValueInfo();
			// Columns ending in _BASELANGUAGE and columns without value info are never written.
			if (mboAttrName.endsWith("_BASELANGUAGE"))
			{ 
				return;
			}
			if (mboValueInfo == null)
			{
				return;
			}		
            if (getLogger().isDebugEnabled())
            {
                debug("OSOslcJsonSerializer::setMboColumnElement::serializing column " + mboAttrName + " for mbo " + mbo.getName());
            }
			// With dropNulls, a null value or an override to null omits the property; without it,
			// nulls are written as ''.
			if (dropNulls) 
			{
				if (overridden)
				{
					if (ovrdColValue == null) 
					{
						if (getLogger().isDebugEnabled())
						{
							debug("OSOslcJsonSerializer::setMboColumnElement::dropping null column " + mboAttrName + " for mbo " + mbo.getName() + " due to override as null");
						}
						return;
					}
				} 
				else if (mbo.isNull(mboAttrName))
				{
					if (getLogger().isDebugEnabled()) 
					{
						debug("OSOslcJsonSerializer::setMboColumnElement::dropping null column " + mboAttrName + " for mbo " + mbo.getName());
					}
					return;
				}
			}
			int maxType = mboValueInfo.getTypeAsInt();
			// CRYPTOX is always written as an empty string, whatever is stored.
			if (maxType == MaxType.CRYPTOX)
		    {
			  mboOjo.put(qPropName, "");
			  if (getLogger().isDebugEnabled())
        {
            debug("OSOslcJsonSerializer::setMboColumnElement::OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " CRYPTOX value null");
        }
			}
		    else if (maxType == MaxType.CRYPTO)
			{
		        // CRYPTO is checked before the null branch. A non-blank value is encrypted with
		        // the server cipher and base64-encoded, and a blank or null value becomes "".
		        String clearTextVal = overridden ? (String) ovrdColValue : mbo.getString(mboAttrName);
	            if (clearTextVal != null && clearTextVal.trim().length() > 0)
	            {
	                byte [] encData = MXServer.getMXServer().getMXCipher().encData(clearTextVal);
	                String base64Data = DatatypeConverter.printBase64Binary(encData);
	                if (getLogger().isDebugEnabled())
	                {
	                    debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " CRYPTO value::" + base64Data);
	                }
	                mboOjo.put(qPropName, base64Data);
	            }
	            else 
	            {
	                if (getLogger().isDebugEnabled())
	                {
	                    debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " CRYPTO value null");
	                }
	                mboOjo.put(qPropName, "");                    
	            }            
			}
			else if ((overridden && ovrdColValue == null) || (!overridden && mbo.isNull(mboAttrName))) 
			{            
				if (getLogger().isDebugEnabled())
				{
					debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " set null value");
				}
				// Null values of all remaining types become '' here, once CRYPTO has been handled,
				// so the typed branches below never see a null value or a null override.
				mboOjo.put(qPropName, "");            				
			}
			else if (maxType == MaxType.BLOB)
			{
				// BLOB bytes are written as base64 text.
				byte[] data = (overridden ? (byte[]) ovrdColValue : mbo.getBytes(mboAttrName));
				String base64Data = Base64.encode(data);
				if (getLogger().isDebugEnabled())
				{
					debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " base64 value::" + base64Data);						
				}
				mboOjo.put(qPropName, base64Data);
			}
			else if (maxType == MaxType.DECIMAL
					|| maxType == MaxType.FLOAT
					|| maxType == MaxType.DURATION || maxType == MaxType.AMOUNT) 
			{
				double rawData = 0;
				if (overridden) 
				{
					// An override for a numeric column must be a Float or a Double, because the
					// else branch casts it to Double.
					if (ovrdColValue instanceof Float)
					{
						rawData = ((Float) ovrdColValue).floatValue();
					}
					else
					{
						rawData = ((Double) ovrdColValue).doubleValue();
					}
				} 
				else 
				{
					rawData = mbo.getDouble(mboAttrName);
				}
		        if (getLogger().isDebugEnabled())
		        {
		            debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " double value::" + rawData);						
		        }
				mboOjo.put(qPropName, rawData);				
			} 
			else if (maxType == MaxType.INTEGER
					|| maxType == MaxType.SMALLINT || maxType == MaxType.BIGINT) 
			{
				// Integer overrides must be Long. A mapping with override type 0 writes the number
				// as a string, so 42 becomes "42".
				long rawData = overridden ? ((Long) ovrdColValue).longValue() : mbo.getLong(mboAttrName);
				if (propMapInfo != null && propMapInfo.getOverrideType() == 0)
				{
                    mboOjo.put(qPropName, "" + rawData);
				}
				else 
				{
					mboOjo.put(qPropName, rawData);
				}
				if (getLogger().isDebugEnabled())
		        {
		            debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " int value::" + rawData);
		        }
			}
			else if (maxType == MaxType.DATE
					|| maxType == MaxType.DATETIME
					|| maxType == MaxType.TIME) 
			{
				Date rawData = (overridden ? (Date) ovrdColValue : mbo.getDate(mboAttrName));
				// Dates are written as text by ConversionUtil.dateToString.
				String jsonDate = ConversionUtil.dateToString(rawData);
				if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " date value::" + jsonDate);
                }
				mboOjo.put(qPropName, jsonDate);
			}  
			else if (maxType == MaxType.YORN) 
			{
				boolean rawData = false;
		        if (overridden) 
		        {
		        	// An Integer override is true only when it equals 1, a Boolean override is
		        	// taken as is, and any other override type leaves false.
		        	if (ovrdColValue instanceof Integer)
		        	{
		        		rawData = ovrdColValue.equals(new Integer(1));
		        	}
		        	else if (ovrdColValue instanceof Boolean)
		        	{
		        		rawData = ((Boolean) ovrdColValue).booleanValue();
		        	}
		        }
		        else 
		        {
		            rawData = mbo.getBoolean(mboAttrName);
		        }
				if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " boolean value::" + rawData);
                }
				mboOjo.put(qPropName, rawData);				
			}
			else 
			{
				// Every other type is written as a string. String.valueOf turns a non-string
				// override into its text, and a null override never reaches this branch.
				String origString = overridden ? String.valueOf(ovrdColValue) : mbo.getString(mboAttrName);					
				if (getLogger().isDebugEnabled())
                {
                    debug("OSOslcJsonSerializer::setMboColumnElement::processing mbo:: " + mbo.getName() + " attribute:: " + mboAttrName + " with oslc name:: " + oslcPropQName + " string value::" + origString);						
                }
                mboOjo.put(qPropName, origString);			
			}
			
		}
	}
}
