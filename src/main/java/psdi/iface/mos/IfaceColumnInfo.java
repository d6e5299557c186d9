package psdi.iface.mos;

import psdi.mbo.MboValueInfo;

/**
 * One column of an object structure object: the Mbo attribute with its data dictionary
 * information, and whether integration may only read it (a RESTRICTED row of MAXINTOBJCOLS).
 */
public class IfaceColumnInfo {
    private String name;
    private MboValueInfo mboValueInfo;
    private boolean restricted;

    IfaceColumnInfo(String name, MboValueInfo mboValueInfo, boolean restricted) {
        this.name = name;
        this.mboValueInfo = mboValueInfo;
        this.restricted = restricted;
    }

    /** The attribute name, upper case. */
    public String getName() {
        return name;
    }

    public MboValueInfo getMboValueInfo() {
        return mboValueInfo;
    }

    /** True when inbound processing must not set this column. */
    public boolean isRestricted() {
        return restricted;
    }
}
