/*
 * MboValue subclass that only reports its type as MaxType.ALN.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboALNValue extends MboValue {
  @Override
  public int getType() { return MaxType.ALN; }
}
