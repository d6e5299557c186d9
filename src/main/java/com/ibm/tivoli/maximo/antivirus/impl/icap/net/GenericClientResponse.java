/*
 * Holds the outcome of one ICAP exchange: a status code, the raw response headers and, when the
 * reply encapsulated a body, an open stream over that body.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

/**
 * <p>Title: Generic client response</p>
 * <p>Description: Defines a response set which allows for multiple status types.</p>
 *
 * 
 *
 */
public class GenericClientResponse
{
  public enum STATUS_CODES
  {
    OPEN_FAIL,
    WRITE_FAIL,
    READ_FAIL,
    NULL_RESPONSE,
    INCOMPLETE_RESPONSE,
    SUCCEED
  }

  /**
   * GenericPersistentClient builds every status except SUCCEED with null headers and body.
   */
  private STATUS_CODES statusCode;
  private String headers;
  /**
   * Null when the reply carried no res-body offset.
   */
  private SocketInputStream body;

  public GenericClientResponse(STATUS_CODES code, String headers, SocketInputStream body)
  {
    this.statusCode = code;
    this.headers = headers;
    this.body = body;
  }

  public String getHeaders()
  {
    return headers;
  }

  public SocketInputStream getBody()
  {
    return body;
  }

  public STATUS_CODES getStatusCode()
  {
    return statusCode;
  }
}
