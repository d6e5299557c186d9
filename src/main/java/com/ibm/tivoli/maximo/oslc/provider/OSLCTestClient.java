/*
 * Drives load against an OSLC query endpoint. main starts ten ClientThread instances, and each
 * calls test fifty times in sequence, then prints its average seconds per request. test builds the
 * request URL from a system property, adds the user and password as _lid and _lpwd parameters,
 * asks for JSON and reads the whole response body without keeping it.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.router.Util;

public class OSLCTestClient {
	public static void main(String[] args) throws Exception{
		long t1 = System.currentTimeMillis();
		
		List<ClientThread> list = new ArrayList<ClientThread>();
		// i runs from 1 to 9, giving default users WOAPPR0001 to WOAPPR0009; the tenth thread is
		// built separately because "WOAPPR000"+10 would give WOAPPR00010.
		for(int i = 1 ; i < 10 ; i++){
			// The settings oslc.testclient.user and oslc.testclient.password sign every thread in as
			// that user.
			ClientThread c = new ClientThread(System.getProperty("oslc.testclient.user", "WOAPPR000"+i), System.getProperty("oslc.testclient.password", "PASSWORD_PLACEHOLDER"));
			list.add(c);
			c.start();
		}
		ClientThread c = new ClientThread(System.getProperty("oslc.testclient.user", "WOAPPR0010"), System.getProperty("oslc.testclient.password", "PASSWORD_PLACEHOLDER"));
		list.add(c);
		c.start();
		
		// main does not join the threads, so this figure covers only starting them.
		long t2 = System.currentTimeMillis();
		System.out.println( (t2 - t1)/1000d );
	}
	
	
	private static class ClientThread extends Thread{
		private String user;
		private String pass;
		public ClientThread(String user, String pass){
			this.user = user;
			this.pass = pass;
		}
		@Override
		public void run(){
			try{
				long t1 = System.currentTimeMillis();
				for(int i = 0 ; i < 50 ; i++){
						OSLCTestClient.test(user, pass);
				}
				long t2 = System.currentTimeMillis();
				// Elapsed milliseconds divided by 50000 is the average seconds per request; for
				// example, 25000 ms over 50 calls prints 0.5.
				System.out.println(getId() + "::" + ( t2 - t1 )/50000d );
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private static void test(String user, String pass) throws Exception{
		// The setting oslc.testclient.url (a URL with a query) points the client at another server.
		String query = System.getProperty("oslc.testclient.url", "http://oslc-server.example:80/maximo/oslc/os/oslcwodetail?oslc.pageSize=300&oslc.select=dcterms:identifier,dcterms:title,oslc:shortTitle,spi:asset{oslc:shortTitle,dcterms:title},spi:scheduledStartTime,spi:location{oslc:shortTitle,dcterms:title},spi_wm:schedstart,spi:status");
		// The credentials are joined with "&", so the query URL must already hold a "?".
		URL httpURL = new URL(query+"&_lid="+user+"&_lpwd="+pass);
		
		URLConnection con = httpURL.openConnection();
		con.setRequestProperty("accept", "application/json");
        con.setUseCaches(false);       
		con.setAllowUserInteraction(false);
        
        InputStream inStream = null;
		// getInputStream sends the request; any exception it throws reaches run's catch and ends
		// that thread's loop.
		inStream = con.getInputStream();
		
		// Reading the stream to its end makes each timing include the whole response transfer.
		Util.getByteArrayFromInputStream(inStream);
	}
}
