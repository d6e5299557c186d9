package psdi.iface.mic;

import psdi.util.MXException;

/**
 * One object (one record) of an inbound or outbound object structure message, read and written
 * column by column. StructureData, the whole message, is one of these: its current object.
 */
public abstract class StructureObject
{
    /** The column of this object as text; null when it is absent or empty. */
    public abstract String getCurrentDataAsString(String col) throws MXException;

    public abstract void setCurrentData(String colname, String data);
}
