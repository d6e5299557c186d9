package psdi.mbo;

/**
 * Each MboValue subclass here returns its own fixed code from getType.
 */
public class MboALNValue extends MboValue {
  @Override
  public int getType() { return 0; }
}
