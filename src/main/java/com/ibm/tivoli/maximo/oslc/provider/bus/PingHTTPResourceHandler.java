/*
 * Checks whether an HTTP URL given in the request's where map can be reached, and reports the
 * outcome as properties on a resource made by createThisResource. handleRequest reads spi:pingURL,
 * optional connect and read timeouts and optional basic credentials from the where map, opens the
 * connection, then sets spi:canPing on success or spi:pingFault with the error text on failure.
 * With no where map, or no spi:pingURL in it, the resource comes back with neither property.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import psdi.util.MXException;

public class PingHTTPResourceHandler extends BaseResourceHandler
{
	public PingHTTPResourceHandler( BusResourceInfo resInfo, String contextURI )
	{
		super( resInfo, contextURI );
	}

	@Override
	public BusResource handleRequest( ResourceContext resCtx, BusRequest request ) throws MXException, RemoteException
	{
		Map<String, String[]> where = request.getWhere();
		BusResource map = createThisResource( false );

		if (where != null && where.size() > 0)
		{			
			String[] urls = where.get("spi:pingURL");//$NON-NLS-1$
			
			String url = null;
			
			if (urls != null)
			{
				url = urls[0].substring(1, urls[0].length()-1);
				
				
				try
				{
					URL postURL = new URL( url );
					URLConnection con = postURL.openConnection();

					//do we have a time parameters defined
					String[] connTimeout = where.get("spi:connectionTimeout");//$NON-NLS-1$
					//are they set meaningfully or do we use default  
					if (connTimeout != null)
					{ 
						// An unparsable value such as "abc" leaves this 20000 ms default in place.
						// A parsed value of zero or below skips setConnectTimeout, so the
						// connection keeps its own default.
						int connectTimeout = 20000;

						try
						{
							connectTimeout = Integer.parseInt(connTimeout[0]);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						
						if (connectTimeout > 0)
						{
							con.setConnectTimeout(connectTimeout);
						}
					}

					String[] rdTimeout = where.get("spi:readTimeout");//$NON-NLS-1$
					if (rdTimeout != null)
					{
						// Same rules as the connect timeout, with 30000 ms as the fallback for an
						// unparsable value.
						int readTimeout = 30000;

						try
						{
							readTimeout = Integer.parseInt(rdTimeout[0]);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						
						if (readTimeout > 0)
						{
							con.setReadTimeout(readTimeout);
						}
					}

					String[] user = where.get("spi:user");//$NON-NLS-1$
					String[] pass = where.get("spi:password");//$NON-NLS-1$

					if (user != null && pass != null)
					{
						String encodedUserPwd = encode(user[0], pass[0]);
						con.setRequestProperty("Authorization", "Basic " + encodedUserPwd);//$NON-NLS-1$ //$NON-NLS-2$
					}
					
					// Asking for the input stream is what actually connects and sends the request,
					// so connect and read timeouts and I/O errors surface here and fall to the
					// catch below.
					con.getInputStream().close();
					
					
					//if not screaming then we can connect, this is a poor check.
					map.setProperty("spi:canPing",true);//$NON-NLS-1$
				}
				catch (Exception e)
				{
					map.setProperty("spi:pingFault", BusMemberService.throwableToString(e));//$NON-NLS-1$
				}
			}
			
			
		}
		
		
		return map;
		
	}

	public static String encode(String userName, String password) throws Exception 
	{
	    // For user a and password b this encodes the UTF-8 bytes of a:b, giving YTpi.
	    byte[] data = (userName + ":" + password).getBytes( "UTF-8" );//$NON-NLS-1$ //$NON-NLS-2$
	    return DatatypeConverter.printBase64Binary( data );
	}
	
	
	@Override
	public String createURI(List<String> resPath) throws MXException, RemoteException
	{
		// Only the first path element is used; it is encoded and appended after a slash.
		return handlerResourceURI + "/" + OslcUtils.encodeResourceId(resPath.get(0));//$NON-NLS-1$
	}
}
