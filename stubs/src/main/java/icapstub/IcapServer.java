package icapstub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an ICAP virus-scan server (ICAP/1.0, RFC 3507) on 127.0.0.1, speaking as much of
 * it as the client in com.ibm.tivoli.maximo.antivirus.impl.icap uses: an OPTIONS request, then on
 * the same connection RESPMOD requests carrying an encapsulated HTTP request and response header
 * and the content chunked. Content holding the EICAR test signature is answered 201 with
 * X-Infection-Found naming the threat; clean content 204 when the request allows it, else 200
 * with the content given back. Start alone: java icapstub.IcapServer [port] (default 1344).
 */
public class IcapServer implements Closeable
{
	/** The standard EICAR anti-virus test signature. */
	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	/** The threat name reported for it. */
	public static final String THREAT = "EICAR Test String";

	private static final String ISTAG = "ISTag: \"icapstub-1\"\r\n";
	private static final Pattern ENCAPSULATED = Pattern.compile("(res-body|null-body)=(\\d+)");

	private final ServerSocket server;

	/** Listens on 127.0.0.1 at the port (0: a free one). */
	public IcapServer(int port) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "icapstub-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void close() throws IOException
	{
		server.close();
	}

	public static void main(String[] args) throws Exception
	{
		IcapServer icap = new IcapServer(args.length > 0 ? Integer.parseInt(args[0]) : 1344);
		System.out.println("ICAP scan server stand-in at icap://127.0.0.1:" + icap.getPort() + "/");
		Thread.currentThread().join();
	}

	private void accept()
	{
		while (!server.isClosed())
		{
			try
			{
				Socket socket = server.accept();
				Thread worker = new Thread(() -> serve(socket), "icapstub-conn");
				worker.setDaemon(true);
				worker.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/** Answers the requests of one connection until the client closes it. */
	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String requestLine;
			while ((requestLine = readLine(in)) != null)
			{
				if (requestLine.isEmpty())
					continue;
				Map<String, String> headers = new HashMap<String, String>();
				for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in))
				{
					int colon = line.indexOf(':');
					if (colon > 0)
						headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
				String method = requestLine.split(" ")[0];
				if (method.equals("OPTIONS"))
				{
					// one write, so the answer arrives whole
					send(out, "ICAP/1.0 200 OK\r\nMethods: RESPMOD\r\nService: ICAP scan server stand-in\r\n" + ISTAG
							+ "Allow: 204\r\nEncapsulated: null-body=0\r\n\r\n");
				}
				else if (method.equals("RESPMOD"))
				{
					send(out, answer(readContent(in, headers.get("encapsulated")), headers.get("allow")));
				}
				else
				{
					send(out, "ICAP/1.0 405 Method Not Allowed\r\n" + ISTAG + "Encapsulated: null-body=0\r\n\r\n");
					return;
				}
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	private static String answer(byte[] content, String allow)
	{
		String text = new String(content, StandardCharsets.ISO_8859_1);
		if (text.contains(EICAR))
			return "ICAP/1.0 201 Created\r\n" + ISTAG + "X-Infection-Found: Type=0; Resolution=2; Threat=" + THREAT
					+ ";\r\nEncapsulated: null-body=0\r\n\r\n";
		if (allow != null && allow.contains("204"))
			return "ICAP/1.0 204 No Content\r\n" + ISTAG + "\r\n";
		String httpHeader = "HTTP/1.1 200 OK\r\n\r\n";
		String chunk = content.length == 0 ? "" : Integer.toHexString(content.length) + "\r\n" + text + "\r\n";
		return "ICAP/1.0 200 OK\r\n" + ISTAG + "Encapsulated: res-hdr=0, res-body=" + httpHeader.length() + "\r\n\r\n"
				+ httpHeader + chunk + "0\r\n\r\n";
	}

	/**
	 * Skips the encapsulated HTTP headers and reads the chunked content after them. Empty lines
	 * between chunks are passed over (the client sends one before the last chunk of empty content).
	 */
	private static byte[] readContent(InputStream in, String encapsulated) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		Matcher m = ENCAPSULATED.matcher(encapsulated == null ? "" : encapsulated);
		if (!m.find())
			return content.toByteArray();
		in.readNBytes(Integer.parseInt(m.group(2)));
		if (m.group(1).equals("null-body"))
			return content.toByteArray();
		for (String line = readLine(in); line != null; line = readLine(in))
		{
			if (line.isEmpty())
				continue;
			int size = Integer.parseInt(line.split(";")[0].trim(), 16);
			if (size == 0)
			{
				while (line != null && !line.isEmpty())
					line = readLine(in);
				break;
			}
			content.write(in.readNBytes(size));
		}
		return content.toByteArray();
	}

	/** A line without its CRLF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
		{
			if (b != '\r')
				line.write(b);
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}

	private static void send(OutputStream out, String answer) throws IOException
	{
		out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
