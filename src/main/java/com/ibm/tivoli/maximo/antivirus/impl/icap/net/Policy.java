/*
 * Lists the five scan policy choices, with DEFAULT declared last.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

public enum Policy {
	SCAN,
	SCANREPAIR,
	SCANDELETE,
	SCANREPAIRDELETE,
	DEFAULT;
}
