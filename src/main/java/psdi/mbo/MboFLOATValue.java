/*
 * Stores float text, validating it against the client locale's number format only when bit 0x10 of
 * the current field access is set; otherwise the text goes to MboValue unchecked, and null clears
 * the value.
 */
package psdi.mbo;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MaxType;

public class MboFLOATValue extends MboValue
{
	public int getType()
	{
		return MaxType.FLOAT;
	}

	synchronized void _setValue(String val) throws MXException
	{
		if (val != null)
		{
            boolean userUIMod = ((getCurrentFieldAccess() & 0x10L) == 16L);
            if (userUIMod){
                boolean validFmt = true;
                // An exception from the validator is reported with the same invalidnumberintdec
                // error as a false result.
                try {
                   validFmt = MXFormat.validateFloatAgainstLocaleFormat(val, getMbo().getClientLocale());
                } catch (Exception e) {
                    Object[] params = new String[] { val };
                    throw new MXApplicationException("system", "invalidnumberintdec", params);
                }
                if (!validFmt) {
                    Object[] params = new String[] { val };
                    throw new MXApplicationException("system", "invalidnumberintdec", params);
                }
            }
			super._setValue(val);
		}
		else
			super._setValueNull();
	}

}
