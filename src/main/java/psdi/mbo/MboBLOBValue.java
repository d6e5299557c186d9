package psdi.mbo;

/**
 * Type code 18; each value subclass returns its own fixed code.
 */
public class MboBLOBValue extends MboValue {
  @Override
  public int getType() { return 18; }
}
