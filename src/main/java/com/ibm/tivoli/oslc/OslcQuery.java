package com.ibm.tivoli.oslc;

import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.orderBy.OslcOrderByParser;
import com.ibm.oslc.query.parser.searchTerms.OslcSearchTermsParser;
import com.ibm.oslc.query.parser.select.OslcSelectParser;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcProperty;
import com.ibm.oslc.query.parser.symbols.impl.OslcSortTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcTerm;
import com.ibm.oslc.query.parser.where.OslcWhereParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A generic wrapper for the OSLC supported Query Parameters.
 * 
 * It parses all the supported query params and populates a one common 
 * oslcPrefix, oslcSelect and oslcWhere.
 * 
 */
public class OslcQuery {

	/**
	 * Raw parameter map. Each parameter may carry several values, but only the first is parsed.
	 */
	private Map<String, String[]> queryParams=null;  
	
	private Map<String, String> prefixMap = null;
	private List<IOslcTerm> whereClause = null;
	private List<IOslcTerm> searchTerm = null;
	private List<IOslcProperty> selectProperties = null;
	private List<IOslcProperty> resourceProperties = null;
	private List<IOslcSortTerm> orderBy = null;
	private boolean paging = false;
	private int pageSize = 0;
	private int pageNum = 1;
	
	/**
	 * Creates a OslcQuery object from query params from an Http URI.
	 * 
	 * @param queryParams
	 * @throws ParseException
	 * @throws com.ibm.oslc.query.parser.where.ParseException
	 * @throws com.ibm.oslc.query.parser.searchTerms.ParseException
	 * @throws com.ibm.oslc.query.parser.orderBy.ParseException
	 * @throws InvalidPageSizeException
	 * @throws InvalidPageReferenceException
	 */
	public OslcQuery(Map<String, String[]> queryParams) 
		throws ParseException, com.ibm.oslc.query.parser.where.ParseException, 
		       com.ibm.oslc.query.parser.searchTerms.ParseException, 
		       com.ibm.oslc.query.parser.orderBy.ParseException, 
		       InvalidPageSizeException, InvalidPageReferenceException
	{
		this.queryParams = queryParams;
		// A null or empty map leaves every default: lists null, paging off, pageSize 0, pageNum 1.
		if (queryParams != null && queryParams.size() > 0) {
			
			String[] prefixArray = queryParams.get("oslc.prefix");
			if (prefixArray != null)
			{	
				// Must be created before parsing, since parseOslcPrefix writes straight into this
				// field.
				prefixMap = new HashMap<String, String>();
				OslcQuery.this.parseOslcPrefix(prefixArray[0]);
			}	
					
			String[] selectArray = queryParams.get("oslc.select");
			if (selectArray != null && selectArray.length > 0)
			{
				// Each list must exist before its parser runs, because OslcQueryManager callbacks
				// append to it. A null list would throw on the first term.
				selectProperties = new ArrayList<IOslcProperty>();
				OslcQuery.this.parseOslcSelect(selectArray[0], selectProperties);
			}
            
            String[] propertiesArray = queryParams.get("oslc.properties");
			if (propertiesArray != null && propertiesArray.length > 0)
			{
				resourceProperties = new ArrayList<IOslcProperty>();
				// Same select grammar as oslc.select, but the results go into a separate list
				// passed to the manager.
				OslcQuery.this.parseOslcSelect(propertiesArray[0], resourceProperties);
			}
            
			String[] whereArray = queryParams.get("oslc.where");
			if (whereArray != null && whereArray.length > 0)
			{
				// The where, orderBy and searchTerms callbacks write to these outer fields, not to
				// a list held by the manager.
				whereClause = new ArrayList<IOslcTerm>();
				OslcQuery.this.parseOslcWhere(whereArray[0]);
			}
			
			String[] orderByArray = queryParams.get("oslc.orderBy");
			if (orderByArray != null && orderByArray.length > 0)
			{
				orderBy = new ArrayList<IOslcSortTerm>();
				OslcQuery.this.parseOslcOrderBy(orderByArray[0]);
			}
			
			String[] searchTermsArray = queryParams.get("oslc.searchTerms");
			if (searchTermsArray != null && searchTermsArray.length > 0)
			{
				searchTerm = new ArrayList<IOslcTerm>();
				OslcQuery.this.parseOslcSearchTerms(searchTermsArray[0]);
			}
						
			String[] pagingArray = queryParams.get("oslc.paging");
			String[] pageSizeArray = queryParams.get("oslc.pageSize");
            // This parameter has no oslc. prefix. Pages are numbered from 1, and 1 is the default.
            String[] pagenoArray = queryParams.get("pageno");
			if (pagingArray != null)
				paging = Boolean.parseBoolean(pagingArray[0]);
			if (pageSizeArray != null) {
				// A non-numeric value throws NumberFormatException, which is unchecked and not
				// among the declared exceptions.
				pageSize = Integer.parseInt(pageSizeArray[0]);
                // Page size must be positive. For example, oslc.pageSize=0 is rejected.
                if (pageSize <= 0) {
                    throw new InvalidPageSizeException(pageSize);
                }
				// A page size alone turns paging on, but an explicit oslc.paging=false still wins.
				if (pagingArray == null || pagingArray.length == 0)
					paging = true;
			}
            if (pagenoArray != null) {
                pageNum = Integer.parseInt(pagenoArray[0]);
                if (pageNum <= 0) {
                    throw new InvalidPageReferenceException(pageNum);
                }
            }
		}
	}
	
	/**
	 * Get the specified query parameter from the original query parameters
	 * obtained from the URI.
	 * 
	 * @param paramName
	 * @return
	 */
	public String[] getQueryParam(String paramName) {
		// Returns the raw value array, or null when there were no parameters or this one is
		// absent.
		return queryParams != null ? queryParams.get(paramName) : null;
	}
	
	/**
	 * Parser to parse OSLC select syntax.
	 * 
	 * @param oslcSelectStr
	 * @throws ParseException
	 */
	private void parseOslcSelect(String oslcSelectStr, List<IOslcProperty> properties) 
	throws ParseException
	{
		OslcQueryManager queryManager = new OslcQueryManager(properties);
		OslcSelectParser selectParser = new OslcSelectParser(new StringReader(oslcSelectStr));
		selectParser.setQueryManager(queryManager);
		selectParser.select();
	}

	/**
	 * Parser to parse OSLC prefix syntax.
	 * 
	 * @param oslcPrefixStr
	 */
	private void parseOslcPrefix(String oslcPrefixStr)
	{
		String npPrefixPair;
		
		StringTokenizer strtk2 = new StringTokenizer(oslcPrefixStr, ",");
		while (strtk2.hasMoreTokens()) {
			npPrefixPair = strtk2.nextToken();
			StringTokenizer strtk3 = new StringTokenizer(npPrefixPair, "=");
			String prefix = strtk3.nextToken();
			// A pair without '=' makes nextToken throw NoSuchElementException.
			String escNs = strtk3.nextToken();
			// Drops the first and last characters, assumed to be angle brackets. They are not
			// checked.
			String ns = escNs.substring(1, escNs.length()-1);
			prefixMap.put(prefix, ns);
		}
	}
	
	/**
	 * Parser to parse oslc where syntax.
	 * 
	 * @param oslcWhere
	 * @throws com.ibm.oslc.query.parser.where.ParseException
	 */
	private void parseOslcWhere(String oslcWhere) 
	throws com.ibm.oslc.query.parser.where.ParseException 
	{
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcWhereParser whereParser = new OslcWhereParser(new StringReader(oslcWhere));
		whereParser.setQueryManager(queryManager);
		whereParser.where();
	}

	/**
	 * Parser to parse oslc search terms syntax.
	 * 
	 * @param oslcSearchTerms
	 * @throws com.ibm.oslc.query.parser.searchTerms.ParseException
	 */
	private void parseOslcSearchTerms(String oslcSearchTerms) 
	throws com.ibm.oslc.query.parser.searchTerms.ParseException 
	{
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcSearchTermsParser searchTermsParser = new OslcSearchTermsParser(new StringReader(oslcSearchTerms));
		searchTermsParser.setQueryManager(queryManager);
		searchTermsParser.searchTerms();
	}
	
	/**
	 * Parser to parse oslc order by syntax.
	 * 
	 * @param oslcOrderBy
	 * @throws com.ibm.oslc.query.parser.orderBy.ParseException
	 */
	private void parseOslcOrderBy(String oslcOrderBy) 
	throws com.ibm.oslc.query.parser.orderBy.ParseException 
	{
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcOrderByParser orderByParser = new OslcOrderByParser(new StringReader(oslcOrderBy));
		orderByParser.setQueryManager(queryManager);
		orderByParser.orderBy();
	}
	
	/**
	 * Returns the list of where clauses. Each clause consists of {Identifier, Operator, Value}.
	 * 
	 * @return
	 */
	public List<IOslcTerm> getOslcWhere() {
		return whereClause;
	}
	
	/**
	 * Returns the list of Search terms. Each term consists of Strings.
	 * The String can be a name or a value enclosed in a double quotes.
	 * 
	 * @return
	 */
	public List<IOslcTerm> getOslcSearchTerm() {
		return searchTerm;
	}
	
    /**
	 * Returns the list of oslc properties used for describing the resources
	 * to return.
	 * 
	 * @return
	 */
	public List<IOslcProperty> getOslcProperties() {
        return resourceProperties;
	}
	
	/**
	 * Returns the list of oslc properties used for describing the resources
	 * to return.
	 * 
	 * @return
	 */
	public List<IOslcProperty> getOslcSelect() {
		return selectProperties;
	}
	
	/**
	 * Returns the oslc sort terms.
	 * 
	 * @return
	 */
	public List<IOslcSortTerm> getOslcOrderBy() {
		return orderBy;
	}
	
	/**
	 * Returns the prefix map, mapping prefixes to their namespaces. 
	 * 
	 * @return namespace prefix keyed map
	 */
	public Map<String, String> getOslcPrefixMap() {
		return prefixMap;
	}
	
	/**
	 * Returns the paging option.
	 * 
	 * @return
	 */
	public boolean isPagingEnabled()
	{
		return paging;
	}
	
	/**
	 * Returns the number for page size. If paging is on and page size is not set,
	 * system may define a default size value. 
	 * 
	 * @return
	 */
	public int getPageSize() {
		return pageSize;
	}

    /**
	 * Returns the page number. 
	 * 
	 * @return
	 */
	public int getPageNumber() {
		return pageNum;
	}
	
	/**
	 * QueryManager, a callback for processing the parse events.
	 * This is intended for internal use only.
	 * It populates the parsed OSLC query terms into the parent 
	 * object fields.  
	 * 
	 */
	class OslcQueryManager implements IOslcQueryManager {
		List<IOslcProperty> propertyList = null;
		OslcQueryManager()
		{}
		OslcQueryManager(List<IOslcProperty> propertyList)
		{
			this.propertyList = propertyList;
		}
	
		public void whereTerm(String identifier, String operator, String value) 
		throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setComparisonOperator(operator);
			oslcTerm.setValue(value);
			whereClause.add(oslcTerm);
		}
			
		public void whereTerm(String identifier, String[] values) 
		throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setInValues(values);			
			whereClause.add(oslcTerm);		
		}
	
		public void whereScopedTerm(String identifier, List<IOslcTerm> terms) 
		throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setCompoundTerms(terms);			
			whereClause.add(oslcTerm);
		}

		public void selectProperty(String identifier) 
		throws OslcQueryException {
			IOslcProperty oslcProperty = new OslcProperty();
			oslcProperty.setIdentifierWildcard(identifier);
			propertyList.add(oslcProperty);
		}

		public void selectNestedProperty(String identifier, 
				                          List<IOslcProperty> properties) 
		throws OslcQueryException {
			IOslcProperty oslcProperty = new OslcProperty();
			oslcProperty.setIdentifierWildcard(identifier);
			// The nested list is attached as given, not copied.
			oslcProperty.setNestedProperties(properties);
			propertyList.add(oslcProperty);
		}

		public void searchTerm(String term) 
		throws OslcQueryException {
			// Strips one leading and one trailing double quote only. For example, "pump" becomes
			// pump, and inner quotes stay.
			term = term.replaceAll("^\"|\"$", "");
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setValue(term);
			searchTerm.add(oslcTerm);
			oslcTerm.toString();
		}
	
		public void orderBySortTerm(String sortOrder, String identifier) 
		throws OslcQueryException {
			IOslcSortTerm oslcSortTerm = new OslcSortTerm();
			oslcSortTerm.setSortOrder(sortOrder);
			oslcSortTerm.setIdentifier(identifier);
			orderBy.add(oslcSortTerm);
		}
	
		public void orderByScopedSortTerm(String identifier,
				                         List<IOslcSortTerm> sortTerms) 
		throws OslcQueryException {
			IOslcSortTerm oslcSortTerm = new OslcSortTerm();
			oslcSortTerm.setIdentifier(identifier);
			oslcSortTerm.setScopedSortTerms(sortTerms);
			orderBy.add(oslcSortTerm);
		}
	}

}
