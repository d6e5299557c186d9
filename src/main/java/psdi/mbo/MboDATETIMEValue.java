package psdi.mbo;

/**
 * Type code 4; each value subclass returns its own fixed code.
 */
public class MboDATETIMEValue extends MboValue {
    @Override
    public int getType() { return 4; }
}
