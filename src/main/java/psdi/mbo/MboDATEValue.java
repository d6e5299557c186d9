package psdi.mbo;

/**
 * Type code 3; each value subclass returns its own fixed code.
 */
public class MboDATEValue extends MboValue {
  @Override
  public int getType() { return 3; }
}
