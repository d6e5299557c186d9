package com.ibm.tivoli.maximo.mfmail;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;

/**
 * An error of the status update by mail (message group mfmail), with the tracking entry
 * (MFMAILTRACK) of the record it concerns when there is one.
 */
public class MfMailMXApplicationMailException extends MXApplicationException {

    private static final String GROUP = "mfmail";

    private MboRemote trackEntry = null;

    public MfMailMXApplicationMailException(String key) {
        super(GROUP, key);
    }

    public MfMailMXApplicationMailException(String key, String[] params) {
        super(GROUP, key, params);
    }

    public MfMailMXApplicationMailException(String key, MboRemote trackEntry) {
        super(GROUP, key);
        this.trackEntry = trackEntry;
    }

    public MfMailMXApplicationMailException(String key, String[] params, MboRemote trackEntry) {
        super(GROUP, key, params);
        this.trackEntry = trackEntry;
    }

    public MfMailMXApplicationMailException(String key, Throwable detail, MboRemote trackEntry) {
        super(GROUP, key, detail);
        this.trackEntry = trackEntry;
    }

    public MfMailMXApplicationMailException(String key, String[] params, Throwable detail, MboRemote trackEntry) {
        super(GROUP, key, params, detail);
        this.trackEntry = trackEntry;
    }

    /** The tracking entry the error is recorded on, or null. */
    public MboRemote getTrackEntry() {
        return trackEntry;
    }
}
