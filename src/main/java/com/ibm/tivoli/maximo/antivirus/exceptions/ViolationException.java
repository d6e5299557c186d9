package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * 
 * @description Exception thrown when a policy violation is detected
 *
 *             
 */
public class ViolationException extends AVScannerException
{
  /**
   * Raised for a policy violation; the two-argument form keeps a cause.
   */
  public ViolationException(String s)
  {
     super(s);
  }
  public ViolationException(String s, Throwable t)
  {
     super(s,t);
  }
}
