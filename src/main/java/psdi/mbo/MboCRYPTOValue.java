package psdi.mbo;

/**
 * Type code 15; each value subclass returns its own fixed code.
 */
public class MboCRYPTOValue extends MboValue {
  @Override
  public int getType() { return 15; }
}
