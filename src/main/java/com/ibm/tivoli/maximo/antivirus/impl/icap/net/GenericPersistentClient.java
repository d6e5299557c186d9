/*
 * Talks to an ICAP server over a new socket on each call. askServerPersistent opens the
 * connection, sends an OPTIONS request and drains its reply, then sends a RESPMOD header built by
 * Header, followed by the data in HTTP chunked encoding. It then reads the ICAP response headers
 * and maps write, read, empty and truncated outcomes to status codes. On success it skips to the
 * encapsulated body and wraps it in a chunk-decoding SocketInputStream. Host, port, timeouts,
 * chunk size and content flags come from setters and are read on every call.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.ChunkedInputStream;

/** 
 * <p>Title: GenericPersistentClient</p>
 * <p>Description: Sends data to an ICAP server as a chunked RESPMOD request
 * and reads back the response headers and body.</p>
 *
 */
public class GenericPersistentClient
{

  /**
   * A null host makes openServer throw a ConnectException carrying no reason text.
   */
  private String serverhostname = new String();
  private int defaultPort = -1;

  public int getDefaultPort()
  {
    return defaultPort;
  }

  public void setDefaultPort(int defaultPort)
  {
    this.defaultPort = defaultPort;
  }

  public String getServerhostname()
  {
    return serverhostname;
  }

  public void setServerhostname(String serverhostname)
  {
    this.serverhostname = serverhostname;
  }

  /**
   * Milliseconds. The first limit covers the OPTIONS reply and the first RESPMOD header line; the
   * second takes over after that line.
   */
  private int timeoutFirstRead = 3000;
  private int timeoutSecondRead = 3000;
  /**
   * Zero until setChunkSize is called; the one-argument askServerPersistent uses it as the read
   * buffer size.
   */
  private int _chunkSize;
 
  public int getFirstReadTimeout() {
		return timeoutFirstRead;
  }
  
  public int getSecondReadTimeout() {
	return timeoutSecondRead;
  }
  
  public void setFirstReadTimeout(int timeout) {
	    timeoutFirstRead = timeout;
  }
  
  public void setSecondReadTimeout(int timeout) {
    timeoutSecondRead = timeout;
  }

	/**
	 * Opens a new socket to the configured host and port and turns every failure into a
	 * ConnectException, so callers handle one exception type.
	 */
	private Socket openServer() throws ConnectException
	{
		String excmsg = "";
		IOException exclast = null;
		if (serverhostname != null)
		{
			try
			{
				Socket socket = new Socket(serverhostname, defaultPort);
				// The first read (the OPTIONS answer) waits no longer than the first read timeout.
				socket.setSoTimeout(timeoutFirstRead);
				return socket;
			}
			catch (UnknownHostException exc)
			{
				excmsg = "unknown host";
				exclast = exc;
			}
			catch (IOException exc)
			{
				excmsg = "unexpected server error";
				exclast = exc;
			}
		}
		// A refused connection keeps its own exception and message. An unknown host or other I/O
		// error gets a short reason text instead.
		if (exclast instanceof ConnectException)
		{
			throw (ConnectException) exclast;
		}
		else
		// includes null server
		{
			throw new ConnectException(excmsg);
		}
	}

  
  /**
   * Multiplied by ten, so readLineBytes is given 7000 for each header line.
   */
  static final int timeoutKeepAlive = 700;

  /**
   * Write and read failures come back as status codes rather than exceptions. Only connection
   * errors and I/O errors while positioning at the body are thrown.
   */
  public GenericClientResponse askServerPersistent(InputStream data, int chunkSize) throws IOException, ConnectException
  {
    Socket socket = null;
    InputStream sis = null;
    try
    {
    	socket = openServer();
    }
    catch (ConnectException exc)
    {
      throw exc;
    }
    
    String retstring;
    LineInputStream lis;
    try
    {
      OutputStream sos = socket.getOutputStream();

		// Send an OPTIONS request first and read the first line of its response
		if (socket != null && socket.isConnected()) {
			// The OPTIONS request names the resolved IP address and port of the connected socket,
			// not the configured host name.
			String optionsRequest = "OPTIONS icap://" + socket.getInetAddress().getHostAddress() + ":"
					+ socket.getPort() + "/SYMCScanResp-AV ICAP/1.0\r\n\r\n";
			byte[] optionsBytes = optionsRequest.getBytes();
			sos.write(optionsBytes);

			InputStream inputStream = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			// The OPTIONS reply is read through this reader up to its blank line.
			String optionsLine;
			// Reply lines are discarded; only the blank line ending the reply, or end of stream,
			// stops the loop.
			while ((optionsLine = reader.readLine()) != null && optionsLine.length() > 0)
			{
			}
		}

		// With Policy.DEFAULT, RESPMOD and extended false, Header builds a SYMCScanResp-AV request
		// line with keep-alive and Host headers. It also adds an Encapsulated header that wraps a
		// synthetic GET request and an "HTTP/1.1 200 OK" response ahead of the body.
		byte[] requestHeader = Header.getHeader(null, null, //
				socket.getInetAddress().getHostAddress(), //
				socket.getPort(), Policy.DEFAULT, "RESPMOD", null, false, false);
		sos.write(requestHeader);	
		
		// Records whether a chunk was written, so each later chunk first closes the previous one
		// with CRLF.
		boolean firstSend = false;
		byte[] readBuf = new byte[chunkSize];
		if(data!=null){
			// Sending stops early once the server has bytes waiting; otherwise it continues until
			// data.read returns -1.
			while(socket.getInputStream().available() <= 0)
			{
				int rdlen = 0;
				rdlen = data.read(readBuf, 0, chunkSize);
				if(rdlen<0)
					break;
				else if (rdlen > 0)
				{
					String crlf = "\r\n";
					byte[] crlfBytes = crlf.getBytes();
					if(firstSend)
						sos.write(crlfBytes);
					firstSend=true;
					// The chunk size is written in hex: 4096 bytes gives "1000" and 10 bytes gives
					// "a".
					String chunkSizeLine = Long.toHexString(rdlen) + "\r\n";
					byte[] chunkSizeBytes = chunkSizeLine.getBytes();
					sos.write(chunkSizeBytes);
					sos.write(readBuf, 0, rdlen);
				}
			}
		}
		//indicate the end of file
		if(firstSend)
			sos.write("\r\n".getBytes());
		// A zero-length last chunk plus the blank line ends the chunked body; with null or empty
		// data, only this is sent.
		byte[] endOfFileBytes = "0\r\n\r\n".getBytes();
		sos.write(endOfFileBytes);
	    sos.flush();
      
      retstring = null;
      lis = null;
    }
    catch (SocketException exc)
    {
      // Any failure while sending, including one thrown by Header, closes the socket and reports
      // WRITE_FAIL.
      closeServer(socket);
      return new GenericClientResponse(GenericClientResponse.STATUS_CODES.WRITE_FAIL, null, null);
    }
    catch (IOException exc)
    {
      closeServer(socket);
      return new GenericClientResponse(GenericClientResponse.STATUS_CODES.WRITE_FAIL, null, null);
    }
    catch(Exception exc)
    {
      closeServer(socket);
      return new GenericClientResponse(GenericClientResponse.STATUS_CODES.WRITE_FAIL, null, null);
    }
    
    try
    {
      sis = socket.getInputStream();
      StringBuilder sb = new StringBuilder();
      try
      {
        lis = new LineInputStream(sis);
        byte[] inbytes = null;
        // Read the response headers up to the first empty line
        while ((inbytes = lis.readLineBytes(GenericPersistentClient.timeoutKeepAlive*10)) != null)
        {
          // The empty line ends the headers. Its terminator, appended after the previous line's
          // CRLF, forms the "\r\n\r\n" marker checked below.
          if (inbytes.length == 0)
          {
            byte[] term = lis.readLineTerminatorBytes();
            sb.append(new String(term));
            break;
          }

          try
          {
            // After the first header line arrives, the socket switches to the second read timeout;
            // a failure to set it is ignored.
            socket.setSoTimeout(timeoutSecondRead);
          }
          catch (IOException exc)
          {
            // ignore
          }

          String line = new String(inbytes);
          sb.append(line);
          sb.append("\r\n");
        }
      }
      finally
      {
        // Runs even when a read throws, so the catch blocks below can inspect whatever headers
        // arrived.
        retstring = sb.toString();
      }
    }
    catch (SocketException exc)
    {
      // If the full header block was already read, the error is ignored and processing continues;
      // otherwise the call reports READ_FAIL.
      if (retstring.indexOf("\r\n\r\n") < 0)
      {
        closeServer(socket);
        return new GenericClientResponse(GenericClientResponse.STATUS_CODES.READ_FAIL, null, null);
      }
    }
    catch (IOException exc)
    {
      if (retstring.indexOf("\r\n\r\n") < 0)
      {
        closeServer(socket);
        return new GenericClientResponse(GenericClientResponse.STATUS_CODES.READ_FAIL, null, null);
      }
    }
    // End of stream before any header line yields NULL_RESPONSE.
    if (retstring.length() == 0)
    {
      closeServer(socket);
      return new GenericClientResponse(GenericClientResponse.STATUS_CODES.NULL_RESPONSE, null, null);
    }
    int idxEndOfHeaders = retstring.indexOf("\r\n\r\n");
    // A missing marker means the headers were cut off; a marker at index 0 is also treated as
    // incomplete.
    if (idxEndOfHeaders <= 0)
    {
      closeServer(socket);
      return new GenericClientResponse(GenericClientResponse.STATUS_CODES.INCOMPLETE_RESPONSE, null, null);
    }
    // The ".*" parts do not cross line breaks, so res-body must sit on the Encapsulated line. For
    // example, "Encapsulated: res-hdr=0, res-body=137" yields 137.
    Matcher encapsulated = Pattern.compile("Encapsulated:.*res-body=(\\d+).*").matcher(retstring);
    SocketInputStream stream;
    // Once setAllowCleanedContent has been called, as AVScannerICAP does, the body is looked for
    // whatever the 204 flag says.
    if ((_allowCleanedContent || !_allow204) && encapsulated.find())
    {
      int skip = Integer.parseInt(encapsulated.group(1));
      try
      {
        // Skips the number of bytes the res-body offset gives, then decodes the rest of the socket
        // stream as chunked data.
        sis.skip(skip);
      }
      catch (IOException exc)
      {
        closeServer(socket);
        throw exc;
      }
      stream = new SocketInputStream(socket, new ChunkedInputStream(sis));
    }
    else
    {
      // no body found or refused: 204 (null document or clean document)
      stream = null;
    }
    GenericClientResponse retval = new GenericClientResponse(GenericClientResponse.STATUS_CODES.SUCCEED, retstring, stream);
    // A body stream goes to the caller open: closing it closes the socket.
    if (stream == null)
    {
      // Without a body nothing else will read the socket, so the line reader and socket are closed
      // here.
      lis.close();
      closeServer(socket);
    }
    return retval;
  }



  
  /**
   * Ignores a null socket and prints any close error instead of throwing it.
   */
  public void closeServer(Socket aSocket)
  {
    if (aSocket == null)
      return;
    
    try
    {
      aSocket.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    aSocket = null;
  }

  public void setChunkSize(int chunkSize)
  {
    this._chunkSize = chunkSize;
  }
  
  /**
   * Both flags can only be switched on, and they stay on for the life of this client.
   */
  private boolean _allowCleanedContent = false;
  public void setAllowCleanedContent()
  {
    _allowCleanedContent = true;
  }

  
  private boolean _allow204 = false;
  public void setAllow204()
  {
    _allow204 = true;
  }

  /**
   * Uses the size given to setChunkSize as both the read buffer size and the largest chunk sent.
   */
  public GenericClientResponse askServerPersistent(InputStream data) throws IOException
  {
      return askServerPersistent(data, _chunkSize);
  }
}
