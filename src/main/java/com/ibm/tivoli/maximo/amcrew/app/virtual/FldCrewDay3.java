/*
 * Adds no behaviour; the constructor only passes the value to FldCrewWorkDate.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboValue;

public class FldCrewDay3 extends FldCrewWorkDate
{

    public FldCrewDay3(MboValue mbv)
    {
        super(mbv);
    }
}
