/*
 * Reports which implementation classes the JAXP factory lookup picks in this server for DOM
 * parsing, XPath, XSLT transforms and SAX parsing. Each factory is created only to read its class
 * name. Each property holds a link to that class's classinfo resource rather than the name itself.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.xpath.XPathFactory;

import psdi.util.MXException;

public class JAXPResourceHandler extends BaseResourceHandler {

	public JAXPResourceHandler(BusResourceInfo resInfo,
			String contextURI)
	{
		super(resInfo, contextURI);
	}


	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException
	{
		BusResource map = createThisResource(false);
		// Every newInstance call runs the factory lookup again on each request; nothing here
		// caches the result.
		map.setProperty("spi:documentBuilderFactory",
				new BusResource(getBusMember().createURI(asPath("classinfo/" + DocumentBuilderFactory.newInstance().getClass().getName()))));
		map.setProperty("spi:xPathFactory",
				new BusResource(getBusMember().createURI(asPath("classinfo/" + XPathFactory.newInstance().getClass().getName()))));
		map.setProperty("spi:transformerFactory",
				new BusResource(getBusMember().createURI(asPath("classinfo/" +TransformerFactory.newInstance().getClass().getName()))));
		map.setProperty("spi:saxParserFactory",
				new BusResource(getBusMember().createURI(asPath("classinfo/" +SAXParserFactory.newInstance().getClass().getName()))));
		return map;
	}


}
