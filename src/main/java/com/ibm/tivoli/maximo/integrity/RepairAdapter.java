/*
 * Base for repairs built with a DatabaseInformation, which is kept in a protected field for
 * subclasses.
 */
package com.ibm.tivoli.maximo.integrity;

public abstract class RepairAdapter implements Repair {
    protected DatabaseInformation mdi;

    public RepairAdapter(DatabaseInformation mdi) {
        this.mdi = mdi;
    }
}
