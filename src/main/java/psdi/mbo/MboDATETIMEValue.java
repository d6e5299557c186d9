/*
 * MboValue subclass that only reports its type as MaxType.DATETIME.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboDATETIMEValue extends MboValue {
    @Override
    public int getType() { return MaxType.DATETIME; }
}
