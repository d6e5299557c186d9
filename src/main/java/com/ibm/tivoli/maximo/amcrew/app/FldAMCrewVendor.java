/*
 * Validates the vendor against any company, since the relationship is 1=1. The lookup is limited
 * to the record's org and maps vendor to company.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 *
 *This class limits the records in the lookup
 *
 */
public class FldAMCrewVendor extends MAXTableDomain {
public FldAMCrewVendor(MboValue mbv)
  {
      super(mbv);
      setRelationship("companies", "1=1");
      // Zombie records get no org filter, so their lookup is not limited by orgid.
      if(!mbv.getMbo().isZombie())
      {
        setListCriteria("orgid = :orgid");
      }
  	  String[] fixedFrom  = { "vendor" };
  	  String[] mappedTo = { "company" };
      setLookupKeyMapInOrder( fixedFrom, mappedTo );    
  }
}
