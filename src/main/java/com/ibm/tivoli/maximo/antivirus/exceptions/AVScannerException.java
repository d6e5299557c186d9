package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * @description Main Exception class for Virus scanner
 * All exceptions thrown from scanner are subclass of this exception 
 *
 * 
 */
public class AVScannerException extends Exception
{
  /**
   * Wraps a message; the two-argument form also keeps the underlying cause.
   */
  public AVScannerException(String s)
  {
     super(s);
  }
  public AVScannerException(String s, Throwable t)
  {
     super(s,t);
  }

}
