/*
 * checkPerConnection branches on the database version. The pre-Merlin path runs two independent
 * valuelist queries. Otherwise validateDomainTypes and validateDomainDef each report their own
 * problems and return the affected domain IDs. These are merged into knownBadDomains, which
 * domainSubRecordCheck skips, so a domain already reported for a bad type or definition is not
 * reported again for missing values. Both validations must therefore run before the sub-record
 * check.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * CheckDomains.java
 * ------------------
 * Purpose: The purpose of the CheckDomains class is to verify the domain definitions
 *          and that each domain has values. Before Merlin the valuelistdomain table
 *          must have data in its columns and valuelist must have entries for each
 *          domain; otherwise the domain types and definitions in maxdomain are
 *          validated and each domain must have records in its domain value table.
 */
public class CheckDomains extends CheckTenantData {

    public CheckDomains(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc)throws Exception{
        
        if(di.isPreMerlin()){
            preMerlinBadValueListDef(dc);
            //Check the rest of the valueListDomain table
            preMerlinNoValueListValues(dc);
        }else{
            HashSet<String> knownBadDomains = new HashSet<String>();
            
            // Domains whose domaintype is not a DOMTYPE synonym value are reported here and
            // excluded from the value check.
            Set<String> domainsBadType = validateDomainTypes(dc);
            knownBadDomains.addAll(domainsBadType);
           
            Set<String> domainsBadDef = validateDomainDef(dc);
            knownBadDomains.addAll(domainsBadDef);
            
            domainSubRecordCheck(dc, knownBadDomains);
        }
    }
    
    private void preMerlinNoValueListValues(Connection dc) throws Exception{
        // no false positives here since there is an not exists predicate on the sub-records
        String query = "select domainid from valuelistdomain where not exists (select 1 from valuelist where listname = domainid) ";
        // Each domainid without any valuelist row becomes one entry; all of them are reported
        // together in a single message.
        List<String> badDomains = SQLUtility.listAllStrings(dc, query);
        if(!badDomains.isEmpty()){
            ICMessage icm = new ICMessage(new MXSystemException("configdb", "NOVALUELISTVALUES"));
            icm.addToList(badDomains);
            reportProblem(new Report(icm, di));
        }
    }
    
    /**
     * Unlike the valuelist check, this reports one message per incomplete row, carrying its
     * domainid, maxtype and length.
     */
    private void preMerlinBadValueListDef(Connection dc) throws Exception{
        AttributeStorageDefinition asd = new AttributeStorageDefinition("domainid", "maxtype");
        asd.addDefinition("length", AttributeClass.Integer);
        String query = "select domainid, maxtype, length from valuelistdomain where maxtype is null or length is null";
        List<AttributeStorage> badList = SQLUtility.selectAll(dc, query, asd);

        for(AttributeStorage as: badList){
            // length may be null here, since such rows are selected
            Object[] params = {as.getString("domainid"), as.getString("maxtype"), String.valueOf(as.getInt("length"))};
            ICMessage icm = new ICMessage(new MXSystemException("configdb", "NODOMAINVALUES", params));
            reportProblem(new Report(icm, di));
        }
    }
    
    private void domainSubRecordCheck(Connection dc, HashSet<String> knownBadDomains) throws Exception{
        //Map is domain type to Prepared statements
        HashMap<String, PreparedStatement> psMap = new HashMap<String, PreparedStatement>();
        // The join maps each domain's domaintype to its DOMTYPE maxvalue, which names the value
        // table; domains whose domaintype has no synonym drop out of the join and are not checked
        // here.
        AttributeStorageDefinition asd = new AttributeStorageDefinition("domainid","domaintype");
        String query = "select maxdomain.domainid as domainid, maxvalue as domaintype from maxdomain, synonymdomain where " +
            "domaintype = value and synonymdomain.domainid = 'DOMTYPE'  order by 1";
        List<AttributeStorage> domains = SQLUtility.selectAll(dc, query, asd);
        try{
            for(AttributeStorage as: domains){
                String domainID = as.getString("domainid");
                // Skipping known bad domains avoids a second report, and avoids querying a value
                // table chosen from a type already found to be wrong.
                if(knownBadDomains.contains(domainID)){
                    continue;
                }
                String domainType = as.getString("domaintype");
                
                // Statements are cached per domain type, so each value table is prepared once and
                // reused for every domain of that type.
                PreparedStatement ps = psMap.get(domainType);
                if(ps == null){
                    // For example, a domain type whose maxvalue is ALN yields "Select 1 From
                    // alndomain where domainid = ?".
                    String sql = "Select 1 From <domainType>domain where domainid = ? ".replaceFirst("<domainType>", domainType.toLowerCase());
                    ps = dc.prepareStatement(sql);
                    psMap.put(domainType, ps);
                }
                
                ps.setString(1, domainID);
                ResultSet rs = ps.executeQuery();
                // No row in the value table means the domain has no values; the message carries
                // the domain id and its resolved type.
                if(!rs.next()){
                    Object[] params = {domainID, domainType};
                    ICMessage icm = new ICMessage(new MXSystemException("configdb", "NODOMAINVALUES", params));
                    reportProblem(new Report(icm, di));
                }
            }
        }finally{
            // Closing in finally releases every cached statement even when a query or a report
            // throws.
            for(PreparedStatement ps: psMap.values()){
                ps.close();
            }
        }
    }
    
    /**
     * 
     * @param dc
     * @return A list of domains with invalid domain definitions
     * @throws Exception
     */
    private Set<String> validateDomainDef(Connection dc) throws Exception{
        HashSet<String> ret = new HashSet<String>();
        // ALN and SYNONYM domain types must use maxtype ALN, UPPER or LOWER, and NUMERIC types
        // must use INTEGER, SMALLINT or DECIMAL; other domain types are not checked. For example,
        // an ALN domain with maxtype INTEGER is selected and reported as BADDOMAINDEF.
        String sql = 
            "select domainid, domaintype, maxtype, length from maxdomain " +
                "where (domaintype in " +
                    "(select value from synonymdomain where domainid = 'DOMTYPE' and maxvalue in ('ALN', 'SYNONYM')) " +
                    "and maxtype not in ('ALN', 'UPPER', 'LOWER')) " +
                "or (domaintype in " +
                    "(select value from synonymdomain where domainid = 'DOMTYPE' and maxvalue in ('NUMERIC')) " +
                    "and maxtype not in ('INTEGER', 'SMALLINT', 'DECIMAL')) ";
        AttributeStorageDefinition asd = new AttributeStorageDefinition( "domainid", "domaintype", "maxtype");
        asd.addDefinition( "length", AttributeClass.Integer );
        List<AttributeStorage> badDomainDef = SQLUtility.selectAll(dc, sql, asd);
        for(AttributeStorage as: badDomainDef){
            Object[] params = {as.getString("domainid"), as.getString("domaintype"), as.getString("maxtype"), as.getInt("length")};
            ICMessage icm = new ICMessage(new MXSystemException("configdb", "BADDOMAINDEF", params));
            reportProblem(new Report(icm, di));
            // The returned IDs feed knownBadDomains in checkPerConnection.
            ret.add(as.getString("domainid"));
        }
        return ret;
    }
    /**
     * This method verifies that the domaintypes are indeed contained in the synonymdomain table
     * 
     * @param dc
     * @return a list of domains with invalid domain type
     * @throws Exception
     */
    private Set<String> validateDomainTypes(Connection dc) throws Exception{
        HashSet<String> ret = new HashSet<String>();
        // Any domaintype not listed as a DOMTYPE value in synonymdomain is selected, whatever its
        // maxtype.
        String sql = "select domainid, domaintype from maxdomain where domaintype not in (select value from synonymdomain " +
            "where domainid = 'DOMTYPE') ";
        AttributeStorageDefinition asd = new AttributeStorageDefinition("domainid","domaintype");
        List<AttributeStorage> invalidDomainType = SQLUtility.selectAll(dc, sql, asd);
        for(AttributeStorage as: invalidDomainType){
            Object[] params = {as.getString("domainid"), as.getString("domaintype")};
            ICMessage icm = new ICMessage(new MXSystemException("configdb", "UNKNOWNDOMAINTYPE", params));
            reportProblem(new Report(icm, di));
            ret.add(as.getString("domainid"));
        }
        return ret;
    }

    @Override
    public MXException getTitle() {
        return new MXSystemException("configdb", "verifydomain");
    }

    @Override
    public boolean conditionsCheck() throws SQLException {
        return true;
    }

    @Override
    public boolean prerequisitesCheck() {
        return true;
    }
}
