/*
 * Turns Maximo business objects of one object structure into a Jena RDF model and writes it out as
 * RDF/XML bytes. A single record goes through generateRDFModel(Mbo, boolean) into the recursive
 * mbo2RDF, which writes each column through setMboColumnElement, then recurses into child
 * structure nodes and self-referencing rows. A collection goes through
 * generateRDFModel(MboIterator), which works out a page window, links each row to an
 * rdfs:Container and can write each row's selected properties, then adds ResponseInfo when another
 * page exists. Columns that reference other resources can be expanded inline by a second generator
 * for the linked structure, and the two generators share linkedResourceCache. Inherited fields
 * such as resURI, pageSize, resourceInfo and resourceProperties are read and reassigned along the
 * way, so one instance serves one request.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.RDFUtil;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import org.jdom.Verifier;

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
import psdi.util.MXFormat;
import psdi.util.MaxType;

public class OSRDFModelGenerator extends OSOslcSerializer implements MosConstants {

	@Override
	public String getContentType() {
		// Both serializeResource overloads report this type for responses that carry a body.
		return "application/rdf+xml";
	}

	/**
	 * Maps a linked resource URI to the Mbo read for it, so a related record loaded once for
	 * inline expansion is reused. Nested generators receive this same map instance, so entries
	 * added at any depth are visible to all of them.
	 */
	private Map<String,Mbo> linkedResourceCache = null;

	/**
	 * When true, decimals are rendered with String.valueOf(double), which gives exponent form for
	 * large values, e.g. 10000000.0 becomes "1.0E7". When false, getXMLDecimal gives plain US
	 * digits with no grouping commas.
	 */
	private boolean useScientificNotation = true;
	/**
	 * When true, a string value holding characters that XML character data does not allow fails
	 * with iface/invalidxmlchars instead of being written.
	 */
	private boolean validateXMLText = false;
		
	public OSRDFModelGenerator(String osName, OslcRequest oslcRequest,Map<String,Mbo> linkedResourceCache) throws MXException, RemoteException {
		super(osName, oslcRequest);
		this.linkedResourceCache = (linkedResourceCache == null ? new HashMap<String,Mbo>(): 
			linkedResourceCache);
	}
	
	
	/**
	 * Builds a fully described linked resource typed with this generator's structure type
	 * (namespace plus OSLC name), then fills it through mbo2RDF as a header object, which also
	 * registers the Mbo as the primary with msi.
	 */
	private Resource prepareResource(Model model, String uri, Mbo mbo, 
			Map<String,OslcResourceProperty> resourceProperties) throws RemoteException, MXException{
		// A "*" selection means every property. It becomes null, which mbo2RDF treats as no filter
		// at all.
		if(resourceProperties!=null && resourceProperties.containsKey("*")) {
			resourceProperties = null;
		}
		// Reassigns the inherited resourceInfo from the cache for this generator's osName. On a
		// nested generator that name is the linked structure, not the owner's.
		resourceInfo  = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		String oslcName = resourceInfo.getOslcName();
		String oslcNs = resourceInfo.getOslcNamespace();
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);
		MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
		if (nsPrefix != null) {
			model.setNsPrefix(nsPrefix, oslcNs);
		}		
		Resource res  = model.createResource(uri, new
				ResourceImpl(oslcNs + oslcName));

		mbo2RDF(res, res.getModel(), mbo, mosDetailInfo,
				resourceInfo.getPrimaryResourceDetailInfo(),true,resourceProperties,uri);
		return res;
	}
	
	/**
	 * Builds a linked resource without loading the linked Mbo, using key values already read from
	 * the owning record. It is called only after isAvailableFromSourceResource accepts the cached
	 * keys, and resourceProperties must be non-null because its key set is iterated.
	 */
	private Resource prepareResourceFromOwnerCache(Model model, String uri, 
			Map<String,OslcResourceProperty> resourceProperties,Map<String,Object> cachedProps) throws RemoteException, MXException {
		resourceInfo  = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		String oslcName = resourceInfo.getOslcName();
		String oslcNs = resourceInfo.getOslcNamespace();
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);
		if (nsPrefix != null) {
			model.setNsPrefix(nsPrefix, oslcNs);
		}
		Resource linkedRes  = model.createResource(uri, new
				ResourceImpl(oslcNs + oslcName));
		
		Set<String> reqProps = resourceProperties.keySet();
		for (String reqProp:reqProps) {
			QName reqPropQName = QName.valueOf(reqProp);
			String prefix = reqPropQName.getNamespaceURI();
			Object val = cachedProps.get(reqProp);
			String rdfVal = null;
			if(val != null) {
				// Dates use the same ConversionUtil text form as date columns in
				// setMboColumnElement. Any other value uses its toString, e.g. Integer 123 becomes
				// "123".
				if(val instanceof Date) {
					rdfVal= ConversionUtil.dateToString((Date)val);
				}else {
					rdfVal = val+"";
				}
			}			
			
			Property rdfIfaceProp  = new PropertyImpl(reqPropQName.getNamespaceURI(), reqPropQName.getLocalPart());
			linkedRes.addProperty(rdfIfaceProp, rdfVal);
		}
		return linkedRes;
	}
	
	/**
	 * Builds the model for one record at the inherited resURI, either the full representation
	 * filtered by the requested properties or the compact form. The record's row stamp is appended
	 * to rsBuffer first, whatever the mode.
	 */
	public Model generateRDFModel(Mbo mbo,boolean compact) throws MXException, RemoteException {
		rsBuffer.append(mbo.getRowStamp());
		Model oslcModel = ModelFactory.createDefaultModel();
		// The oslc prefix is declared up front, so serialized output uses it even if no oslc
		// property is added later.
		oslcModel.setNsPrefix(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS
				.getURI());
		
		String oslcName = resourceInfo.getOslcName();
		String oslcNs = resourceInfo.getOslcNamespace();
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);
		
		MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
		OslcResourceDetailInfo primaryOslcResource = resourceInfo.getPrimaryResourceDetailInfo();
		
		if (nsPrefix != null) {
			oslcModel.setNsPrefix(nsPrefix, oslcNs);
		}
		Resource res = null;
		
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::serializeResourceAsObject::rdfAboutURI="
				+ resURI);

		}
		if (!compact) {
			String rdfType = oslcNs + oslcName;
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResourceAsObject::rdfType="
						+ rdfType);
	
			}
			
			res  = oslcModel.createResource(resURI, new
					ResourceImpl(rdfType));
			
			// The collection path calls this with true. A "*" in the result is then collapsed to
			// null just below, so that every column is written.
			resourceProperties = getPropertiesFromRequest(false); 
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResourceAsObject::resourceProperties="+resourceProperties);
	
			}
			if(resourceProperties!=null && resourceProperties.containsKey("*")) {
				resourceProperties = null;
			}
			mbo2RDF(res, oslcModel, mbo, mosDetailInfo, primaryOslcResource,true,resourceProperties,resURI); 
			return oslcModel;
		}else {
			// Compact mode types the resource as oslc:Compact and writes only title, short title
			// and the preview link. Column and child serialization is skipped.
			String rdfType = OslcConstants.OSLC_NS.getURI()+"Compact";
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResourceAsObject::rdfType="
						+ rdfType);
	
			}
			res  = oslcModel.createResource(resURI, new
					ResourceImpl(rdfType));
			getCompactRepresentation(oslcModel, mbo, primaryOslcResource, res);
			return oslcModel;
		}
		
	}
	
	/**
	 * Reads the columns mapped to dcterms:title and oslc:shortTitle from the OSLC column map and
	 * writes their values, with null written as "". Each value is added only when such a mapping
	 * exists.
	 */
	protected void getCompactRepresentation(Model model,Mbo mbo,OslcResourceDetailInfo oslcResourceDetailInfo,Resource
			res) throws RemoteException, MXException {
		Map<QName, IfaceColumnInfo> map = oslcResourceDetailInfo.getOslcColumns();
		IfaceColumnInfo titleColInfo = map.get(new QName(OslcConstants.DCTERMS_NS.getURI(), "title"));
		if(titleColInfo!=null) {
			String title = mbo.getString(titleColInfo.getName());
			// The dcterms prefix is registered only when a title mapping is present, so the
			// compact output declares it only when it is used.
			model.setNsPrefix(OslcConstants.DCTERMS_NS.getPrefix(),OslcConstants.DCTERMS_NS.getURI());
			res.addProperty(new PropertyImpl(OslcConstants.DCTERMS_NS.getURI(),"title"), title!=null? title: "");
			
		}
		
		IfaceColumnInfo stitleColInfo = map.get(new QName(OslcConstants.OSLC_NS.getURI(), "shortTitle"));
		if(stitleColInfo!=null) {
			String shortTitle = mbo.getString(stitleColInfo.getName());
			res.addProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(),"shortTitle"), shortTitle!=null? shortTitle: "");
			
		}
		
		// createResource with only a type makes a typed blank node of type oslc:Preview. It hangs
		// off the resource through oslc:smallPreview.
		Resource crFactory = model.createResource(new ResourceImpl(OslcConstants.OSLC_NS.getURI()+"Preview"));
		res.addProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(),"smallPreview"), crFactory);
		
		// The preview document URI is the resource URI plus a fixed suffix, e.g. .../wo/12 becomes
		// .../wo/12/smallpreview.
		Resource creationURI = model.createResource(resURI+"/smallpreview");
		crFactory.addProperty(new PropertyImpl(OslcConstants.OSLC_NS.getURI(),"document"), creationURI);
	}

	/**
	 * Builds one page of a collection. It resolves the total and the last read index, sets the
	 * start row and item count from paging and the fetch limit, adds an rdfs:member link for each
	 * row read, and adds ResponseInfo only when more rows remain.
	 */
	public Model generateRDFModel(MboIterator mboSet) throws MXException, RemoteException {
		Model oslcModel = ModelFactory.createDefaultModel();
		
		String oslcName = resourceInfo.getOslcName();
		String oslcNs = resourceInfo.getOslcNamespace();
		
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcNs);
		
		oslcModel.setNsPrefix(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS
				.getURI());
		if (nsPrefix != null) {
			oslcModel.setNsPrefix(nsPrefix, oslcNs);
		}
		resourceProperties = getPropertiesFromRequest(true);
		
		int rsTotal = -1;
		int lastAccessedCount = -1;
		MboSetResource msr = null;
		
		// A stable id selects an MboSetResource from the "oslc" timed cache. Its total and last
		// read index let later page requests on the same set be checked, and a page starting at or
		// before the last read index fails with pagegone.
		if(!isNull(oslcRequest.getStableResourceId())) {
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResource::stableid="+oslcRequest.getStableResourceId());
			}
			msr =	(MboSetResource) TimedResourceCacheFactory.getCache("oslc")
				.getResource(oslcRequest.getStableResourceId());
			rsTotal = msr.getTotalCount();
			lastAccessedCount = msr.getLastAccessedCount();
		}else if (bcollectionTotalCount) {
			rsTotal = mboSet.count();		
		}
		mboSet.setDiscardable();
		
		// Member URIs are built from the bare collection URI kept here. The inherited resURI gets
		// the URL-encoded saved query appended and is also what the serializeResource response
		// reports, e.g. "OPEN WO" gives ?savedQuery=OPEN+WO.
		String collectionResURI = resURI;
		if(oslcRequest.getSavedQuery()!=null) {
			try {
				resURI = resURI+"?savedQuery="+URLEncoder.encode(oslcRequest.getSavedQuery(), "utf-8");
			} catch (Exception e) {
				getLogger().error(e.getMessage(), e);
			}
		}
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::serializeResource::resURI="+resURI + " rsTotal::"+rsTotal+" lastAccessedCount::"+lastAccessedCount+ " bcollectionTotalCount::"+bcollectionTotalCount);
		}
		
		Resource descRes	= oslcModel.createResource(resURI, new
		ResourceImpl("http://www.w3.org/2000/01/rdf-schema#Container"));
		
		int rsStart = 0;
		int maxItems = -1;
		
		if(pageSize>0) {
			rsStart = (pageNum-1)*pageSize;
			maxItems  = pageSize;
		}else if(paging) {
			pageSize = resourceInfo.getDefaultPageSize();
			rsStart = (pageNum-1)*pageSize;
			maxItems  = pageSize;
		}
		
		int maxFetchLimit = getMaxFetchLimit(resourceInfo);
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("serializer code maxFetchLimit="+maxFetchLimit);
		}
		boolean nextPage=true;
		// The fetch limit caps the rows reachable through paging. With limit 50, a start of 40 and
		// 20 items: 60 ≥ 50, so diff is 10, maxItems becomes 10 and nextPage is turned off. A
		// start of 50 or more fails with pagenotfound, and without paging the limit itself becomes
		// maxItems.
		if(maxFetchLimit>0 && oslcRequest.useFetchLimit()) {
			if(rsStart>=maxFetchLimit) {
				String[] params = {""+pageNum};
				throw new MXApplicationException("oslc", "pagenotfound",params);
			}
			if(maxItems>0) {
				
				int totalToBeFetched = rsStart+maxItems;
				if(totalToBeFetched >= maxFetchLimit) {
					
					int diff = totalToBeFetched - maxFetchLimit;
					maxItems -= diff;
					nextPage = false;
				}
			}else {
				maxItems = maxFetchLimit;
			}
		}

		int rsStartLoop = rsStart;
		
		int pageStartIndex = rsStartLoop;
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::serializeResource::resURI="+resURI + " rsTotal::"+rsTotal+ " rsStart::"+rsStart+ " maxItems::"+
					maxItems + " pageStartIndex::"+pageStartIndex);
		}
		if ((!bcollectionTotalCount && msr == null) || rsStartLoop <= rsTotal) {
			int i = 0;
		
			if (msr==null && rsStart > 0 && mboSet.canSkipRows() &&
					isAllowSkipRows()) {
					mboSet.setSkipFirstNRows(rsStart);
				rsStartLoop = 0;
			}
			i = rsStartLoop;
			
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResource::i="+i);
			}
						
			// Reading a stable set moves forward only. With lastAccessedCount 39, a request whose
			// start index is 39 or lower is refused as pagegone.
			if(msr !=null && i<= lastAccessedCount) {
				String[] params = {""+pageNum};
				throw new MXApplicationException("oslc", "pagegone",params);
			}
			
			Mbo mbo = null;
			
			try {
				// A null first row is pagenotfound only when the request names a pageno parameter.
				// Otherwise the result is an empty container.
				mbo = (Mbo) mboSet.get(i);
	
				if(mbo==null && oslcRequest.getQueryParam("pageno")!=null) {
					String[] params = {""+pageNum};
					throw new MXApplicationException("oslc", "pagenotfound",params);
				}
	
			} catch (MXException me) {
				// When no total count was requested, a failed read whose page start lies past the
				// set's count is reported as pagenotfound. Any other failure is rethrown
				// unchanged.
				if (!bcollectionTotalCount && pageStartIndex > mboSet.count()) {
					String[] params = {""+pageNum};
					throw new MXApplicationException("oslc", "pagenotfound",params);
				}
				throw me;
			}
			
			//	for each item in the rs process the request
			while (mbo != null) {
				Resource res = null;
				try {
	
					// Built from collectionResURI, so member URIs never carry the saved query
					// suffix.
					String resMemberURI = luriGen.getURI(collectionResURI, mbo,
							resourceInfo);
					if(resourceProperties !=null && resourceProperties.size()> 0 ) {
						res  = oslcModel.createResource(resMemberURI, new
							ResourceImpl(oslcNs + oslcName));
					}else {
						res  = oslcModel.createResource(resMemberURI);
					}
					if (getLogger().isDebugEnabled()) {
						debug("OSRDFModelGenerator::serializeResource-loop mbo-::resURI="+resMemberURI);
					}
					
					// The member link is added before mbo2RDF runs, so the skip handling below
					// finds it through removeWithNested's removeAll on the object position.
					descRes.addProperty(
							new PropertyImpl(OslcConstants.RDFS_NS.getURI(), "member"),res);
					
					if(resourceProperties !=null && resourceProperties.size()> 0 ) {
						MosDetailInfo mosDetailInfo = mosInfo.getPrimaryMosDetailInfo();
						OslcResourceDetailInfo resourceDetailInfo = resourceInfo.getPrimaryResourceDetailInfo();
						
						mbo2RDF(res, oslcModel, mbo, mosDetailInfo, resourceDetailInfo,true,resourceProperties,resMemberURI);
					}
					
				} catch (MXException mxe) {
					// Rows whose business rules raise SKIP_TRANSACTION are dropped with their
					// member link and the nested resources already written under them.
					if (!mxe.getErrorKey().equalsIgnoreCase("SKIP_TRANSACTION")) {
						throw mxe;
					}
					// res is still null when the error came before createResource, in which case
					// nothing for this row is in the model. The "#" prefix treats fragment URIs of
					// the member as part of it.
					if (res != null) {
						removeWithNested(oslcModel, res, res.getURI() + "#");
					}
				}

				// With maxItems 20 and rsStartLoop 40, rows 40 to 59 are processed and the loop
				// exits with i at 60. With maxItems -1, it runs until get returns null.
				i++;
				if (maxItems > 0 && i >= rsStartLoop + maxItems) {
					break;
				} else {
					mbo = (Mbo) mboSet.get(i);
				}
			}
			
			if (msr != null) {
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::serializeResource-setLastAccessedCount="+(i-1));
				}
				msr.setLastAccessedCount(i-1);
			}

			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::serializeResource-pageSize="+pageSize);
			}
			
			// With a known total, a next page exists when rows remain beyond this page, e.g.
			// rsTotal 45 > 20+20. Without a total, it is probed: the page must be full and the row
			// at index i must exist. The totalCount shown is the fetch limit when that limit is
			// active.
			if(pageSize >0) {
				if(bcollectionTotalCount || msr != null) {
					if(rsTotal > (rsStart+pageSize) && nextPage) {
						createResponseInfo(oslcModel,oslcRequest.useFetchLimit() && maxFetchLimit>0? maxFetchLimit :rsTotal);
					}else {
						cleanUpMboSet(msr, mboSet);		
					}
				}else {
					if(i == rsStartLoop + pageSize && mboSet.get(i)!=null && nextPage) {
						createResponseInfo(oslcModel,oslcRequest.useFetchLimit() && maxFetchLimit>0? maxFetchLimit :rsTotal); 
					}else {
						cleanUpMboSet(msr, mboSet);	
					}
				}
			}
		
		} else {
			String[] params = {""+pageNum};
			throw new MXApplicationException("oslc", "pagenotfound",params);
		}
		return oslcModel;
	}

	/**
	 * Adds an oslc:ResponseInfo resource at the request URI (turned into its public form) with an
	 * oslc:nextPage link. oslc:totalCount is added as a plain string literal only for total-count
	 * or stable-set requests.
	 */
	private void createResponseInfo(Model rdfModel,int rsTotal) throws MXException {
		String respInfoURI = OslcUtils.transformURIWithPublicURI(oslcRequest.getOslcRequestURI());

		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::createResponseInfo::respInfoURI="+respInfoURI);
		}
		Resource respRes = rdfModel.createResource(respInfoURI, new
				ResourceImpl(OslcConstants.OSLC_NS.getURI()+"ResponseInfo"));
		
		Resource nextPageRes = rdfModel.createResource(OslcUtils.transformURIWithPublicURI(getNextPageURI()));
		respRes.addProperty(
				new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "nextPage"),nextPageRes);
		
		if (bcollectionTotalCount || !isNull(oslcRequest.getStableResourceId())) {
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::createResponseInfo::rsTotal="+rsTotal);
			}
			respRes.addProperty(
					new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "totalCount"),String.valueOf(rsTotal));
		}
	}

	/**
	 * Writes one Mbo into the model. For a header object the statements go onto res. For a child,
	 * a link is added when the child is not local, or a nested node when it is local, whose
	 * columns, children and self-referencing rows follow. It returns 1 when done, 3 when the row
	 * was skipped and 4 when its business rules stop further output. subjectURI is the top
	 * resource's URI and passes unchanged through the recursion.
	 */
	protected  int mbo2RDF(Resource res, Model rdfModel, MboRemote mbo, MosDetailInfo 
			mosDetailInfo, OslcResourceDetailInfo oslcResourceDetailInfo,boolean headerObject,
			Map<String,OslcResourceProperty> resourceProperties,String subjectURI) throws RemoteException,	MXException {
		String oslcPropName = null;
		String oslcPropNs  = null;
			
		if (headerObject) {
			msi.setOSPrimaryMbo(mbo);
		}else {
			oslcPropName = oslcResourceDetailInfo.getOslcPropName();
			oslcPropNs  = oslcResourceDetailInfo.getOslcPropNamespace();
			String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(oslcPropNs);
			if(nsPrefix!=null) {
				rdfModel.setNsPrefix(nsPrefix, oslcPropNs);
			}
		}
		// A non-local child is written only as a link to another resource. Business rules
		// returning 3 suppress the link, and its own columns and children are never written here.
		if (!headerObject && !oslcResourceDetailInfo.isLocalResource()) {
			
			
			String linkURI = null;
			Map<String,Object> ovrdColValueMap = new HashMap<String, Object>();
			int retCode = msi.checkBusinessRules(mbo, mosDetailInfo,ovrdColValueMap);
			if (retCode == 3) {
				return 3;
			}
			
			// The link URI comes from the row's "url" attribute for link children, from the member
			// URI generator for a self-referencing primary, or, for associations, from the target
			// key map or the first row of the target relation.
			if (oslcResourceDetailInfo.isLink()) {
					linkURI = mbo.getString("url");
			} else if (oslcResourceDetailInfo.isSelfReferencingPrimary()) {
				
				// The collection URI is derived back from subjectURI, so self-referenced rows get
				// member URIs in the same collection as the top resource.
				String collectionResURI = deriveCollectionURIFromMemberURI(subjectURI);
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::mbo2RDF::mbo::"+mbo.getName()+"  collectionResURI="+collectionResURI);
				}
				linkURI = luriGen.getURI( collectionResURI,
						(Mbo) mbo, resourceInfo);
				System.out.println("33333linkURI==="+linkURI);
				
				
				
			} else {
				String linkedOSName = oslcResourceDetailInfo.getLinkedOSName();
				// Business rules may override the configured linked structure through the
				// "linkosname" override, upper-cased, e.g. "asset" becomes "ASSET". It is used
				// only in the association branch below.
				if (ovrdColValueMap.get("linkosname") != null) {
					linkedOSName = ovrdColValueMap.get("linkosname").toString().toUpperCase();
				}
				if (oslcResourceDetailInfo.isAssociation()) {
					Map<String,String> targetKeyMap =  oslcResourceDetailInfo.getTargetKeyMap();
					String targetRelation =  oslcResourceDetailInfo.getTargetRelation();
					Map<String,Object> keyValueMap = new HashMap<String, Object>();
					
					OslcResourceInfo linkedResInfo  = OslcResourceCache.getInstance().getOslcResourceInfo(linkedOSName);
					if(targetKeyMap!=null) {
						linkURI = luriGen.getURI(mbo, linkedOSName, targetKeyMap,keyValueMap);
						
					}else {
						linkURI = luriGen.getURI((Mbo)mbo.getMboSet(targetRelation).getMbo(0), linkedResInfo);
					}
					
				}
			}

			Resource linkedRes = rdfModel.createResource(linkURI);
			res.addProperty(
					new PropertyImpl(oslcPropNs, oslcPropName),linkedRes);
			
		}else {
			
			// nested local resource
			if (!headerObject) {
				// The nested node is typed with the child's value namespace and name. It gets a
				// URI from getLocalResourceId when local resources are indexed, and is a blank
				// node otherwise.
				String oslcPropValuepName = oslcResourceDetailInfo.getOslcPropValueName();
				String oslcPropValueNs  = oslcResourceDetailInfo.getOslcPropValueNamespace();
				Resource childRes = null;
				if(isIndexOnLocalResource()) {
					String localURI = getLocalResourceId(mbo, mosDetailInfo, subjectURI);
					
					if (getLogger().isDebugEnabled()) {
						debug("OSRDFModelGenerator::mbo2OslcJson::IndexOnLocalResource is true::oslcPropValuepName::"+oslcPropValuepName+
								" oslcPropValueNs::"+oslcPropValueNs+ " localURI::"+localURI);
				
					}
					childRes = rdfModel.createResource(localURI, new
							ResourceImpl(oslcPropValueNs+oslcPropValuepName));
				}else {
					childRes = rdfModel.createResource(new
							ResourceImpl(oslcPropValueNs+oslcPropValuepName));
				}
				
				res.addProperty(
						new PropertyImpl(oslcPropNs, oslcPropName),childRes);
				
				// From here res is the nested node, so this row's columns, grandchildren and self
				// references attach to it rather than to the parent.
				res = childRes;
				
			}

			Map<String,Object> ovrdColValueMap = new HashMap<String, Object>();
			// Rules run after the nested node was linked, which is why a skip below has to remove
			// the node and its incoming link.
			int retCode = msi.checkBusinessRules(mbo,
					mosDetailInfo,ovrdColValueMap);
			
			// Code 2 fails the whole transaction at any depth. The collection loop catches this to
			// drop the entire member, while a single-resource request sees the exception.
			if (retCode == 2) {
				throw new MXApplicationException("iface", "SKIP_TRANSACTION");
			} else if (retCode == 3) {
				// A skipped header has no parent link to undo, so it is turned into a
				// SKIP_TRANSACTION failure instead.
				if(headerObject) {
					throw new MXApplicationException("iface", "SKIP_TRANSACTION");
				}
				// The skipped nested resource is dropped with its link from the parent.
				rdfModel.removeAll(res, null, null);
				rdfModel.removeAll(null, null, res);
				return 3;
			} else if (retCode == 4) {
				return 4;
			}

				Set<String> colsToSkip = msi.getColumnsToSkip(mbo);
				
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::mbo2RDF::columns to skip::"+colsToSkip+ " mbo::"+mbo.getName());
		
				}
				Map<String, IfaceColumnInfo> columns = mosDetailInfo.getColumns();
				
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::mbo2RDF::columns::"+columns+ " mbo::"+mbo.getName());
		
				}
				
				//set all the element values for this mbo
				Set<Map.Entry<String, IfaceColumnInfo>> colsSet = columns.entrySet();
				for (Map.Entry<String, IfaceColumnInfo> entry : colsSet) {
					IfaceColumnInfo colInfo = entry.getValue();
					
					if (colsToSkip != null && colsToSkip.contains(colInfo.getName())) {
						continue;
						}
					
					OslcPropertyMapInfo propMapInfo  = oslcResourceDetailInfo.getOslcPropertyMapInfo(colInfo.getName());
					
					// A mapping overrides name and namespace. Otherwise the lower-cased attribute
					// name in the default namespace is used, e.g. DESCRIPTION becomes
					// "description" under resDfltNsURI.
					String propName = propMapInfo!=null && propMapInfo.getPropName() != null ? propMapInfo.getPropName(): colInfo.getName().toLowerCase();
					String propNs =  propMapInfo!=null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs(): resDfltNsURI;
					
					if (getLogger().isDebugEnabled()) {
						debug("OSRDFModelGenerator::mbo2RDF::setting columns loop::propName"+propName+ " propNs::"+propNs+ " mbo attr::"+entry.getKey());
		
					}
					if(resourceProperties!=null && resourceProperties.size()>0) {
						
						// Filter keys use QName.toString, "{ns}local", so the selection must use
						// that same form. "*" accepts every column.
						if (!resourceProperties.containsKey(new QName(propNs,propName).toString()) && !resourceProperties.containsKey("*")) {
							if (getLogger().isDebugEnabled()) {
								debug("OSRDFModelGenerator::mbo2RDF::setting columns loop - skipping column::propName"+propName+ " propNs::"+propNs+ " mbo attr::"+entry.getKey());
								debug("OSRDFModelGenerator::mbo2RDF::setting columns loop::resourceProperties"+resourceProperties);
					
							}
							
							continue;
						}
					}
					
					
					// containsKey is passed alongside the value, so an explicit null override is
					// told apart from no override.
					setMboColumnElement(res, rdfModel,colInfo, mbo, mosDetailInfo, 
							oslcResourceDetailInfo, ovrdColValueMap.get(colInfo.getName()), ovrdColValueMap.containsKey(colInfo.getName()),headerObject, resourceProperties);
				}
				
				// Runs after all columns of this row and before its children are visited.
				msi.postSerializationRules(mbo, mosDetailInfo);

				// Each child structure node is matched to its related OSLC resource by object
				// path, skipped unless selected, and each of its rows is recursed with only that
				// child's nested property selection, or null meaning all.
				List<MosDetailInfo> children = mosDetailInfo.getChildren();
				if (getLogger().isDebugEnabled()) {
					getLogger().debug("OSRDFModelGenerator::mbo2RDF::children="+children);
				}
		
				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						MosDetailInfo childInfo = children.get(i);
						
						String hPath = childInfo.getObjectPath();
						OslcResourceDetailInfo childResourceInfo = resourceInfo.getOslcRelatedResources().get(hPath);
						if (getLogger().isDebugEnabled()) {
							getLogger().debug("OSRDFModelGenerator::mbo2RDF::serializing related resource = " + childInfo.getObjectPath());
						}
						QName oslcPropRelatedResourceQName = childResourceInfo.getOslcPropertyQName();
						// check its requested property
						if (resourceProperties != null && resourceProperties.size()> 0 && (!resourceProperties.containsKey(oslcPropRelatedResourceQName.toString())&& !resourceProperties.containsKey("*"))) {
							continue;
						}
						MboSetRemote childMboSet = mbo.getMboSet(childInfo
								.getRelation());
						if (!this.retainMbos) {
							// mark the child set discardable
							childMboSet.setFlag(39L, true);
						}

						String cOslcPropName = childResourceInfo.getOslcPropName();
						String cOslcPropNs  = childResourceInfo.getOslcPropNamespace();
						String cNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(cOslcPropNs);
						
						if (getLogger().isDebugEnabled()) {
							getLogger().debug("OSRDFModelGenerator::mbo2OslcJson::children loop::cOslcPropName"+cOslcPropName+ " cOslcPropNs::"+cOslcPropNs+ " cNsPrefix::"+cNsPrefix );
						}
						// A child property whose namespace has no registered prefix fails the
						// request with missingnsprefix.
						if (cNsPrefix == null) {
							cNsPrefix = "";
							String params[] = {cOslcPropName,cOslcPropNs};
							throw new MXApplicationException("oslc", "missingnsprefix",params);
						}
						
						// Attachment children produce nothing in this method.
						if (!childResourceInfo.isAttachment()) {
							int mboIndex = 0;

							MboRemote childMbo;

							// go through the children mboset for child
							// element
							childMbo = childMboSet.getMbo(mboIndex);
							if (getLogger().isDebugEnabled()) {
								getLogger().debug("OSRDFModelGenerator::mbo2OslcJson::"+childMboSet.getName()+" the mbo for mboIndex="+mboIndex+" is="+childMbo);
					
							}
							
							while (childMbo != null) {
								// res here is the top resource for a header and the nested node
								// for a local child, so grandchildren nest under their parent row.
								retCode = mbo2RDF(res, rdfModel, childMbo, childInfo,childResourceInfo,false,resourceProperties!=null && resourceProperties.get(oslcPropRelatedResourceQName.toString())!=null?resourceProperties.get(oslcPropRelatedResourceQName.toString()).getNestedProperties():null,
										subjectURI);
								
								// Code 3 only drops that child row and continues with the next
								// one. Code 4 stops every remaining child and self reference of
								// this row.
								if(retCode != 3) {
									if (retCode == 4) {
										return retCode;
									}
								}
								
								// A child that is neither one-or-many nor zero-or-many contributes
								// only its first row.
								if (!childResourceInfo.isOneOrMany() && !childResourceInfo.isZeroOrMany()) {
									// okay child is a minocc - exit loop as
									// one row has been processed
									break;
								}

								mboIndex++;
								childMbo = childMboSet.getMbo(mboIndex);
							}
						}
					}
				}
				// -----------------------
				// if it is a self referencing mos
				// recursively process self refs
				// -----------------------
				if (mosInfo.isSelfReferencing() && mosDetailInfo.isPrimaryTable()) {
					
					// Self references are written only when their property is selected or no
					// filter applies. Otherwise the row ends here with code 1.
					if(resourceProperties != null && resourceProperties.size()> 0 && (!resourceProperties.containsKey(oslcResourceDetailInfo.getOslcPropertyQName().toString()) && !resourceProperties.containsKey("*"))) {
						return 1;
					}
					// Each row of the self-referencing relation is recursed with the same
					// structure and resource info as a non-header, so it becomes a link or a
					// nested node depending on isLocalResource.
					MboSetRemote selfRefChildSet = mbo.getMboSet(mosDetailInfo
							.getRelation());
					int mboIndex = 0;
					MboRemote childMbo = selfRefChildSet.getMbo(mboIndex);
					if (getLogger().isDebugEnabled()) {
						getLogger().debug(selfRefChildSet.getName()+" the mbo for mboIndex="+mboIndex+" is="+childMbo);
				
					}
					
					while (childMbo != null) {
						if (getLogger().isDebugEnabled()) {
							getLogger().debug("OSRDFModelGenerator::mbo2RDF::self reference mbo="+childMbo.getName()+" mboIndex="+mboIndex);
						}
						
						mbo2RDF(res, rdfModel, childMbo, mosDetailInfo, oslcResourceDetailInfo, false,resourceProperties!=null && resourceProperties.get(oslcResourceDetailInfo.getOslcPropertyQName().toString())!=null?resourceProperties.get(oslcResourceDetailInfo.getOslcPropertyQName().toString()).getNestedProperties():null,
								subjectURI);
						
						mboIndex++;
						childMbo = selfRefChildSet.getMbo(mboIndex);

					}
				}

		}		
		return 1;
	}
	
	/**
	 * Rekeys key values read from the owner (linked attribute name to value) into the "{ns}local"
	 * form used by request selections. Names are mapped through the linked structure's property
	 * mapping, and the attribute name is kept unchanged when no mapping exists.
	 */
	private Map<String,Object>  prepareCachedResource(String osName,String uri, Map<String,Object> keyValueMap){
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		OslcResourceDetailInfo oslcResourceDetailInfo = 
				resourceInfo.getPrimaryResourceDetailInfo();
		
		Set<Map.Entry<String, Object>> set = keyValueMap.entrySet();
		Map<String,Object> cachedProps = new HashMap<String, Object>();
		for(Map.Entry<String,Object> entry:set) {
			String linkedMboAttrName = entry.getKey();
			// Mapping lookup uses the upper-cased attribute name, e.g. siteid is looked up as
			// SITEID.
			OslcPropertyMapInfo propMapInfo = oslcResourceDetailInfo.getOslcPropertyMapInfo(linkedMboAttrName.toUpperCase());
			String propName = propMapInfo!=null && propMapInfo.getPropName() != null ? propMapInfo.getPropName():linkedMboAttrName;
			String propNs =  propMapInfo!=null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs(): resDfltNsURI;
			String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(propNs);
			// QName.toString leaves out the prefix, so the key is "{ns}name" and still matches
			// request keys made without prefixes.
			cachedProps.put(new QName(propNs, propName, nsPrefix).toString(), entry.getValue());
		}
		
		return cachedProps;
	}

	/**
	 * Adds the RDF property for a single mbo column to the resource.
	 */
	protected void setMboColumnElement(Resource res, Model rdfModel,IfaceColumnInfo colInfo,
			MboRemote mbo, MosDetailInfo mosDetailInfo,
			OslcResourceDetailInfo oslcResourceDetailInfo, Object ovrdColValue,
			boolean overridden,boolean headerObject,Map<String,OslcResourceProperty> resourceProperties) throws RemoteException, MXException {

		String mboAttrName = colInfo.getName();
		
		 OslcPropertyMapInfo propMapInfo  = oslcResourceDetailInfo.getOslcPropertyMapInfo(mboAttrName);
		String propName = propMapInfo!=null && propMapInfo.getPropName() != null ? propMapInfo.getPropName():colInfo.getName().toLowerCase();
		String propNs =  propMapInfo!=null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs(): resDfltNsURI;
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(propNs);
		QName oslcPropQName = new QName(propNs,propName);
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::setMboColumnElement::processing mbo "+mbo.getName()+" attribute "+
					mboAttrName+" with oslc name "+oslcPropQName +" overridden::"+overridden);
		}
		
		// Hidden values are dropped entirely unless showHidden is set, before any namespace prefix
		// is registered.
		if (!showHidden) {
			MboValue mboValue = ((Mbo) mbo).getMboValue(mboAttrName);
			if (mboValue.isHidden()) {
				debug("OSRDFModelGenerator::setMboColumnElement::skipping mbo "+mbo.getName()+" attribute "+
						mboAttrName+" with oslc name "+oslcPropQName +" as its hidden ");
				return;
			}
		}
		
		
		if (nsPrefix != null) {
			rdfModel.setNsPrefix(nsPrefix, propNs);
		}
		// A non-null column mapped as a resource reference is written as a link rather than a
		// literal. A null one falls through to the literal handling below.
		if(propMapInfo != null && propMapInfo.isResourceRef() && !mbo.isNull(mboAttrName)) {
			String linkOSName = propMapInfo.getLinkOSName();
			String propUri = null;
			Resource linkedRes = null;
			Mbo relMbo = null;
			Map<String,Object> keyValueMap = new  HashMap<String, Object>();
			if(linkOSName!=null) {
				// A missing object structure or OSLC resource for the link name fails with
				// invalidlinkosname or invalidlinkresname.
				MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(linkOSName);
				if (mosInfo == null) {
					String[] params = {propMapInfo.getAttributeName(),mbo.getName(),linkOSName};
					throw new MXApplicationException("oslc", "invalidlinkosname", params);
				}
				OslcResourceInfo linkedResInfo  = OslcResourceCache.getInstance().getOslcResourceInfo(linkOSName);
				if(linkedResInfo == null) {
					String params[] = {mbo.getName(),mbo.getOwner().getName(),linkOSName};
					throw new MXApplicationException("oslc", "invalidlinkresname", params);
				}
				Map<String,Object> cachedProps = null;
				if (propMapInfo.getKeyMap() != null && propMapInfo.getKeyMap().size() > 0) {
					boolean keyMapAsURIID = propMapInfo.isKeyMapAsURIID();
					if (getLogger().isDebugEnabled()) {
						debug("OSRDFModelGenerator::setMboColumnElement::keyMapAsURIID="+keyMapAsURIID+" for prop "+propMapInfo.getAttributeName());
					}
					// This path builds the URI from key values of the owner row alone, without
					// loading the linked row. The key values collected in keyValueMap are kept in
					// cachedProps for possible inline expansion.
					if(keyMapAsURIID) {
						if (getLogger().isDebugEnabled()) {
							debug("OSRDFModelGenerator::setMboColumnElement::optimized case for prop "+propMapInfo.getAttributeName());
						}
						propUri = luriGen.getURI(mbo, linkOSName, propMapInfo.getKeyMap(),keyValueMap);
						
						if (getLogger().isDebugEnabled()) {
							debug("OSRDFModelGenerator::setMboColumnElement::propUri "+propUri);
						}
						
						cachedProps = prepareCachedResource(linkOSName, propUri, keyValueMap);
						
						if (getLogger().isDebugEnabled()) {
							debug("OSRDFModelGenerator::setMboColumnElement::cachedProps::"+cachedProps);
						}
						
					}else {
						if (getLogger().isDebugEnabled()) {
							debug("OSRDFModelGenerator::setMboColumnElement::costly case for prop "+propMapInfo.getAttributeName());
						}
						// This path loads the first row of the link relation to build the URI.
						// When that row is absent, propUri stays null.
						relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
						if(relMbo!=null) {
							propUri = luriGen.getURI(relMbo, linkedResInfo);
						}
						if (getLogger().isDebugEnabled()) {
							debug("OSRDFModelGenerator::setMboColumnElement::costly option::propUri::"+propUri+" relMbo::"+relMbo);
						}
					}
				}else if(propMapInfo.getLinkRelation() != null) {
					relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
					if(relMbo!=null) {
						propUri = luriGen.getURI(relMbo, linkedResInfo);
					}
					if (getLogger().isDebugEnabled()) {
						debug("OSRDFModelGenerator::setMboColumnElement::costly option::propUri::"+propUri+" relMbo::"+relMbo);
					}
				}
				
				// Inline expansion happens only when the request selects nested properties under
				// this column. A nested generator for the linked structure builds the linked
				// resource and shares this generator's cache.
				if(resourceProperties !=null && resourceProperties.size()> 0 && 
						resourceProperties.get(oslcPropQName.toString())!=null &&
						resourceProperties.get(oslcPropQName.toString()).getNestedProperties() != null && 
						resourceProperties.get(oslcPropQName.toString()).getNestedProperties().size()>0) {
					OslcResourceProperty resProp =resourceProperties.get(oslcPropQName.toString());
					Map<String, OslcResourceProperty> nestedProps = resProp.getNestedProperties();
					OSRDFModelGenerator osRDfGen = new OSRDFModelGenerator(linkOSName, oslcRequest,this.linkedResourceCache);
					// Key values already read from the owner are used when they cover the nested
					// selection, which avoids loading the linked row.
					if (cachedProps!=null && isAvailableFromSourceResource(linkOSName, cachedProps.keySet(), nestedProps)) {

						linkedRes = osRDfGen.prepareResourceFromOwnerCache(rdfModel, propUri, nestedProps, cachedProps);
					}
					else {
						
						if (relMbo == null ) {
							
							// A cache miss is looked up through the link relation first, and
							// through the key-value lookup otherwise. Any row found is cached
							// under propUri for later columns and records.
							relMbo = linkedResourceCache.get(propUri);
							if (relMbo == null) {
								if(propMapInfo.getLinkRelation()!=null) {
									relMbo = (Mbo)mbo.getMboSet(propMapInfo.getLinkRelation()).getMbo(0);
								}else {
									relMbo = getMboFromKeyValueMap(propMapInfo.getLinkOSName(),keyValueMap,(mbo.getUserInfo()));
								}
							}
							
							if(relMbo!=null) {
								linkedResourceCache.put(propUri, relMbo);
								if (getLogger().isDebugEnabled()) {
									debug("OSRDFModelGenerator::setMboColumnElement::adding to linkedResourceCache::propUri::"+propUri+" relMbo::"+relMbo);
								}
								
								linkedRes = osRDfGen.prepareResource(rdfModel,propUri, relMbo, nestedProps);	
							}
						}else {
							linkedRes = osRDfGen.prepareResource(rdfModel,propUri, relMbo, nestedProps);	
						}
					}
				}else {
					
					// Without a nested selection, only the URI of the linked resource is written.
					linkedRes  = rdfModel.createResource(propUri);
				}	
				
				
				
			}else {
				propUri = mbo.getString(mboAttrName);
				linkedRes  = rdfModel.createResource(propUri);
			}
			// linkedRes is null only when expansion found no linked row, and then the column is
			// left out.
			if(linkedRes != null) {
				res.addProperty(new PropertyImpl(propNs, propName),linkedRes);
			}
			
			return;
		}
		
		MboValueInfo mboValueInfo = colInfo.getMboValueInfo();
		

		// Base-language shadow columns and columns without value metadata produce no property.
		if (mboAttrName.endsWith("_BASELANGUAGE"))
			return;
		if (mboValueInfo == null)
			return;
			
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::setMboColumnElement::serializing column "+
					mboAttrName + " for mbo " + mbo.getName());
		}

		if (dropNulls) {
			if (overridden) {
				if (ovrdColValue == null) {

					if (getLogger().isDebugEnabled()) {
						getLogger().debug(
								"dropping null column " + mboAttrName
										+ " for mbo " + mbo.getName()
										+ " due to override as null");
					}
					return;
				}
			} else if (mbo.isNull(mboAttrName)) {

				if (getLogger().isDebugEnabled()) {
					getLogger().debug(
							"dropping null column " + mboAttrName
									+ " for mbo " + mbo.getName());
				}
				return;
			}

		}

		int maxType = mboValueInfo.getTypeAsInt();
		Property rdfIfaceProp  = new PropertyImpl(propNs, propName);
		// CRYPTOX columns always yield an empty literal, whatever the stored value.
		if(maxType == MaxType.CRYPTOX) {
			// CRYPTOX value is not serialized
			res.addProperty(rdfIfaceProp,"");
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" CRYPTOX value null");
			}
			return;
		}
		
		// CRYPTO value is sent encrypted and base64 encoded
		if (maxType == MaxType.CRYPTO) {
			String clearTextVal = (overridden ? (String)ovrdColValue : 
				mbo.getString(mboAttrName));
			
			// A blank or whitespace-only value is written as "" rather than encrypted.
			if (clearTextVal != null && clearTextVal.trim().length()>0) {
				byte[] encData = MXServer.getMXServer().getMXCipher().encData(clearTextVal);
				String base64Data = DatatypeConverter.printBase64Binary(encData);
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
							mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" CRYPTO value::"+base64Data);
				}
				res.addProperty(
						rdfIfaceProp,base64Data);
			}else {
				if (getLogger().isDebugEnabled()) {
					debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
							mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" CRYPTO value null");
				}
				res.addProperty(
						rdfIfaceProp,"");
			}			
			return;
		}
		
		if ((overridden && ovrdColValue == null) 
				|| (!overridden && mbo.isNull(mboAttrName))) {
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" set null value");
			}
			res.addProperty(
					rdfIfaceProp,"");
			return;
		}

		// binary
		if (maxType == MaxType.BLOB) {
			// Bytes are base64 encoded, e.g. {1,2,3} becomes "AQID".
			byte[] data = (overridden ? (byte[]) ovrdColValue : 
					mbo.getBytes(mboAttrName));
			String base64Data = DatatypeConverter.printBase64Binary(data);
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" base64 value::"+base64Data);
			}
			res.addProperty(rdfIfaceProp,base64Data);
			

		} else if (maxType == MaxType.DECIMAL
				|| maxType == MaxType.FLOAT
				|| maxType == MaxType.DURATION
				|| maxType == MaxType.AMOUNT) {
			// decimal types
			double rawData = 0;
			
			// An overridden decimal must be a Float or a Double. A Float is widened to double.
			if (overridden) {
				if(ovrdColValue instanceof Float) {
					rawData = ((Float) ovrdColValue).floatValue();
				}else {
					rawData = ((Double) ovrdColValue).doubleValue();
				}
			} else {
				rawData = mbo.getDouble(mboAttrName);
			}

			String formattedData = null;

				int scale = mboValueInfo.getScale();
				// With a positive scale and scientific notation, the value goes through
				// MXFormat.doubleToString and stringToDouble with that scale, then String.valueOf.
				// The plain-decimal path goes through getXMLDecimal instead.
				if (scale > 0) {
					if (useScientificNotation) {
						String localizedData = MXFormat.doubleToString(
								rawData, scale);

						double newData = MXFormat.stringToDouble(localizedData);
						formattedData = String.valueOf(newData);
					} else {
						formattedData = getXMLDecimal(rawData,
								mboValueInfo.getScale());
					}
				} else if (useScientificNotation) {
					formattedData = String.valueOf(rawData);
				} else {
					formattedData = getXMLDecimal(rawData,
							mboValueInfo.getScale());
				}

			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" double value::"+rawData+" formattedData::"+formattedData);
			}
			
			res.addProperty(rdfIfaceProp,formattedData);
			

		} else if (maxType == MaxType.INTEGER
				|| maxType == MaxType.SMALLINT
				|| maxType == MaxType.BIGINT) {
			// integer types

			long rawData = 0;
			if (overridden) {
				// An overridden integer value must be a Long.
				rawData = ((Long) ovrdColValue).longValue();
			} else {
				rawData = mbo.getLong(mboAttrName);
			}
			
			
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" int value::"+rawData);
			}
			res.addProperty(rdfIfaceProp,String.valueOf(rawData));
			

		} else if (maxType == MaxType.DATE
				|| maxType == MaxType.DATETIME
				|| maxType == MaxType.TIME) {
			// date and time types

			Date rawData = (overridden ? (Date) ovrdColValue : mbo
					.getDate(mboAttrName));

			// DATE and TIME columns are also typed as xsd:dateTime, using ConversionUtil's text
			// form.
			String rdfDate = ConversionUtil.dateToString(rawData);

			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" date value::"+rdfDate);
			}
			res.addProperty(rdfIfaceProp,rdfDate, XSDDatatype.XSDdateTime);
		
		} else if (maxType == MaxType.YORN) {
			// yes/no
			boolean rawData = false;
			if(overridden) {
				// An override of Integer 1 means true and any other Integer means false. A Boolean
				// is used as is, and other override types leave false.
				if (ovrdColValue instanceof Integer) {
					Integer ivalue = (Integer) ovrdColValue;
					rawData = ivalue.equals(new Integer(1)); 
				} else if(ovrdColValue instanceof Boolean) {
					rawData = (Boolean)ovrdColValue;
				}
			}else {
				rawData = (Boolean) mbo.getBoolean(mboAttrName);
			}
			
			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" boolean value::"+rawData);
			}
			
			// addLiteral with a boolean makes an xsd:boolean typed literal, unlike the plain
			// string literals used for the other types.
			res.addLiteral(rdfIfaceProp, rawData);
			
			
		} else {
			
			// An override is turned into text with String.valueOf, so a non-string override still
			// serializes.
			String origString = overridden ? String.valueOf(ovrdColValue) : mbo
					.getString(mboAttrName);

			if (getLogger().isDebugEnabled()) {
				debug("OSRDFModelGenerator::setMboColumnElement::processing mbo:: "+
						mbo.getName()+" attribute:: "+mboAttrName+" with oslc name:: "+oslcPropQName +" string value::"+origString);
			}
			if (validateXMLText) {
				// checkCharacterData returns null for valid text and a reason message otherwise,
				// so any non-null result fails the column.
				if (Verifier.checkCharacterData(origString) != null) {
					String[] params = { mbo.getName(), mboAttrName,String.valueOf(mbo.getUniqueIDValue()) };
					throw new MXApplicationException("iface", "invalidxmlchars", params);
				}
			}
			res.addProperty(rdfIfaceProp,origString);
			
			
		}
	}

	private String getXMLDecimal(double rawData, int scale) {
		String localizedData = MXFormat.doubleToString(rawData, scale,
				Locale.US);
		// Grouping commas are removed, e.g. formatted text 1,234.50 becomes 1234.50.
		return localizedData.replaceAll(",", "");
	}

	@Override
	public OslcResourceResponse serializeResource(MboIterator mboSet) throws MXException, RemoteException {
		Model rdfModel = generateRDFModel(mboSet);
		byte[] data  = RDFUtil.modelToBytes(rdfModel);
		// resURI may now carry the saved query suffix set in generateRDFModel.
		return new OslcResourceResponse(data, getContentType(),resURI);
	}

	@Override
	public OslcResourceResponse serializeResource(Mbo mbo) throws MXException,
			RemoteException {
		if (getLogger().isDebugEnabled()) {
			debug("OSRDFModelGenerator::sserializeResource(Mbo)::resURI="+resURI + " mboname::"+mbo.getName());
		}
	     
		// When the resource allows caching, the request does not forbid the cache, and
		// If-None-Match matches the hash of the row stamp, a not-modified response with no body is
		// returned and no model is built.
		if(!oslcRequest.getHeaderParams().isNoCache() 
	    		 && resourceInfo.isCache() && oslcRequest.getHeaderParams().matchesEtagToNoneMatchHeader(""+mbo.getRowStamp().hashCode())) {
			OslcResourceResponse o = new OslcResourceResponse(null, "application/json", null);
			o.setResourceNotModifed();
			return o;
		}
		Model rdfModel = generateRDFModel(mbo,false);
		byte[] data  = RDFUtil.modelToBytes(rdfModel);
		return new OslcResourceResponse(data, getContentType(),resURI);
	}

	@Override
	public OslcResourceResponse serializeAttachment(MboSetRemote attachments,
			OslcResourceDetailInfo resDetInfo) throws MXException,
			RemoteException {
		// Attachment collections are not serialized by this class, and the caller receives null.
		return null;
	}

	@Override
	public OslcResourceResponse serializeAttachment(MboRemote attachment,
			OslcResourceDetailInfo resDetInfo, boolean meta)
			throws MXException, RemoteException {
		// A single attachment, with or without metadata, also yields null.
		return null;
	}

	/** Drops a resource, the nested resources under it (blank nodes or fragments of its URI) and the links to it. */
	private static void removeWithNested(Model model, Resource res, String localPrefix) {
		// Statements are copied into a list before recursing, so the model can be changed during
		// the walk.
		for (Statement st : model.listStatements(res, null, (RDFNode) null).toList()) {
			RDFNode node = st.getObject();
			if (node.isAnon() || node.isURIResource() && node.asResource().getURI().startsWith(localPrefix)) {
				removeWithNested(model, node.asResource(), localPrefix);
			}
		}
		// The resource itself goes last, both as subject and as object, which also removes its
		// rdfs:member link.
		model.removeAll(res, null, null);
		model.removeAll(null, null, res);
	}
}
