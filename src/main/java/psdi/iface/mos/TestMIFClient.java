/*
 * Load-tests an HTTP XML endpoint by starting four threads that each post the same XML file ten
 * times in a row, then print per-request and per-thread timings. The main method reads the target
 * URL, the file and the auth mode from the command line. It gives each thread one of two user
 * names and one of two tenant codes. Each thread builds its URL once in its constructor and then
 * calls the shared static test method, which sends one request with either an Authorization or a
 * MAXAUTH header.
 */
package psdi.iface.mos;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.axiom.om.util.Base64;

import psdi.iface.router.Util;
import psdi.iface.util.XMLUtils;

public class TestMIFClient
{
	
	/**
	 * Only arguments starting with -postfile:, -urlpath: or -auth: are used; others are ignored,
	 * and a repeated prefix keeps the last value. The threads are started but never joined, so
	 * main returns while they are still running.
	 */
	public static void main(String args[]) throws Exception
	{
		String postFile = null;
		String uri = "http://localhost:7001/meaweb/os/MXWO";
		String authType = "maximo";
		
		for ( String arg: args)
		{
			if ( arg.startsWith("-postfile:")) {
				postFile = arg.substring("-postfile:".length());
			} else if (arg.startsWith("-urlpath:")) {	
				uri = arg.substring("-urlpath:".length());
			} else if (arg.startsWith("-auth:")){
				authType = arg.substring("-auth:".length());
			}
		}
		
		
		List<ClientThread> list = new ArrayList<ClientThread>();
		// The settings mif.testclient.user and mif.testclient.password sign every thread in as that
		// user.
		String user = System.getProperty("mif.testclient.user");
		// When mif.testclient.user is unset, each thread falls back to its own default user name,
		// but all threads share one password.
		String pass = System.getProperty("mif.testclient.password", "changeme");
		
		// Each constructor reads the post file before its thread starts, so a failed read throws
		// out of main and no later thread is created.
		ClientThread c = new ClientThread(postFile, user != null ? user : "maxadmin", pass, "IBMNA",uri, authType);
		list.add(c);
		c.start();

		c = new ClientThread(postFile, user != null ? user : "maxadmin", pass, "IBMSA",uri, authType);
		list.add(c);
		c.start();

		c = new ClientThread(postFile, user != null ? user : "demouser", pass, "IBMNA", uri, authType);
		list.add(c);
		c.start();

		c = new ClientThread(postFile, user != null ? user : "demouser", pass, "IBMSA",uri, authType);
		list.add(c);
		c.start();
		
	}
	
	/**
	 * Joins the name and password with a colon, encodes the result as UTF-8 and returns it in
	 * Base64; for example "a" and "b" become "a:b", then "YTpi".
	 */
	public static String encode(String userName, String password) throws Exception
	{
		String in = userName + ":" + password;
		byte[] inb = in.getBytes("UTF-8");
		return Base64.encode(inb);
	}

	/**
	 * Builds name=value pairs joined by "&", with only the values URL-encoded. Pair order follows
	 * the key set's iteration order.
	 */
	private static String propsAsString(Properties params) throws UnsupportedEncodingException
	{
		Iterator itr = params.keySet().iterator();
		StringBuffer paramStringBuffer = new StringBuffer();
		while( itr.hasNext() )
		{
			String paramName = (String) itr.next();
			paramStringBuffer.append(paramName + "=");
			String paramValue = (String) params.get(paramName);
			paramValue = URLEncoder.encode(paramValue,"UTF-8");
			paramStringBuffer.append(paramValue);
			if( itr.hasNext() )
				paramStringBuffer.append("&");
		}
		return paramStringBuffer.toString();
	}
	
	
	/**
	 * The constructor replaces most field defaults; httpMethod stays POST and queryParams stays
	 * null.
	 */
	private static class ClientThread extends Thread
	{
		String tenant = "IBMNA";
		String user = "demouser";
		String httpMethod = "POST";
		String pass = "changeme";
		String uri = null;
		String queryParams = null;
		byte[] postData = null;
		String authType = "maximo";
		
		String postFile = "c:\\test751\\test.xml";
		String url = "http://localhost:7001/meaweb/os/MXWO";
		
		File opDir = null;
		
		public ClientThread(String postFile, String user, String pass, String tenant, String uri, String authType) throws Exception
		 {
			this.user = user;
			this.pass = pass;
			this.tenant = tenant;
			this.authType = authType;
			// The whole file is read into memory once and the same bytes are sent on all ten
			// requests.
			postData = XMLUtils.readXMLFileToBytes(postFile);
			url = uri;
			if ( queryParams != null )
			{
				url += "?" + queryParams;
			}
			// The tenant becomes a _tenantcode query parameter; for example uri ".../MXWO" with
			// tenant "T1" gives ".../MXWO?_tenantcode=T1".
			if ( tenant != null )
				url += "?_tenantcode=" + tenant;
			
		 }
		public void run()
		{
			try
			{
				long t1 = System.currentTimeMillis();
				// Requests run one after another, so the printed value is the thread id followed
				// by the total elapsed milliseconds for all ten, divided by 2000.
				for (int i = 0; i < 10; i++ )
				{
					test(url, httpMethod, authType, user, pass, postData);
				}
				long t2 = System.currentTimeMillis();
				System.out.println(this.getId()  + "::" + (t2-t1)/2000.0);
			}
			catch (Exception e)
			{
				// An exception ends this thread's remaining requests; the other threads keep
				// running.
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Times one request, from opening the connection until the whole response body has been read.
	 */
	private static void test(String url, String httpMethod, String authType, final String user, final String pass, byte[] postData) throws Exception
	{
		URL httpURL = new URL(url);
		long t1 = System.currentTimeMillis();
		URLConnection con = httpURL.openConnection();
		
		String encodedUserPwd = "";
		
		if (httpMethod.equalsIgnoreCase("POST")) {
			con.setRequestProperty("Content-Type", "application/xml");
		}
		
		con.setRequestProperty("accept", "application/xml");
		if (user != null && pass != null) {
			encodedUserPwd = encode(user, pass);
			// Only the exact value "basic" sends a standard Basic Authorization header; any other
			// auth type, including the default "maximo", sends the same Base64 value in a MAXAUTH
			// header.
			if(authType.equals("basic"))
				con.setRequestProperty("Authorization", "Basic " + encodedUserPwd);
			else
				con.setRequestProperty("MAXAUTH", encodedUserPwd);
		}
		
		if (httpMethod.equalsIgnoreCase("post")) {
			// For POST, postData must be non-null because its length sets Content-Length.
			con.setRequestProperty("Content-Length", Integer
					.toString(postData.length));
			con.setDoOutput(true);
		}
	
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		
		BufferedOutputStream outStream = null;
		InputStream inStream = null;
		// The body has to be written before getInputStream, which is the call that completes the
		// request and reads the response status.
		if (httpMethod.equalsIgnoreCase("post")) {
			outStream = new BufferedOutputStream(con.getOutputStream());
			outStream.write(postData);
			outStream.flush();
		}
		inStream = con.getInputStream();
		// The response bytes are read fully and then discarded, so the timing covers the whole
		// response.
		Util.getByteArrayFromInputStream(inStream);
		long t2 = System.currentTimeMillis();
		
		System.out.println("total time " + (t2-t1)/1000.0);
		
	}

	
}
