/*
 * MboValue subclass that only reports its type as MaxType.CRYPTOX.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboCRYPTOXValue extends MboValue {
  @Override
  public int getType() { return MaxType.CRYPTOX; }
}
