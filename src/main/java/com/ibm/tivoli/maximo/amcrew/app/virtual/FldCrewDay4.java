/*
 * Adds no behaviour; the constructor only passes the value to FldCrewWorkDate.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboValue;

public class FldCrewDay4 extends FldCrewWorkDate
{

    public FldCrewDay4(MboValue mbv)
    {
        super(mbv);
    }

   
}
