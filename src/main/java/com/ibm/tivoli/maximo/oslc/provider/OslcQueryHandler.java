/*
 * Turns a parsed OSLC query into restrictions on a Maximo MboSet, through setUserWhere,
 * setOrderBy, setWhere and setQbe. handleQueryClause is the entry point. It applies the _fd domain
 * list, an optional saved query, the sort terms, the _sp parameter and the search terms, then
 * walks each where term. Each prefixed identifier is resolved to a QName, then to an Mbo attribute
 * or a relation path. Values are formatted for the user's locale by getColumnValue or
 * getColumnValueForURIKeyMap, and setAttributeQbe prepends the operator. State such as
 * qbeAttributes, rangeIndex and loggerName is set during handleQueryClause and stays on the
 * instance across calls.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.RDFUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTABLEDomainInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * A class to handle the translation of Maximo OSLC queries to MboSet.setWhere or setQbe
 * calls.
 */
public class OslcQueryHandler {

	/**
	 * Counter for repeated conditions on one attribute. setAttributeQbe increments it and puts it
	 * in front of the attribute name as "n/", so a second condition on the same attribute gets its
	 * own key. Nothing in this class resets it, so the numbering carries over between calls on the
	 * same handler.
	 */
	private int rangeIndex = 0;
	/**
	 * Built by handleQueryClause as "maximo.oslc." plus the lower-cased object structure name.
	 * getLogger reads it, so setAttributeQbe logs under that name only after handleQueryClause has
	 * set it.
	 */
	private String loggerName = null;
	
	// List of attribute qbe set
	private Set<String> qbeAttributes = new HashSet<String>();
	
	/**
	 * Object structure metadata looked up in handleQueryClause. Inside the where loop, a local
	 * variable with the same name hides this field for linked object structures.
	 */
	private MosInfo mosInfo = null;
	
	/**
	 * Resource metadata for the requested object structure. handleQueryClause assigns it before
	 * the _sp step and before setSearchTerms, and both read it.
	 */
	protected OslcResourceInfo resourceInfo;
	
	/**
	 * Returns a set that the caller must close, as setSearchTerms does after using it as a scratch
	 * set.
	 */
	private MboSetRemote getNewMboSet(String name, psdi.security.UserInfo userInfo) throws MXException , RemoteException {
		MboSetRemote mboSetRemote = null;
		mboSetRemote = MXServer.getMXServer().getMboSet(name, userInfo);
		return mboSetRemote;
		}    

	/**
	 * Returns the domain only when it is a table domain and its object name, resolved for the site
	 * and org, equals objectName ignoring case; otherwise returns null. When both site and org are
	 * null, a null signature is passed instead of an array of two nulls. Example: a domain whose
	 * list object is ASSET, checked against objectName "asset", returns the domain.
	 */
	public psdi.mbo.DomainInfo getDomainInfo(String objectName, String domainName, String siteid, String orgid) throws RemoteException {
		psdi.mbo.DomainInfo domainInfo = MXServer.getMXServer().getMaximoDD().getDomainInfo(domainName);
		if (domainInfo instanceof MAXTABLEDomainInfo) {
			MAXTABLEDomainInfo tableDom = (MAXTABLEDomainInfo) domainInfo;
			String[] signature = new String[] {siteid, orgid};
			if (siteid == null && orgid == null) {
				signature = null;
			}
			String domObjName = tableDom.getObjectName(signature);
			if (domObjName.equalsIgnoreCase(objectName)) {
				return domainInfo;
			}
		}
    	return null;
	}
	
    /**
     * Applies the _fd parameter (a domain name) with optional _fdsite and _fdorg, using the first
     * value of each, as the set's user where clause. Without _fd, or when getDomainInfo returns
     * null because the domain lists another object, the set is left as it was. The cast holds
     * because getDomainInfo returns either a MAXTABLEDomainInfo or null.
     */
    public void setDomainListWhere(MboSetRemote mboset, Map<String, String[]> map) throws RemoteException, MXException {
    	if (map != null && map.containsKey("_fd")) {
    		String siteid = null;
    		String orgid = null;
    		if (map.containsKey("_fdsite")) {
    			siteid = map.get("_fdsite")[0]; // What if more than item is used for _fdsite
    		}
    		if (map.containsKey("_fdorg")) {
    			orgid = map.get("_fdorg")[0]; // What if more than item is used for _fdorg
    		}
    		MAXTABLEDomainInfo domainInfo = (MAXTABLEDomainInfo) getDomainInfo(mboset.getName(), map.get("_fd")[0], siteid, orgid);
    		if (domainInfo == null) {
    			return;
    		}
			// Builds the same signature rule as getDomainInfo, so the list where is resolved for
			// the same site and org that matched the domain.
			String[] signature = new String[] {siteid, orgid};
			if (siteid == null && orgid == null) {
				signature = null;
			}
			String whereClause = domainInfo.getListWhere(signature);
    		mboset.setUserWhere(whereClause);
    	}
    }

  /**
   * Restricts the set to rows where any search term matches any searchable attribute of the
   * resource. The attributes come from a comma-separated list and must not be empty, or
   * oslc/nosearchattr is thrown. Each term is rendered to SQL through a scratch set. The rendered
   * clauses are OR'ed together and then AND'ed with the set's existing where.
   */
  private void setSearchTerms(List<IOslcTerm> oslcSearchTerm, 
			OslcResourceInfo resourceInfo, MboSet mboSet) throws RemoteException, MXException
  {
	String searchAttrs= resourceInfo.getSearchableAttributes();
	ArrayList<String> attrs = null;			  
	if (searchAttrs != null && searchAttrs.trim().length() > 0)
	  {
	   attrs = new ArrayList<String>();
	   StringTokenizer st = new StringTokenizer(searchAttrs,",");
       int k=0;
	   while (st.hasMoreTokens())
	   {
	    String attrName = st.nextToken().trim();
	    // The returned value info is discarded. The call only resolves the attribute against the
	    // set's metadata, and for a dotted name it opens and closes the related set.
	    getMboMboValueInfoForAttribute(mboSet, attrName);
		attrs.add(attrName);
	    k++;
	   }
	  }
	if(attrs == null || attrs.size() < 1)
	  {
		throw new MXApplicationException("oslc","nosearchattr");
	  }
	// A separate set holds the QBE, so the target set's own QBE is not changed. Only the where
	// text it produces is reused, and the scratch set is closed after the loop.
	MboSetRemote msr = getNewMboSet(mboSet.getName(),mboSet.getUserInfo()); // create new MBOSet. Won't use this for anything else
	// The OR operator makes one term match when any of the listed attributes matches it.
	msr.setQbeOperatorOr();
	String[] terms = new String[oslcSearchTerm.size()];
	int i=0;
	for(IOslcTerm oslcTerm : oslcSearchTerm)
		{
		String value=oslcTerm.getValue();
		terms[i] = value;
		i++;
		}
	String[] sattrs = new String[attrs.size()];
	String qbewhere="";
	// Each term is set on the same attributes and replaces the previous term's values before the
	// scratch set's where text is read. Example: terms "pump" and "valve" give the clause for
	// pump, then " or ", then the clause for valve.
	for(String term : terms)
		{
		msr.setQbe(attrs.toArray(sattrs), term);
		msr.reset();
        qbewhere += (qbewhere.equals("") ? msr.getQbeWhere() : " or "+msr.getQbeWhere());
		}
	msr.close();
	String originalWhere = mboSet.getWhere(); 
	// Parentheses keep an OR inside the original where from mixing with the new list. Example:
	// original "siteid='A'" gives "(siteid='A') and (<pump clause> or <valve clause>)". With no
	// original where, the OR list is used alone.
	String newWhere = ( (originalWhere != null && !originalWhere.equals("")) ? ("(" + originalWhere + ") and (" + qbewhere + ")") : qbewhere); 
	mboSet.setWhere(newWhere);			
  }	  
  /**
   * Steps run in this order: domain list, saved query, order by, _sp, search terms, then where
   * terms. setSearchTerms reads and rewrites the set's where, so it must run before the where
   * terms add their QBE values. Where terms resolve through the metadata and field state set in
   * the earlier steps.
   */
  public void handleQueryClause(String osName, MboSet mboSet, OslcRequest oslcRequest, Map<String, String> prefixNsMap) throws MXException, RemoteException {

		// Set first so that any setAttributeQbe call later in this method logs under this object
		// structure's logger.
		loggerName = "maximo.oslc." + osName.toLowerCase();
    	setDomainListWhere(mboSet, oslcRequest.getQueryParams());
    	String savedQuery = oslcRequest.getSavedQuery();
		com.ibm.tivoli.oslc.OslcQuery oslcQuery = oslcRequest.getOslcQuery();
		// Cache lookups below use the upper-cased name; the logger name above kept the lower-cased
		// form.
		osName = osName.toUpperCase();
		mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		// The saved query runs only when the object structure has an authorizing application and
		// the request names a saved query that is not blank.
		if ((mosInfo.getAuthApp() != null) && (savedQuery != null && savedQuery.trim().length() > 0)) {
			SavedQueryHandler sqH = new SavedQueryHandler(osName);
    		sqH.query(oslcRequest, mboSet);
    	}
		
        // Must be assigned before the _sp block and setSearchTerms, which both read resourceInfo.
        resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
        
        // Let's take the sort information first.
        List<IOslcSortTerm> oslcOrderByClasue = oslcQuery.getOslcOrderBy();
        // Each sort term must map to a column of the primary resource, or invalidorderbyattrb is
        // thrown with the identifier. Example: "+a" and "-b" mapping to DESCRIPTION and ASSETNUM
        // build "description asc,assetnum desc,", and the trailing comma is then cut off.
        if (oslcOrderByClasue != null) {
	        // Now lets add "order by" clauses to the mboset
	        String orderByClause = "";
	        for (IOslcSortTerm oslcSortTerm : oslcOrderByClasue) {
	        	String identifier = oslcSortTerm.getIdentifier();
	        	String mboAttrName = getMboAttributeName(osName, identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap);
	        	if (mboAttrName == null) {
	        		String params[] = new String[] {
	        				identifier
	        		};
	        		throw new MXApplicationException("oslc", "invalidorderbyattrb", params);
	        	}
	        	String sortOrder = oslcSortTerm.getSortOrder(); // This is "+" or "-"
	        	// Only "+" sorts ascending; any other sort order sorts descending.
	        	if (sortOrder.equals("+")) {
	        		orderByClause = orderByClause + mboAttrName.toLowerCase() + " asc,";
	        	} else {
	        		orderByClause = orderByClause + mboAttrName.toLowerCase() + " desc,";
	        	}
	        }
	        // The string is never null here. The length check only skips setOrderBy when the sort
	        // list was empty.
	        if (orderByClause != null && orderByClause.trim().length() > 0) {
	        	orderByClause = orderByClause.substring(0, orderByClause.length() - 1);
	            mboSet.setOrderBy(orderByClause);
	        }
        }
       
        // Apply the _sp query parameter as an exact match on the configured attribute
        String[] spVals = oslcQuery.getQueryParam("_sp");
        String spVal = null;
        // Applies only when the resource defines an _sp attribute. Only the first value is used,
        // as an exact match, e.g. "=1001".
        if (spVals != null && resourceInfo.getOslcSpAttr() != null) {
        	spVal = spVals[0];
        	mboSet.setQbe(resourceInfo.getOslcSpAttr(), "=" + spVal);
        }
        		
        List<IOslcTerm> oslcSearchTerm = oslcQuery.getOslcSearchTerm();
        if(oslcSearchTerm != null) 
		   setSearchTerms(oslcSearchTerm,resourceInfo,mboSet); 
		
	    List<IOslcTerm> oslcWhereClause = oslcQuery.getOslcWhere();
        if(oslcWhereClause != null) {
    	for(IOslcTerm oslcTerm : oslcWhereClause){
    		String identifier = oslcTerm.getIdentifierWildcard();
    	    // Declared for each where term. Once a repeated attribute sets it to true, it stays
    	    // true for the rest of that term's nested terms.
    	    boolean isRange = false; //Range multiple qbe kept for a single attribute like .. between 2 values
    		// Handles a nested term such as prop{sub="x"}. The outer identifier is first looked up
    		// as a column of the primary resource, which is a reference to another object
    		// structure. If it is not a column, it is looked up as a child object of the object
    		// structure. Either path yields a relation name and the target columns; only the
    		// reference path also yields a key map.
    		if (oslcTerm.getCompoundTerms() != null) {
    			// Handles nested attributes
       			Map<QName, IfaceColumnInfo> oslcColumns = null;
       			String relation = null;
       			Map<String, String> refKeyMap = null;
       			// Check whether the identifier matches a mbo attribute in the base resource.
       			IfaceColumnInfo mboAttrInfo = getIfaceColumnInfo(osName, identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap);
       			OslcResourceDetailInfo resourceDetailInfo = null;
       			// A reference column needs a linked object structure. Without one,
       			// cd_query_nolinkos is thrown for resource references and query_nolinkos for other
       			// columns. A column with no property map is skipped without error.
       			if (mboAttrInfo != null) { // Build the qbe attribute name
       				String objectName = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo().getObjectName();
       				OslcPropertyMapInfo propMapInfo = resourceInfo.getPrimaryResourceDetailInfo().getOslcPropertyMapInfo(mboAttrInfo.getName());
       				if (propMapInfo == null) {
       					continue;
       				}
       				String linkedOsName = propMapInfo.getLinkOSName();
       				if (linkedOsName == null) {
       					if (propMapInfo.isResourceRef()) {
       						String params[] = new String [] {
       								identifier, // qualified identifier
       								osName, // owner Object Structure Name
       								mboAttrInfo.getName(), // owner attribute name
       								objectName, // owner mbo name
       						};
       						throw new MXApplicationException("oslc", "cd_query_nolinkos", params);
       					} else {
						    String params[] = new String [] {
								identifier, // qualified identifier
								osName, // owner Object Structure Name
								mboAttrInfo.getName(), // owner attribute name
								objectName // owner mbo name
							};
       						throw new MXApplicationException("oslc", "query_nolinkos", params);
   						}
   					}
       				relation = propMapInfo.getLinkRelation();
   					refKeyMap = propMapInfo.getKeyMap();
   					// Nested identifiers are resolved against the columns of the linked object
   					// structure's primary resource.
   					resourceDetailInfo = OslcResourceCache.getInstance().getOslcResourceInfo(linkedOsName).getPrimaryResourceDetailInfo();  				
   					oslcColumns = resourceDetailInfo.getOslcColumns();
   				} else {
   					// getMosDetailInfo compares the identifier with the property QName of each
   					// direct child resource. When nothing matches, query_noblanknode is thrown.
   					MosDetailInfo mosDetInfo = getMosDetailInfo(osName, identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap); // Find if the identifier matches an attribute in the related resource
   					if (mosDetInfo == null) {
       					String params[] = new String [] {
       							identifier, // blank node qualified identifier
       							osName
               				};
           				throw new MXApplicationException("oslc", "query_noblanknode", params);
   					}
   					resourceDetailInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName).getRelatedResource(mosDetInfo.getObjectPath()); // will NOT be null, already checked. This is not the main Resource.
   					relation = mosDetInfo.getRelation();
      				// The condition reduces to "local or association". Such children use their own
      				// columns; any other child uses the primary resource of its linked object
      				// structure.
      				if (resourceDetailInfo.isLocalResource() || (!resourceDetailInfo.isLocalResource() && resourceDetailInfo.isAssociation())) { // If they are the same.
   						oslcColumns = resourceDetailInfo.getOslcColumns();
  				    } else { // Find the linkOSName and get the resource detail info for the primary resource in the linked os.
  				    	String linkedOsName = resourceDetailInfo.getLinkedOSName();	
   						OslcResourceDetailInfo primaryResourceDetailInfo = OslcResourceCache.getInstance().getOslcResourceInfo(linkedOsName).getPrimaryResourceDetailInfo();
         	   			oslcColumns = primaryResourceDetailInfo.getOslcColumns();
   					}
   				}
       			List<IOslcTerm> nestedOslcTermsList = oslcTerm.getCompoundTerms();
       		    // When every nested term maps to a key-map entry, the conditions go on the owner's
       		    // mapped attributes instead of relation.column paths. Only the reference-column
       		    // path sets refKeyMap, so only that path can use this.
       		    boolean optimizeRefSubQuery = false;
       		    if (refKeyMap != null) {
       		    	optimizeRefSubQuery = canOptimizeSubQuery(nestedOslcTermsList, oslcQuery, prefixNsMap, refKeyMap, oslcColumns);
       		    }
       			for (IOslcTerm nestedOslcTerm : nestedOslcTermsList) {
       				// Need to check whether there are more nests of the identifier
           	   		if ((nestedOslcTerm.getCompoundTerms() != null && nestedOslcTerm.getCompoundTerms().size() > 0)) {
       					// Is this a link of link
       					if (resourceDetailInfo.isLocalResource() || (!resourceDetailInfo.isLocalResource() && resourceDetailInfo.isAssociation())) { // If they are the same.
       						String nestedTermName = nestedOslcTerm.getIdentifierWildcard();
       						QName nestedTermQName = getIdentifierAsQName(nestedTermName, oslcQuery.getOslcPrefixMap(), prefixNsMap);
       						IfaceColumnInfo nestedColInfo = oslcColumns.get(nestedTermQName);
       						if (nestedColInfo == null) {
       							String params[] = new String [] {
       									nestedTermQName.getLocalPart(),
       									nestedTermQName.getNamespaceURI(),
       							};
       							throw new MXApplicationException("oslc", "query_invalidterm", params);
       						}
       						OslcPropertyMapInfo propMapInfo = resourceDetailInfo.getOslcPropertyMapInfo(nestedColInfo.getName()); // oslcColumns is same as resourceDetailInfo.getOslcColumns()
       						if (propMapInfo != null && propMapInfo.isResourceRef()) {
       							Map<String, String> keyMap = propMapInfo.getKeyMap();
       							String deepNestedLinkOSName = propMapInfo.getLinkOSName();
       							OslcResourceDetailInfo deepNestedResourceDetailInfo = OslcResourceCache.getInstance().getOslcResourceInfo(deepNestedLinkOSName).getPrimaryResourceDetailInfo();
       							Map<QName, IfaceColumnInfo> dnOslcColumns = deepNestedResourceDetailInfo.getOslcColumns();
       							List<IOslcTerm> deepNestedOslcTermsList = nestedOslcTerm.getCompoundTerms();
       							for (IOslcTerm deepNestedOslcTerm : deepNestedOslcTermsList) {
       								// A fourth level of nesting is rejected with query_deepnest.
       								if (deepNestedOslcTerm.getCompoundTerms() != null && deepNestedOslcTerm.getCompoundTerms().size() > 0) {
       									String params[] = new String[] {deepNestedOslcTerm.getIdentifierWildcard()};
   										throw new MXApplicationException("oslc", "query_deepnest", params);
                   					}
       								String deepNestedTermName = deepNestedOslcTerm.getIdentifierWildcard();
                               		QName deepNestedTermQName = getIdentifierAsQName(deepNestedTermName, oslcQuery.getOslcPrefixMap(), prefixNsMap);
                               		IfaceColumnInfo dnColInfo = dnOslcColumns.get(deepNestedTermQName);
                               		if (dnColInfo == null) {
                               			String params[] = new String [] {
                               					deepNestedTermQName.getLocalPart(),
                               					deepNestedTermQName.getNamespaceURI(),
                               					deepNestedLinkOSName
                               			};
                               			throw new MXApplicationException("oslc", "query_invalidterm", params);
                               		}
                    				boolean stripQuotes = isStripQuotes(deepNestedTermQName, dnColInfo.getMboValueInfo());
                    				// Key-map keys are lower-cased target attribute names. A deep
                    				// term must name a key-map target column; its value is then
                    				// matched on relation plus the owner attribute mapped to that
                    				// column. Example: key map {assetnum: ownerasset} gives
                    				// "rel.ownerasset".
                    				String srcAttrName = keyMap.get(dnColInfo.getName().toLowerCase());
              						if (srcAttrName == null) {
              							String params[] = new String[] {deepNestedOslcTerm.getIdentifierWildcard()};
                              			throw new MXApplicationException("oslc", "query_deepnest", params);
              						}
                              		String qbeAttrName = relation + "." + srcAttrName;
                              		// qbeAttributes is shared across all where terms. A second
                              		// condition on the same path marks it as a range, so it gets a
                              		// numbered key instead of overwriting the first.
                              		if (qbeAttributes.contains(qbeAttrName)){
            	      					isRange = true;
           	    					} else {
           	         					qbeAttributes.add(qbeAttrName);
           	                 		}
           	       					setAttributeQbe(qbeAttrName, dnColInfo.getMboValueInfo(), mboSet, stripQuotes ? stripQuotes(deepNestedOslcTerm.getValue()) : deepNestedOslcTerm.getValue(), deepNestedOslcTerm.getComparisonOperator(), isRange);
       								}
       							} else {
       								String params[] = new String[] {nestedOslcTerm.getIdentifierWildcard()};
           							throw new MXApplicationException("oslc", "query_deepnest", params);
       							}
       						} else {
       							String params[] = new String[] {nestedOslcTerm.getIdentifierWildcard()};
       							throw new MXApplicationException("oslc", "query_deepnest", params);
       						}
                   		} else { // Query based on the prefix eg.dcterms:
                   			// Simple nested term: the identifier must be one of the target
                   			// columns, or query_invalidterm is thrown with its local part and
                   			// namespace.
                   			QName identifierQName = getIdentifierAsQName(nestedOslcTerm.getIdentifierWildcard(), oslcQuery.getOslcPrefixMap(), prefixNsMap);
       						IfaceColumnInfo colInfo = oslcColumns.get(identifierQName);
       						if (colInfo == null) {
          						String params[] = new String [] {
          								identifierQName.getLocalPart(),
          								identifierQName.getNamespaceURI(),
                				};
          						throw new MXApplicationException("oslc", "query_invalidterm", params);
      						}
       						OslcPropertyMapInfo propMapInfo = resourceDetailInfo.getOslcPropertyMapInfo(colInfo.getName());
       						if (propMapInfo != null && propMapInfo.isResourceRef()) {
       							String uri = nestedOslcTerm.getValue();
       							// Resource references can only be compared for equality on the URI.
       							if (!nestedOslcTerm.getComparisonOperator().equals("=") && !nestedOslcTerm.getComparisonOperator().equals("!=")) {
       								String params[] = new String[] {
       										nestedOslcTerm.getComparisonOperator(),
       										nestedOslcTerm.getIdentifierWildcard(),
                       				};
       								throw new MXApplicationException("oslc", "query_invalidresoperator", params);
       							}
       							// Drops the first and last character of the value, the delimiters
       							// around the URI. An n-character value becomes its n-2 inner
       							// characters.
       							uri = uri.substring(1, uri.length() - 1);
       							// With a linked object structure, the URI is turned into key
       							// matches on the relation. Otherwise the URI itself is matched on
       							// relation.column. The continue skips the value handling below.
       							if (propMapInfo.getLinkOSName() != null){
       								evaluateQbeForLinkedMboFromChild(mboSet, relation, uri, propMapInfo);
       							} else {
       								String colName = colInfo.getName();
       								String qbeAttrName = relation + "." + colName;
       								mboSet.setQbe(qbeAttrName, uri);
       							}
       							continue;
       						}
       						boolean stripQuotes = isStripQuotes(identifierQName, colInfo.getMboValueInfo());
       						String qbeAttrName = null;
       						// The optimized form uses the owner attribute from the key map.
       						// Example: column ASSETNUM with map {assetnum: ownerasset} gives
       						// "ownerasset" instead of "relation.ASSETNUM".
       						if (optimizeRefSubQuery) {
       							qbeAttrName = refKeyMap.get(colInfo.getName().toLowerCase());
       						} else {
       							String colName = colInfo.getName();
       							qbeAttrName = relation + "." + colName;
       						}
       						if (qbeAttributes.contains(qbeAttrName)){
       							isRange = true;
       						} else {
       							qbeAttributes.add(qbeAttrName);
       						}
       						String[] inValues = nestedOslcTerm.getInValues();
       						// In-lists go through setQbeForInClause, which does not use isRange.
       						if (inValues != null && inValues.length  > 0) {
       							setQbeForInClause(stripQuotes? stripQuotes(inValues) : inValues, colInfo, qbeAttrName, mboSet);
           					} else {	
           						setAttributeQbe(qbeAttrName, colInfo.getMboValueInfo(), mboSet, stripQuotes ? stripQuotes(nestedOslcTerm.getValue()) : nestedOslcTerm.getValue(), nestedOslcTerm.getComparisonOperator(), isRange);
      						}															
                   		}
   					}
    			} else { // Simple (non-nested) term
    				// Simple term: it resolves to a primary column, or to a child resource whose
    				// value is one or more URIs. When neither matches, query_invalidterm is thrown
    				// with the local part, namespace and object structure name.
    				IfaceColumnInfo mboAttrInfo = getIfaceColumnInfo(osName, identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap);
    				if (mboAttrInfo == null) {
    					MosDetailInfo relatedMosDetInfo = getMosDetailInfo(osName, identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap);
    					if (relatedMosDetInfo == null) {
    						QName qName = RDFUtil.getIdentifierAsQName(identifier, oslcQuery.getOslcPrefixMap(), prefixNsMap);
       	                    String params[] = new String [] {
        	                        qName.getLocalPart(),
        	                        qName.getNamespaceURI(),
        	                        osName };
      	                    throw new MXApplicationException("oslc", "query_invalidterm", params);
    					}
    					OslcResourceDetailInfo resourceDetailInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName).getRelatedResource(relatedMosDetInfo.getObjectPath());
        				String[] inValues = oslcTerm.getInValues();
        				String[] uris = null;
        				// Each in-value, or the single value, has its first and last character
        				// removed to leave the bare URI.
        				if (inValues != null && inValues.length > 0) {
        					uris = new String[inValues.length];
        					int i = 0;
        					for (String inValue : inValues) {
        						uris[i] = inValue.substring(1, inValue.length()-1);
        						i++;
        					}
        				} else {
        					uris = new String[1];
        					uris[0] = oslcTerm.getValue().substring(1, oslcTerm.getValue().length()-1);
        				}
        				// For an association, a link resource matches the URIs on relation.uri.
        				// Otherwise each URI's resource id finds the target Mbo by unique id, and
        				// each key-map entry matches the owner attribute against the target
        				// values. Example: two URIs give {"=A1","=A2"}, and either one matches. A
        				// child that is not an association goes to setURIQbe, which matches on the
        				// child's unique id column.
        				if (resourceDetailInfo.isAssociation()) {
        					String relation = relatedMosDetInfo.getRelation();
        					if (resourceDetailInfo.isLink()) {
        						if (uris.length > 1) {
        							mboSet.setQbe(relation + ".uri", uris);
        						} else {
        							mboSet.setQbe(relation + ".uri", uris[0]);
        						}
        					} else {
        						Map<String, String> keyMap = resourceDetailInfo.getTargetKeyMap();
        						if (keyMap != null) {
        							String[] ids = new String[uris.length];
        							int i = 0;
        							for (String uri : uris) {
       	        						LocalURIResolver uriResolver = new LocalURIResolver(uri);
        								String id = uriResolver.getResourceId(); // This assumes that similar to the owning resource. We can support the unique index attribute here also.
        								ids[i] = id;
        								i++;
        							}
        							String linkOSName = resourceDetailInfo.getLinkedOSName();
        							MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(linkOSName);
        							String mboName = mosInfo.getPrimaryMosDetailInfo().getObjectName();			
        							MboSet targetMboSet =  (MboSet) MXServer.getMXServer().getMboSet(mboName, mboSet.getUserInfo());
        							MboRemote[] linkedMbos = new MboRemote[ids.length];
        							for (int j = 0; j < ids.length; j++) {
        								// The resource id must be numeric; otherwise
        								// Long.parseLong throws NumberFormatException.
        								linkedMbos[j] = targetMboSet.getMboForUniqueId(Long.parseLong(ids[j]));
        							}
        							Set<Entry<String, String>> keyMapEntrySet = keyMap.entrySet();
        							for (Entry<String, String> keyMapEntry : keyMapEntrySet) {
        								String key = keyMapEntry.getKey();
        								String value = keyMapEntry.getValue();
        								// Each URI's target key value becomes an exact match on the
        								// owner attribute that the key map names; any of them matches.
        								String[] keyValues = new String[ids.length];
        								for (int j = 0; j < ids.length; j++) {
        									keyValues[j] = "=" + linkedMbos[j].getString(key);
        								}
        								mboSet.setQbe(value, keyValues);
        							}
        							// Closed only after every key value has been read, because
        							// linkedMbos come from this set.
        							targetMboSet.close();
        						}
        					}
        				} else {
        					setURIQbe(mboSet, relatedMosDetInfo, uris);
        				}
    					continue;
    				}
    				OslcPropertyMapInfo propMapInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName).getPrimaryResourceDetailInfo().getOslcPropertyMapInfo(mboAttrInfo.getName());
    				// Whether quotes are stripped depends only on the property map's override
    				// type; see isStripQuotes.
    				boolean stripQuotes = isStripQuotes(propMapInfo, mboAttrInfo.getMboValueInfo());
    				// Reference column with a linked object structure. A single "*" value accepts
    				// only = or !=, and other single values accept only =; other operators throw
    				// query_invalidresoperator. In-lists are not checked for the operator.
    				if (propMapInfo != null && propMapInfo.isResourceRef() && propMapInfo.getLinkOSName() != null) {
    					String[] inValues = oslcTerm.getInValues();
    					String[] uris = null;
    					if (inValues != null && inValues.length > 0) {
    						uris = new String[inValues.length];
    						int i = 0;
        					for (String inValue : inValues) {
           						uris[i] = inValue.substring(1, inValue.length()-1);
        						i++;
        					}
        				} else {
           					uris = new String[1];
           					if (isRDFNULLValue(oslcTerm.getValue())) {
           						if (oslcTerm.getComparisonOperator().equals("=") || oslcTerm.getComparisonOperator().equals("!=")) {
               						// setAttributeQbe turns "*" into "~NULL~". Tracing it,
               						// "prop=*" gives "!=~NULL~" and "prop!=*" gives "~NULL~". The
               						// continue skips the URI handling.
               						setAttributeQbe(mboAttrInfo.getName(), mboAttrInfo.getMboValueInfo(), mboSet, stripQuotes (oslcTerm.getValue()), oslcTerm.getComparisonOperator(), false);
           						    continue;
           						} else {
           							String params[] = new String[] {
           									oslcTerm.getComparisonOperator(),
           									oslcTerm.getIdentifierWildcard(),
                          		    };
                       		    	throw new MXApplicationException("oslc", "query_invalidresoperator", params);
           						}
           					}
           					else {
           						if(!oslcTerm.getComparisonOperator().equals("=")){
                                    String params[] = new String[] {
                                    		oslcTerm.getComparisonOperator(),
                                    		oslcTerm.getIdentifierWildcard(),
                                    };
          			    			throw new MXApplicationException("oslc", "query_invalidresoperator", params);
                           		}
       						    uris[0] = oslcTerm.getValue().substring(1, oslcTerm.getValue().length()-1);
       						}
      					}       				
                        String linkOSName = propMapInfo.getLinkOSName();
                        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(linkOSName);
                        String mboName = mosInfo.getPrimaryMosDetailInfo().getObjectName();
       					// Now get the unique single attribute.
       					String idAttrName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboName).getUniqueIDName().toLowerCase();
       					MboSetInfo linkedMboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboName);
       					linkedMboSetInfo.getMboValueInfo(idAttrName);
       					// Several URIs: each resource id becomes "=id" on
       					// linkRelation.uniqueIdAttr, and any of them matches.
       					if (uris.length > 1) {
       						String[] ids = new String[uris.length];
       						int i = 0;
    						for (String uri : uris) {
            					LocalURIResolver uriResolver = new LocalURIResolver(uri);
    							ids[i] = "=" + uriResolver.getResourceId();
    							i++;
    						}
    						mboSet.setQbe(propMapInfo.getLinkRelation() + "." + idAttrName, ids);				
       					} else {
       						// Single URI: its key/value pairs become exact matches, or "~NULL~" as
       						// it is for a missing value. For an id-style URI, the owner attribute
       						// from the key map is used when the key map serves as the URI id and
       						// has no literal; otherwise linkRelation.key is used. Other URIs use
       						// the owner attribute unless the key map has a literal.
       						Map<String, String> keyMap = propMapInfo.getKeyMap();
           					LocalURIResolver uriResolver = new LocalURIResolver(uris[0]);
           					if (uriResolver.isIdURI()) {
          						Map<String, Object> keyValMap = uriResolver.getKeyValueMap();
            					Set<Entry<String, Object>> keyValEntrySet = keyValMap.entrySet();
            					for (Entry<String, Object> entry : keyValEntrySet) {
            						String key = entry.getKey();
	            	                String keyQbeValue = getColumnValueForURIKeyMap(entry.getValue(), linkedMboSetInfo.getMboValueInfo(key), mboSet.getUserInfo());
	            	                if (propMapInfo.isKeyMapAsURIID() && !propMapInfo.isKeyMapHasLiteral()) {
            	            		   String ownerMappedKeyAttrName = keyMap.get(key);
            	            		   mboSet.setQbe(ownerMappedKeyAttrName, keyQbeValue.equals("~NULL~") ?keyQbeValue:"="+keyQbeValue);
              		                } else {
                		               mboSet.setQbe(propMapInfo.getLinkRelation() + "." + key, keyQbeValue.equals("~NULL~") ?keyQbeValue:"="+keyQbeValue);
                       	            }	            	                 
           						}           						
           					} else {
           						Map<String, Object> keyValMap = uriResolver.getKeyValueMap();
    	   				        Set<Entry<String, Object>> keyset = keyValMap.entrySet();
    	   				        for (Entry<String, Object> entry: keyset) {
    	   				        	String key = entry.getKey();
    	   				        	String keyQbeValue = getColumnValueForURIKeyMap(entry.getValue(), linkedMboSetInfo.getMboValueInfo(key), mboSet.getUserInfo());
    	   				        	if(!propMapInfo.isKeyMapHasLiteral()){
    	   				            String ownerMappedKeyAttrName = keyMap.get(key);
    	   				            mboSet.setQbe(ownerMappedKeyAttrName, "="+keyQbeValue);
    	   				        	}else{
    	   				        		mboSet.setQbe(propMapInfo.getLinkRelation() + "." + key, "="+keyQbeValue);	   				        		
    	   				        	}
    	   				        }
           					}
       					}
       				}
       				else {
       					// Plain column. A resource reference without a linked object structure is
       					// matched on the bare URI text. Otherwise a repeated attribute becomes a
       					// numbered range condition.
       					String mboAttrName = mboAttrInfo.getName();
       					if (propMapInfo != null && propMapInfo.isResourceRef()) {
       						// Resource references are compared on the URI.
       						String uri = oslcTerm.getValue();
       						uri = uri.substring(1, uri.length()-1);
       						mboSet.setQbe(mboAttrName, uri);
       						continue;
       					}
       					if (qbeAttributes.contains(mboAttrName)){
	       					isRange = true;
    	   				} else {
    	   					qbeAttributes.add(mboAttrName);
    	   				}
    	   				// Value info comes from the set's metadata by name, so a dotted name
    	   				// resolves through its relationship.
    	   				MboValueInfo mboValueInfo = getMboMboValueInfoForAttribute(mboSet, mboAttrName);

       					String[] inValues = oslcTerm.getInValues();
       					if (inValues != null && inValues.length  > 0) {
       						setQbeForInClause(stripQuotes ? stripQuotes(inValues) : inValues, mboAttrInfo, mboAttrName, mboSet);
        				} else {
           					setAttributeQbe(mboAttrName, mboValueInfo, mboSet, stripQuotes ? stripQuotes(oslcTerm.getValue()) : oslcTerm.getValue(), oslcTerm.getComparisonOperator(), isRange);
       					}
       				}
    			}
    		}
    	}
    }
    
    /**
     * Turns a reference URI into exact matches on relation plus each owner column in the key map.
     * When the key map serves as the URI id, values come from the URI's own key/value map, typed
     * by the columns of the object structure the URI names. Otherwise the URI is resolved to the
     * target Mbo and its string values are used. A missing or null value becomes "~NULL~".
     */
    private void evaluateQbeForLinkedMboFromChild(MboSet qbeMboSet, String relation, String uri, OslcPropertyMapInfo propMapInfo) throws RemoteException, MXException {
		LocalURIResolver uriResolver = new LocalURIResolver(uri);
		if (propMapInfo.isKeyMapAsURIID()) {
			Map<String, Object> keyValMap = uriResolver.getKeyValueMap();
			String linkOSName = uriResolver.getOSName();
       	    		
       		String mboName = ObjectStructureCache.getInstance().getMosInfo(linkOSName.toUpperCase()).getPrimaryMosDetailInfo().getObjectName();
				   	
			MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboName);
			Map<String, String> map = propMapInfo.getKeyMap();
			Set<Entry<String, String>> set = map.entrySet();
			for(Entry<String, String> entry : set ) {
				String targetCol = entry.getKey();
				// URI keys are looked up by the lower-cased target column name.
				Object val = keyValMap.get(targetCol.toLowerCase());
				String srcCol = entry.getValue();
				if (val == null || val.equals("~NULL~")){
					qbeMboSet.setQbe(relation + "." + srcCol, "~NULL~");
					continue;
				}     
				String qbeVal = getColumnValueForURIKeyMap(val, mboSetInfo.getMboValueInfo(targetCol), qbeMboSet.getUserInfo());
				qbeMboSet.setQbe(relation + "." + srcCol,  "="+qbeVal);
			}
		} else {
			Map<String, String> map = propMapInfo.getKeyMap();
			MboRemote targetMbo = uriResolver.getMboForURI(qbeMboSet.getUserInfo());
			Set<Entry<String, String>> set = map.entrySet();
			for(Entry<String, String> entry : set ) {
				String targetCol = entry.getKey();
				String srcCol = entry.getValue();
				if (targetMbo.isNull(targetCol)) {
					qbeMboSet.setQbe(relation + "." + srcCol, "~NULL~");
					continue;
				}     
				String qbeVal = targetMbo.getString(targetCol);
				qbeMboSet.setQbe(relation + "." + srcCol,  "="+qbeVal);
			}					
		}
	}
    	
    
    /**
     * Removes one pair of surrounding double quotes, and only when both are present. Example:
     * "\"pump\"" gives "pump"; "\"pump" is returned unchanged.
     */
    private String stripQuotes(String value) {
    	if (value == null) {
    		return null;
    	}
    	if (value.startsWith("\"") && value.endsWith("\"")) {
    		return value.substring(1, value.length()-1);
    	}
    	return value;
    }
    
    /**
     * Returns a new array of the same length, so the caller's array is not changed; null stays
     * null.
     */
    private String[] stripQuotes(String[] values) {
    	if (values == null) {
    		return null;
    	}
    	String[] strippedValues = new String[values.length];
    	for (int i=0; i<values.length; i++) {
    		strippedValues[i] = stripQuotes(values[i]);
    	}
    	return strippedValues;
    }
    
    /**
     * An override type of -1 means none was given and returns false. An override type of 0 returns
     * true; any other value returns false.
     */
    private boolean isStripQuotes(OslcPropertyMapInfo propMapInfo, MboValueInfo mboValInfo) {
    	if (propMapInfo != null && propMapInfo.getOverrideType() != -1) { // Some value was given so we set it.
    		if (propMapInfo.getOverrideType() == 0) {
    			return true;
    		} else {
    			return false;
    		}
    	} 
    	return false;
    }
    	
    /**
     * A null QName returns false. Otherwise returns true when the type is not UPPER, LOWER, CLOB
     * or LONGALN, or when the name is dcterms:identifier and the type is not ALN.
     */
    private boolean isStripQuotes(QName qName, MboValueInfo mboValInfo) {
    	if (qName == null) {
    		return false;
    	}
    	int type = mboValInfo.getTypeAsInt();
    	if ( (qName.getNamespaceURI().equals(Constants.DCTERMS_NS.getURI()) &&
    			qName.getLocalPart().equals("identifier")) && (type != MaxType.ALN) || 
    			(type != MaxType.UPPER && type != MaxType.LOWER && type != MaxType.CLOB && type != MaxType.LONGALN) ) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * "*", quoted or not, is the RDF value treated as null by getColumnValue.
     */
    private boolean isRDFNULLValue(String value) {
    	return(value.equals("*") || value.equals("\"*\""));
    }
    
    /**
     * Checks both quoted and unquoted forms, e.g. "%pump" and "\"pump%\"" both count as patterns.
     */
    private boolean isLikeOperator(String value) {
		return value.startsWith("%") || value.startsWith("\"%") || value.endsWith("%") || value.endsWith("%\"");
	}
    
    /**
     * Non-string types pass the values as given. For ALN, UPPER, LOWER and LONGALN, each value
     * that is not a pattern gets "=". Example: ["a","%b"] becomes ["=a","%b"]. toArray writes into
     * inValues because the sizes match, so the passed array is overwritten.
     */
    private void setQbeForInClause(String[] inValues, IfaceColumnInfo colInfo, String qbeAttrName, MboSet mboSet) throws RemoteException, MXException {
    	// Ignore isRange for in values.
		if (colInfo.getMboValueInfo().getTypeAsInt() != MaxType.ALN &&
				colInfo.getMboValueInfo().getTypeAsInt() != MaxType.UPPER && colInfo.getMboValueInfo().getTypeAsInt() != MaxType.LOWER && colInfo.getMboValueInfo().getTypeAsInt() != MaxType.LONGALN) {
			mboSet.setQbe(qbeAttrName, inValues);
		} else { // for these types, values without a like wildcard get an "=" prefix
 		   	List<String> inValList = new ArrayList<String>(inValues.length);
			for (String inValue : inValues) {
				if (!isLikeOperator(inValue)) {
					inValList.add("="+inValue);
					
				} else {
					inValList.add(inValue);
				}
			}
 		   	mboSet.setQbe(qbeAttrName, inValList.toArray(inValues));
		}
    }
    
    /**
     * Returns false when any nested term has its own nested terms, or names a column whose
     * lower-cased name is not a key-map key. An unknown column throws query_invalidterm. An empty
     * list returns true.
     */
    private boolean canOptimizeSubQuery(List<IOslcTerm> nestedOslcTermsList, com.ibm.tivoli.oslc.OslcQuery oslcQuery, Map<String, String> prefixNsMap,
    		Map<String, String> keyMap, Map<QName, IfaceColumnInfo> oslcColumns) throws MXApplicationException {
    	for (IOslcTerm nestedOslcTerm : nestedOslcTermsList) {
   			// Need to check whether there are more nests of the identifier
       		if ((nestedOslcTerm.getCompoundTerms() != null && nestedOslcTerm.getCompoundTerms().size() > 0)) {
       			return false;
    		} else {
    			QName identifierQName = getIdentifierAsQName(nestedOslcTerm.getIdentifierWildcard(), oslcQuery.getOslcPrefixMap(), prefixNsMap);
				IfaceColumnInfo colInfo = oslcColumns.get(identifierQName);
				if (colInfo == null) {
					String params[] = new String[] {identifierQName.toString()};
					throw new MXApplicationException("oslc", "query_invalidterm", params);
				}
				String srcAttrName = keyMap.get(colInfo.getName().toLowerCase());
				if (srcAttrName == null) {
					return false;
				}
    		}
    	}
    	return true;
    }
    
   	/**
   	 * Resolves each URI to the related object's unique id and matches relation.idColumn with
   	 * "=id". A single URI uses the scalar setQbe, several use the array form, and an empty array
   	 * sets nothing.
   	 */
   	protected void setURIQbe(MboSet mboSet, MosDetailInfo relatedResource, String[] uris) throws RemoteException, MXException {
		String relation = relatedResource.getRelation();
		String relatedObjectName = relatedResource.getObjectName();
		String idColName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(relatedObjectName).getUniqueIDName();	
		if (uris.length > 0) {
			String[] ids = new String[uris.length];
			int i =0;
			for (String uri : uris) {
				LocalURIResolver uriResolver = new LocalURIResolver(uri);
				if (uriResolver.getResourceId() != null) {
					ids[i] = "=" + uriResolver.getResourceId();
				} else {
					keyValueMapToIdMap(uriResolver.getKeyValueMap(), relatedObjectName, mboSet.getUserInfo());
				}
				i++;
			}
			if (ids.length > 1 ) {
				mboSet.setQbe(relation + "." + idColName, ids);
			} else {
				mboSet.setQbe(relation + "." + idColName, ids[0]);
			}
		}
	}
    
    private String[] keyValueMapToIdMap(Map<String, Object> keyValueMap, String mboName, UserInfo userInfo) throws RemoteException, MXException {
    	keyValueMap.entrySet();
		return null;
    }
    /**
     * Returns "~NULL~" for null, blank, "\"\"" or "*" values. Numbers are parsed and reformatted
     * in the user's locale; decimal types use the column scale. YORN and other types pass through
     * unchanged. Date values lose their first and last character (the quotes) before
     * getQbeValueForDate reformats them.
     */
    protected String getColumnValue(String value, MboValueInfo mboValueInfo, UserInfo userInfo) throws MXException, RemoteException {
    	if (isNull(value) || isRDFNULLValue(value)) {
    		return "~NULL~";
    	}
    	int maxType = mboValueInfo.getTypeAsInt();
    	// Numeric types are parsed and then reformatted in the user's locale; a non-numeric value
    	// throws NumberFormatException. DECIMAL, FLOAT, AMOUNT and DURATION also use the column's scale.
    	if (maxType == MaxType.DECIMAL || maxType == MaxType.FLOAT || maxType == MaxType.AMOUNT || maxType == MaxType.DURATION) {
    		int places = mboValueInfo.getScale();
    		double d = Double.parseDouble(value);
    		return MXFormat.doubleToString(d, places, userInfo.getLocale());
    	}
    	else if (maxType == MaxType.INTEGER || maxType == MaxType.BIGINT) {
    		long l = Long.parseLong(value);
    		return MXFormat.longToString(l, userInfo.getLocale());
    	}
    	else if (maxType == MaxType.SMALLINT) { 
    		int i = Integer.parseInt(value);
    		return MXFormat.intToString(i, userInfo.getLocale());
    	}
    	else if (maxType == MaxType.YORN) {
    		return value;
    	} else if (isColumnTypeDate(mboValueInfo)) {
    		return getQbeValueForDate(value.substring(1, value.length()-1), mboValueInfo, userInfo);
    	}
    	return value;
    }
    
    /**
     * Values from a URI key map are already typed, so they are cast by column type: Double for
     * decimal types, Long for INTEGER and BIGINT, Integer for SMALLINT, and Date for date types. A
     * value of another class throws ClassCastException. A null value becomes "~NULL~"; other types
     * use toString.
     */
    protected String getColumnValueForURIKeyMap(Object value, MboValueInfo mboValueInfo, UserInfo userInfo) throws MXException, RemoteException {
    	if (value == null) {
    		return "~NULL~";
    	}
    	int maxType = mboValueInfo.getTypeAsInt();
    	if (maxType == MaxType.DECIMAL || maxType == MaxType.FLOAT || maxType == MaxType.AMOUNT || maxType == MaxType.DURATION) {
    		int places = mboValueInfo.getScale();
    		double d = (Double) (value);
    		return MXFormat.doubleToString(d, places, userInfo.getLocale());
    	}
    	else if (maxType == MaxType.INTEGER || maxType == MaxType.BIGINT) {
    		long l = (Long) (value);
    		return MXFormat.longToString(l, userInfo.getLocale());
    	}
    	else if (maxType == MaxType.SMALLINT) { 
    		int i = (Integer) (value);
    		return MXFormat.intToString(i, userInfo.getLocale());
    	} else if (isColumnTypeDate(mboValueInfo)) {
    		return getQbeValueForDate((Date) value, mboValueInfo, userInfo);
    	}
    	return value.toString();
    }
    
    /**
     * Checks only the direct children of the primary object. Returns the first child whose
     * resource property QName equals the identifier's QName, or null when there are no children or
     * no match.
     */
    MosDetailInfo getMosDetailInfo(String osName, String identifier, Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) throws MXException {
		QName identifierQName = getIdentifierAsQName(identifier, reqPrefixNsMap, prefixNsMap);
	
		MosDetailInfo primaryMosDetInfo = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo();
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
	
		List<MosDetailInfo> childList = primaryMosDetInfo.getChildren();
		if (childList == null) {
			return null;
		}
		for (MosDetailInfo child : childList) {
			OslcResourceDetailInfo relatedResource = resourceInfo.getRelatedResource(child.getObjectPath());
			if (relatedResource.getOslcPropertyQName().equals(identifierQName)) {
				return child;
			}
		}
		return null;
	}
    
    /**
     * For a dotted name, the text before the first dot is upper-cased and used as a relationship
     * on the set's zombie. The rest is looked up on that related set, which is closed in finally
     * whether or not the lookup succeeds.
     */
    MboValueInfo getMboMboValueInfoForAttribute(MboSetRemote mboSet, String attributeName) throws MXException, RemoteException {
    	MboSetRemote ms = null;
    	try {
    		MboValueInfo mboValueInfo = null;
    		int index = attributeName.indexOf('.');
    		if (index != -1) { // hierarchical
    			ms = mboSet.getZombie().getMboSet(attributeName.substring(0, index).toUpperCase());
    			attributeName = attributeName.substring(index+1);
    			mboValueInfo = ms.getMboSetInfo().getMboValueInfo(attributeName);
    		} else {
    			mboValueInfo = mboSet.getMboSetInfo().getMboValueInfo(attributeName);
    		}
    		return mboValueInfo;
    	} finally {
    		if (ms != null) {
    			ms.close();
    		}			
    	}
    }
    
    /**
     * Splits "prefix:local" on the colon. The namespace comes from the request's prefix map and
     * falls back to the default map. An identifier with no colon makes nextToken throw
     * NoSuchElementException.
     */
    private QName getIdentifierAsQName(String identifier, Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) {
		StringTokenizer strtk = new StringTokenizer(identifier, ":");
		String prefix = strtk.nextToken(); // Prefix like oslc, dcterms etc
		String localPart = strtk.nextToken(); // Actual defined identifier
		String ns = reqPrefixNsMap != null ? reqPrefixNsMap.get(prefix) : null;
		if (ns == null) {
			ns = prefixNsMap.get(prefix);
		}
		return new QName(ns, localPart);
	}
    
    /**
     * Only the primary resource's columns are searched. Returns null when the property is not
     * mapped.
     */
    private String getMboAttributeName(String osName, String identifier, Map <String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) throws MXException {
		QName oslcPropQName = getIdentifierAsQName(identifier, reqPrefixNsMap, prefixNsMap);
		OslcResourceDetailInfo primaryResourceDetalInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName).getPrimaryResourceDetailInfo();
		IfaceColumnInfo colInfo = primaryResourceDetalInfo.getOslcColumns().get(oslcPropQName);
		if (colInfo != null) {
			return colInfo.getName();
		}
		return null;
	}
	
	private IfaceColumnInfo getIfaceColumnInfo(String osName, String identifier, Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) throws MXException {
		QName oslcPropQName = getIdentifierAsQName(identifier, reqPrefixNsMap, prefixNsMap);
		OslcResourceDetailInfo primaryResourceDetalInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName).getPrimaryResourceDetailInfo();
		return primaryResourceDetalInfo.getOslcColumns().get(oslcPropQName);
	}
	
	/**
	 * Treats null, whitespace-only text and the quoted empty literal "\"\"" as null.
	 */
	public boolean isNull(String value) {
		return (value == null) || (value.trim().length() == 0) || value.equals("\"\"");
	}
	
	/**
	 * Formats the value by column type, then adds the operator. "~NULL~" gets "!=" only for "=".
	 * For string types, "=" with a pattern value is left bare, e.g. "%pump%". Otherwise the
	 * operator is prepended, e.g. ">=" and "10" give ">=10".
	 */
	protected void setAttributeQbe(String attributeName, MboValueInfo mboValueInfo, MboSetRemote mboset, String value, String operator, boolean isRange) throws MXException, RemoteException {
		value = getColumnValue(value, mboValueInfo, mboset.getUserInfo());
		if (value.equals("~NULL~")) { // null attribute
			if (operator.equals("=")) {
				value = "!=" + value;
			}
		} else {
			// For ALN, UPPER, LOWER and LONGALN, an "=" with a value that starts or ends with % is left as
			// a pattern with no operator, e.g. "%pump%". Every other case gets the operator
			// prepended, e.g. "=" and "pump" give "=pump", and ">=" and "10" give ">=10".
			if (!((mboValueInfo.getTypeAsInt() == MaxType.ALN || 
			   mboValueInfo.getTypeAsInt() == MaxType.UPPER || mboValueInfo.getTypeAsInt() == MaxType.LOWER || mboValueInfo.getTypeAsInt() == MaxType.LONGALN) && 
			   (operator.equals("=") && isLikeOperator(value)))) { 
				value = operator + value; // For these attribute types don't add = if the value itself contains "%" at the beginning or end.
			}    			
		}
		// Example: a second condition on "wopriority" becomes "1/wopriority" and a third becomes
		// "2/wopriority". The first condition stays unprefixed.
		if(isRange) {
		    rangeIndex++;
		    attributeName = rangeIndex+"/"+attributeName;
		}
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Setting qbe for mbo attribute " + attributeName + " with qbe value="+value);
		}
		mboset.setQbe(attributeName, value);
   	}	

	/**
	 * A blank string gives "". DATE, DATETIME and TIME give date, date-time and time text in the user's
	 * locale, and date-time also uses the user's time zone.
	 */
	private String getQbeValueForDate(String dateValue, MboValueInfo mboValueInfo, UserInfo userInfo) throws MXException, RemoteException {
		if (dateValue == null || dateValue.trim().length() == 0) {
			return "";
		}
    	String value = null;
    	// Callers reach this only for DATE, DATETIME and TIME columns, so value is set whenever
    	// the text is not blank.
    	Date dt = ConversionUtil.stringToDate(dateValue.trim());
    	if (mboValueInfo.getTypeAsInt() == MaxType.DATE) {
    		value = MXFormat.dateToString(dt, userInfo.getLocale());
    	} else if (mboValueInfo.getTypeAsInt() == MaxType.DATETIME) { 
    		value = OslcUtils.dateTimeToString(dt, userInfo.getLocale(), userInfo.getTimeZone());
    	} else if (mboValueInfo.getTypeAsInt() == MaxType.TIME) {
    		value = OslcUtils.timeToString(dt, userInfo.getLocale());
    	}
    	return value;
    }
	
	/**
	 * Same type mapping as the String overload, but it takes an already parsed Date from a URI key
	 * map.
	 */
	private String getQbeValueForDate(Date dt, MboValueInfo mboValueInfo, UserInfo userInfo) throws MXException, RemoteException {
		if (dt == null) {
			return "";
		}
    	String value = null;
    	if (mboValueInfo.getTypeAsInt() == MaxType.DATE) {
    		value = MXFormat.dateToString(dt, userInfo.getLocale());
    	} else if (mboValueInfo.getTypeAsInt() == MaxType.DATETIME) { 
    		value = OslcUtils.dateTimeToString(dt, userInfo.getLocale(), userInfo.getTimeZone());
    	} else if (mboValueInfo.getTypeAsInt() == MaxType.TIME) {
    		value = OslcUtils.timeToString(dt, userInfo.getLocale());
    	}
    	return value;
    }

    /**
     * Only DATE, DATETIME and TIME are handled as dates.
     */
    private boolean isColumnTypeDate(MboValueInfo mboValueInfo) {
    	if (mboValueInfo.getTypeAsInt() != MaxType.DATE && mboValueInfo.getTypeAsInt() != MaxType.DATETIME && mboValueInfo.getTypeAsInt() != MaxType.TIME) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    /**
     * Looked up on every call, so it uses whatever loggerName holds at that moment.
     */
    private MXLogger getLogger() {
    	return MXLoggerFactory.getLogger(loggerName);
    }
}
