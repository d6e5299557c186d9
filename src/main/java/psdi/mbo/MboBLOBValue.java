/*
 * MboValue subclass that only reports its type as MaxType.BLOB.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboBLOBValue extends MboValue {
  @Override
  public int getType() { return MaxType.BLOB; }
}
