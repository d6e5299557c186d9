/*
 * MboValue subclass that only reports its type as MaxType.CRYPTO.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboCRYPTOValue extends MboValue {
  @Override
  public int getType() { return MaxType.CRYPTO; }
}
