/*
 * A fix attached to a Report; the collectors here call doRepair only in repair mode.
 */
package com.ibm.tivoli.maximo.integrity;

public interface Repair {
    public void doRepair() throws Exception;
}
