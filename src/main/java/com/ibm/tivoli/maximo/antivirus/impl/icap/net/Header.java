package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

import java.io.File;
import java.net.Socket;

class Header {
	// The method to be used in the request
	public static String fileMode = "FILEMOD";
	public static String respMode = "RESPMOD";

	static boolean use_avscan = false;
	static boolean allow_204 = false;

	static {
		String str = System.getProperty("com.symantec.sse.use_avscan");
		if ((str != null) && (str.equalsIgnoreCase("true"))) {
			use_avscan = true;
		}
		str = System.getProperty("com.symantec.sse.allow_204");
		if ((str != null) && (str.equalsIgnoreCase("true"))) {
			allow_204 = true;
		}
	}

	// extended selects the extended service name in the request line
	static byte[] getHeader(String fileName, File file, String host, int port, Policy policy, String command, String clientIp,
			boolean extended, boolean disableInsight) throws Exception {
		String header;

		// Always include ICAP information in the message
		if (policy == Policy.DEFAULT) {
			if (use_avscan) {
				header = command + " icap://" + host + ":" + port + "/AVSCAN ICAP/1.0\r\n";
			} else {
				if(extended)	
			        header = command + " icap://" + host + ":" + port + "/SYMCScanRespEx-AV ICAP/1.0\r\n";				  
			    else				
				    header = command + " icap://" + host + ":" + port + "/SYMCScanResp-AV ICAP/1.0\r\n";				
			}
		} else {
			if (use_avscan) {
				header = command + " icap://" + host + ":" + port + "/AVSCAN?action=" + policy + " ICAP/1.0\r\n";
			} else {
				if(extended)
					header = command + " icap://" + host + ":" + port + "/SYMCScanRespEx-AV?action=" + policy
					    + " ICAP/1.0\r\n";
				else
					header = command + " icap://" + host + ":" + port + "/SYMCScanResp-AV?action=" + policy
						+ " ICAP/1.0\r\n";	
			}
		}

		// Keep the connection alive in RESPMOD mode
		if (command.equals("RESPMOD")) {
			// RESPMOD asks for keep-alive, and FILEMOD asks for close further down.
			header += "Connection: keep-alive\r\n";
		}

		// This allows for clean documents to be represented by a '204 No Content' response code.
		if (allow_204) {
			header += "Allow: 204\r\n";
		}

		// ICAP requires the host header
		header += "Host: " + host + ":" + port + "\r\n";

		if (null != clientIp)
			header += "X-Client-IP: " + clientIp + "\r\n";

		if (disableInsight){
			header += "X-Insight-Input-Info: DisableInsightCall=1\r\n";
		}			
		else{
			if (command.equals("FILEMOD"))
			   // Header only necessary in FILEMOD
			   header += "X-Filepath: " + fileName + "\r\n";
		}

		if (command.equals("FILEMOD")) {
			// Close the connection in file mode
			header += "Connection: close\r\n";
		}

		String fileNameForRequest;
		if (file == null) {
			fileNameForRequest = "index.html";
		} else {
			fileNameForRequest = file.getName();
		}

		if (!command.equals("OPTIONS")) {
			if (!command.equals("FILEMOD")) {

				// Request
				final String requestLine;
				{
					requestLine = "GET /" + fileNameForRequest + " HTTP/1.1\r\n";
				}

				// Request header
				String requestHeaders = requestLine;
				requestHeaders += "Host: " + host + "\r\n";
				requestHeaders += "\r\n"; // Empty line to indicate end of headers

				// response
				final String responseHeaders;
				{
					responseHeaders = "HTTP/1.1 200 OK\r\n\r\n";
				}

				// Encapsulated Header
				int numReqHeaders = requestHeaders.getBytes().length;
				int numResHeaders = responseHeaders.length();
				String encapsulated = "Encapsulated: req-hdr=0, res-hdr=" + numReqHeaders + ", res-body=" + (numReqHeaders + numResHeaders)
						+ "\r\n\r\n";
				header += encapsulated;

				// Now add the request and response headers to the request
				header += requestHeaders + responseHeaders;
			} else {
				// Encapsulated Header
				header += "Encapsulated: null-body=0\r\n\r\n";
			}
		}

		System.out.println(header);
		return header.getBytes();
	}


  /**
   * In RESPMOD mode the OPTIONS exchange asks the server to close the connection afterwards.
   */
  static String getOptionsHeader(String command, Socket socket, boolean extended){
    String header="";
	if(extended)
		header = "OPTIONS icap://" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + "/SYMCScanRespEx-AV ICAP/1.0\r\n";
	else
			header = "OPTIONS icap://" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + "/SYMCScanResp-AV ICAP/1.0\r\n";			 
    header += "Host: " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + "\r\n";
	if (command.equals(respMode))
      // Close the connection after the OPTIONS request in RESPMOD mode
      header += "Connection: close\r\n";
    header += "Encapsulated: null-body=0\r\n\r\n";
    return header;
  }


}
