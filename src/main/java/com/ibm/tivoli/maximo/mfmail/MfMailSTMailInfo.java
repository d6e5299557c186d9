package com.ibm.tivoli.maximo.mfmail;

/**
 * What a status update mail says: its device class (1 small, 2 medium, 3 very small), the object it
 * is for, and from its first line the chosen status number, the time (hhmm) and the memo.
 */
public class MfMailSTMailInfo {

    private int deviceClass;
    private String mboName = null;
    private int statusNumber = 0;
    private String actualDateString = null;
    private String memo = null;

    public MfMailSTMailInfo(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public MfMailSTMailInfo(int deviceClass, String mboName) {
        this.deviceClass = deviceClass;
        this.mboName = mboName;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public String getMboName() {
        return mboName;
    }

    public void setMboName(String mboName) {
        this.mboName = mboName;
    }

    public int getStatusNumber() {
        return statusNumber;
    }

    public void setStatusNumber(int statusNumber) {
        this.statusNumber = statusNumber;
    }

    public String getActualDateString() {
        return actualDateString;
    }

    public void setActualDateString(String actualDateString) {
        this.actualDateString = actualDateString;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
