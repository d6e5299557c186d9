package com.ibm.tivoli.maximo.antivirus.interfaces;

import java.io.InputStream;

import com.ibm.tivoli.maximo.antivirus.exceptions.AVScannerException;

/**
 * A virus scanner: scans content and tells what it found in it.
 */
public interface AVScanner
{
	/**
	 * Scans the data to its end. A scan that can not be done (no server, no answer, an answer that
	 * can not be read) throws.
	 */
	public AVScannerResult scan(InputStream data) throws AVScannerException;
}
