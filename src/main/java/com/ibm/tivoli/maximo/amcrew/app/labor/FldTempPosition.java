package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The AMCrewWoLab field mbo for a position
 * attribute.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD> 
 * Provides specific processing for the position field (lookup,
 * validation, etc.)
 * </DD>
 * </DL>
 */
public class FldTempPosition extends MAXTableDomain {

   /**
    * Constructor.  Constructs this Mbo
    * Value object with the specified
    * domain.
    * @param mbv
    */
    public FldTempPosition(MboValue mbv) {
        super(mbv); 
        // Validation matches the position only, not the crew.
        setRelationship("AMCREWLABPOS", "position=:position");
        String[] target = new String[] {"POSITION"};
        String[] source = new String[] {"POSITION"};
        setLookupKeyMapInOrder(target, source);
    }

   
    public MboSetRemote getList()  throws MXException,RemoteException {               
       // The list holds only positions of the owner's crew, so this row must have an owner with
       // AMCREW.
       String crew = getMboValue().getMbo().getOwner().getString("AMCREW"); 
       SqlFormat sqlf = new SqlFormat("amcrew=:1");
       sqlf.setObject(1, "AMCREWLABPOS", "AMCREW", crew);
       return getMboSet(sqlf.format());
    }
}
