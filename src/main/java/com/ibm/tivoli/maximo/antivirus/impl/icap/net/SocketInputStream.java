package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * <p>
 * This class allows the Socket controlling the stream to be
 * mainted (since the InputStream is closeable), and it also
 * allows the Socket to be closed when this InputStream is
 * closed.
 * </p>
 */
public class SocketInputStream extends LineInputStream {
	private Socket iSocket = null;
	
	public SocketInputStream( Socket socket, InputStream is ) throws IOException {
		super(is);
		this.iSocket = socket;
	}	

	/**
	 * A socket close failure is printed, not thrown. The field is then cleared, so a second close
	 * skips the socket.
	 */
	public void close() throws IOException {
		super.close();
		if ( iSocket == null )
			return;
		try {
			iSocket.close();
		} catch( IOException ioe ) {
			ioe.printStackTrace();
		}
		iSocket = null;
	}
	
	@Override
	public void finalize() throws IOException {
		this.close();
	}

	/**
	 * Without a socket, close() closes only the stream.
	 */
	public SocketInputStream( InputStream stream ) {
		super(stream);
	}
}
