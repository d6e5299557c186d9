package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * 
 * @description Exception thrown when an error occurs during scanning
 * 
 *              
 */
public class ScanningException extends AVScannerException
{

  /**
   * Raised for I/O failures during a scan; may carry a cause.
   */
  public ScanningException(String s)
  {
     super(s);
  }
  public ScanningException(String s, Throwable t)
  {
     super(s,t);
  }

}
