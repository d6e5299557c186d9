/*
 * Field class for the object structure of an OSLC resource. Setting it on a new record rebuilds
 * the OSLCRESOURCEDETAIL children, one per detail entry from ObjectStructureCache. It also sets
 * etagupdatecol to CHANGEDATE when the primary object has that attribute. validate requires an
 * existing MAXINTOBJECT marked for OSLC use and not already registered as a resource. getList
 * offers only structures that no oslcresource row uses yet.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the object structure of an OSLC resource.
 *
 */
@SuppressWarnings("serial")
public class FldIntegrationObject extends MAXTableDomain {

    public FldIntegrationObject(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("MAXINTOBJECT", "intobjectname=:intobjectname");
    }    

    public void action() throws MXException, RemoteException
    {
        String primaryObject = null;
        MboRemote mbo = getMboValue().getMbo();
      
        // The detail set is fetched first so that both the clear branch and the replace branch can
        // empty it.
        MboSetRemote detailSet = mbo.getMboSet("OSLCRESOURCEDETAIL");
        
        // Once the resource is saved, its structure is fixed: any change raises the oslc
        // changeaftersave error.
        if(!mbo.toBeAdded()){
            throw new MXApplicationException("oslc", "changeaftersave");  
        
        }else if(getMboValue().isNull()){
            // Clearing the structure drops the etag column and removes every generated detail row.
            mbo.setValueNull("etagupdatecol");
            detailSet.deleteAndRemoveAll();
            return;
        }else {
            
            // Replacing an earlier structure removes its details first, so rows from two
            // structures never mix. A first entry adds to the set as it is.
            if( !getMboValue().getPreviousValue().isNull() ){
                mbo.setValueNull("etagupdatecol");
                detailSet.deleteAndRemoveAll();
            }
            
            // Each detail row carries the structure name and its hierarchy path, in the order of
            // the cached detail list.
            List<MosDetailInfo> infoList = ObjectStructureCache.getInstance().getMosInfo( getMboValue().getString() ).getMosDetailList();
            
            for(int i = 0; i < infoList.size(); i++){
                MboRemote detail = detailSet.addAtEnd();
                MosDetailInfo info = infoList.get(i);
                detail.setValue("intobjectname", mbo.getString("intobjectname"));
                detail.setValue("hierarchypath", info.getObjectPath());
                
                // For the primary table, the OSLC property fields are locked and its object name
                // is kept for the etag check. Child rows get the lower-cased object name as their
                // default property name, for example WORKLOG becomes worklog.
                if(info.isPrimaryTable()){
                	primaryObject = info.getObjectName();
                    detail.setFieldFlag("oslcpropname", READONLY,true);
                    detail.setFieldFlag("oslcpropns", READONLY,true);
                    detail.setFieldFlag("cardinality", READONLY,true);
                    detail.setFieldFlag("linkedosname", READONLY,true);
                    detail.setFieldFlag("oslcpropvaluename", READONLY,true);
                    detail.setFieldFlag("oslcpropvalns", READONLY,true);
                }else{
                    detail.setValue("oslcpropname", info.getObjectName().toLowerCase());
                } 
            }
            
            // The data dictionary is asked whether the primary object has a CHANGEDATE attribute.
            // primaryObject holds the last primary-table entry seen in the loop.
            MboValueInfo mvi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject).getMboValueInfo("CHANGEDATE");
            
            if(mvi != null){
           	 mbo.setValue("etagupdatecol", "CHANGEDATE");
            }
        }
    }
    
    public void validate() throws MXException, RemoteException
    {
        if(getMboValue().isNull()){
            super.validate();
            return;
        }
        
        MboRemote mbo = getMboValue().getMbo();            
        // The relationship matches on intobjectname, so a null first row means no such structure
        // exists.
        MboRemote intObject = mbo.getMboSet("MAXINTOBJECT").moveFirst();

        if( intObject == null ) {
            String params[] = { getMboValue().getString() };
            throw new MXApplicationException("iface", "nomos", params);
        }
        
        // usewith is converted to its internal INTUSEWITH value, so a translated display value
        // still matches OSLC, ignoring case.
        String useWith = getTranslator().toInternalString("INTUSEWITH", intObject.getString("usewith"));
        
        if( !useWith.equalsIgnoreCase("OSLC")) {
            String params[] = { intObject.getString("usewith") }; 
            throw new MXApplicationException("iface", "mosusewith", params);
        } 
        
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(getMboValue().getString());
        
        // An existing resource entry for this structure is a duplicate key unless its
        // isOSAsResource flag is set.
        if( resourceInfo != null && !resourceInfo.isOSAsResource() ){
           String params[] = { getMboValue().getString() };
           throw new MXApplicationException("system", "duplicatekey", params);
        }
        
        super.validate();
    }  
    
    public MboSetRemote getList() throws MXException, RemoteException{
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("MAXINTOBJECT", getMboValue().getMbo().getUserInfo() );
        // The list shows structures whose usewith maps to the internal value OSLC and that are not
        // yet used by any oslcresource row.
        set.setWhere("usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue = 'OSLC') and intobjectname not in (select intobjectname from oslcresource)");
        return set;
    }
    
}
