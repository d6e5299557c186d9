/*
 * MboValue subclass that only reports its type as MaxType.CLOB.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboCLOBValue extends MboValue {
  @Override
  public int getType() { return MaxType.CLOB; }
}
