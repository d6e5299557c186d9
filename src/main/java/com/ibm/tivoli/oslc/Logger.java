package com.ibm.tivoli.oslc;

/**
 * Receives the log output of the OSLC helpers of this package (RDFPathEvaluator), so that their
 * caller decides where it goes.
 */
public interface Logger
{
  void log(String logText);

  void log(Throwable t);
}
