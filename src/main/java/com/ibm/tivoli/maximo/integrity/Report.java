/*
 * Pairs the ICMessage describing one finding with the DatabaseInformation and an optional Repair.
 * Collectors call logReport, read the level from the message to count the finding, and fetch the
 * repair to run it.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.integrity.check.TenantSpecificRepair;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Report implements ICConstants {
    private ICMessage message;
    protected DatabaseInformation di;
    private Repair repair;

    public Report(ICMessage message, DatabaseInformation di) {
        // With no repair given, getRepair returns null until setRepair supplies one.
        this(message, di, null);
    }

    public Report(ICMessage message, DatabaseInformation di, Repair repair) {
        super();
        this.message = message;
        this.di = di;
        this.repair = repair;
    }

    /**
     * Sends the message to the IC.report logger at ERROR, WARN or INFO. FATAL goes out as error,
     * and anything below WARN goes out as info. ValidateLogger picks these events up by logger
     * name.
     */
    public void logReport() {
        Logger log = Logger.getLogger("IC.report");
        
        Level level = message.getLevel();
        if (level.isGreaterOrEqual(Level.ERROR)) {
            log.error(message); 
        } else if (level.isGreaterOrEqual(Level.WARN)) {
            log.warn(message);
        } else
            log.info(message);
    }
    
    public ICMessage getMessage() {
        return message;
    }

    public Repair getRepair() {
        return repair;
    }
    
    public Level getLevel() {
    	return getMessage().getLevel();
    }
    
    /**
     * Lets a repair be attached or replaced after construction, but only with a
     * TenantSpecificRepair.
     */
    public void setRepair(TenantSpecificRepair tsr) {
        repair = tsr;
    }
}
