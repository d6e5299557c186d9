package psdi.mbo;

import psdi.util.MaxType;

/**
 * The <CODE>psdi.mbo.MboLOWERValue</CODE> is an alphanumeric MBO value
 * implementation that reports the lower case value type.
 *
 */
public class MboLOWERValue extends MboALNValue{
  
    /**
     * Only the reported type differs; everything else comes from MboALNValue.
     */
    public int getType()
    {
        return MaxType.LOWER;
    }
    
}
