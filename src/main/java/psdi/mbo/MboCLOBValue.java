package psdi.mbo;

/**
 * Type code 17; each value subclass returns its own fixed code.
 */
public class MboCLOBValue extends MboValue {
  @Override
  public int getType() { return 17; }
}
