/*
 * MboValue subclass that only reports its type as MaxType.DATE.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboDATEValue extends MboValue {
  @Override
  public int getType() { return MaxType.DATE; }
}
