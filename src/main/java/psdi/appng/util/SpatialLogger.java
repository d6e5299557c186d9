/*
 * Hands out one shared MXLogger named maximo.pluss.gis, created when the class loads, for GIS code
 * to log through.
 */
package psdi.appng.util;

import java.io.Serializable;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SpatialLogger implements Serializable {

	private static final long serialVersionUID = 1L;
	private static MXLogger gisLogger = MXLoggerFactory
			.getLogger("maximo.pluss.gis");

	public static MXLogger getLogger() {
		return gisLogger;
	}
}
