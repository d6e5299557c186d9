/*
 * Removes qualifications tied to the old position whenever a crew labor position's position value
 * changes. The previous value, not the new one, is passed to deleteAssociatedQuals. Nothing is
 * deleted when there was no previous position.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MaxType;

public class FldAMCrewLbrPosPosition
        extends MboValueAdapter
{

    public FldAMCrewLbrPosPosition(MboValue mbv)
    {

        super(mbv);
    }

    public void action()
            throws MXException, RemoteException
    {

        MboValue posVal = getMboValue();
        AMCrewLabPosRemote labrPos = (AMCrewLabPosRemote)posVal.getMbo();
        MaxType prevPos = posVal.getPreviousValue();
        if (!prevPos.isNull())
            labrPos.deleteAssociatedQuals(prevPos.asString());
    }
}
