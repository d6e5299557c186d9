/*
 * Runs each argument through bidi processing for langCode when bidi is enabled, changing the
 * passed array in place.
 */
package psdi.appng.util;

import psdi.util.BidiUtils;

public class BidiHelper
{

    public static String[] bidiHandler(String langCode, String... params)
    {
		if (BidiUtils.isBidiEnabled()) {
			for (int i = 0; i < params.length; i++) {
				params[i] = BidiUtils.buildAndPush(params[i], langCode);
			}
		}
		return params;
	   }

}
