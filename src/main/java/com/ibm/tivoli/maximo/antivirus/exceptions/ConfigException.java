package com.ibm.tivoli.maximo.antivirus.exceptions;

/**
 * @description Exception thrown when server is not available or configuration
 * is not correct
 * 
 */
public class ConfigException extends AVScannerException
{

  /**
   * Raised for a refused connection or bad settings; may carry a cause.
   */
  public ConfigException(String s)
  {
     super(s);
  }
  public ConfigException(String s, Throwable t)
  {
     super(s,t);
  }

}
