package com.ibm.tivoli.maximo.oslc.provider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.ibm.json.java.JSONObject;

import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Requests to the OSLC REST API of the test server (started on a free port), signed in as maxadmin
 * through the MAXAUTH header unless the headers say otherwise.
 */
final class Http
{
	static final String MAXADMIN = "MAXAUTH:" + Base64.getEncoder().encodeToString("maxadmin:maxadmin".getBytes(StandardCharsets.UTF_8));

	int status;
	String body;
	HttpURLConnection con;

	private Http()
	{
	}

	/** The URL of the API, ending in /oslc/. */
	static String base() throws Exception
	{
		TestServer.get();
		return MXServer.getMXServer().getProperty("mxe.oslc.webappurl");
	}

	/** path: after /oslc/; headers "Name:value". A POST with an X-Method-Override header is a PATCH. */
	static Http call(String method, String path, String body, String... headers) throws Exception
	{
		Http h = new Http();
		h.con = (HttpURLConnection) new URL(base() + path).openConnection();
		h.con.setRequestMethod(method);
		boolean auth = false;
		for (String header : headers)
		{
			int colon = header.indexOf(':');
			h.con.setRequestProperty(header.substring(0, colon), header.substring(colon + 1));
			auth |= header.startsWith("MAXAUTH") || header.startsWith("Authorization");
		}
		if (!auth && !path.contains("_lid="))
			h.con.setRequestProperty("MAXAUTH", MAXADMIN.substring(8));
		if (body != null)
		{
			h.con.setDoOutput(true);
			OutputStream out = h.con.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		h.status = h.con.getResponseCode();
		InputStream in = h.status < 400 ? h.con.getInputStream() : h.con.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null)
		{
			in.transferTo(bytes);
			in.close();
		}
		h.body = bytes.toString(StandardCharsets.UTF_8);
		return h;
	}

	static Http get(String path, String... headers) throws Exception
	{
		return call("GET", path, null, headers);
	}

	JSONObject json() throws Exception
	{
		return JSONObject.parse(body);
	}

	String header(String name)
	{
		return con.getHeaderField(name);
	}
}
