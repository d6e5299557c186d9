/*
 * MboValue subclass that only reports its type as MaxType.BIGINT.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboBIGINTValue extends MboValue {
  @Override
  public int getType() { return MaxType.BIGINT; }
}
