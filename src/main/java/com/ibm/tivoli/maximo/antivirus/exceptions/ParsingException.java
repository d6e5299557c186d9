package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * @description Exception thrown when Virus Scanner response is not in a known format
 * 
 *              
 */
public class ParsingException extends AVScannerException
{
  /**
   * Raised when the scanner reply cannot be parsed; may carry a cause.
   */
  public ParsingException(String s)
  {
     super(s);
  }
  public ParsingException(String s, Throwable t)
  {
     super(s,t);
  }
}
