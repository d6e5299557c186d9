package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * 
 * @description Exception thrown when some viruses are found with a
 *         violation report
 * 
 *    
 */
public class InfectionException extends AVScannerException
{
  /**
   * Raised when a scan finds viruses; the two-argument form keeps a cause.
   */
  public InfectionException(String s)
  {
     super(s);
  }
  public InfectionException(String s, Throwable t)
  {
     super(s,t);
  }
}
