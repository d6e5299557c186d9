package com.ibm.tivoli.maximo.antivirus.interfaces;

import java.util.List;

/**
 * What a scan found in the content scanned.
 */
public interface AVScannerResult
{
	/**
	 * The viruses and violations found; empty when the content is clean.
	 */
	public List<Infection> getInfections();
}
