/*
 * Answers a bus resource request with a collection that lists each locally registered application
 * service by name. Each entry carries the service's running state and a link to the classinfo
 * resource for its implementation class.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Reports on the AppService's in this MXServer
 */
public class AppServiceResourceHandler extends BaseResourceHandler {
    public AppServiceResourceHandler(BusResourceInfo resInfo, String contextURI) {
        super(resInfo, contextURI);
    }

    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException,
            RemoteException {
        BusResourceCollection brc = (BusResourceCollection) createThisResource(true);

        String[] appServices = MXServer.getMXServer().getLocalAppList();
        // Sorting keeps the listed services in name order.
        Arrays.sort(appServices);
        for (String appS : appServices) {
            BusResource br = new BusResource();
            brc.addResource(br);
            br.setProperty("spi:serviceName", appS);

            AppService appService = (AppService) MXServer.getMXServer().lookup(appS, request.getUserInfo());
            br.setProperty("spi:isRunning", appService.isRunning());

            // asPath splits "classinfo/<class name>" on slashes into two segments, which the bus
            // member turns into the link URI.
            br.setProperty("spi:implClass", new BusResource(getBusMember().createURI(
                    asPath("classinfo/" + appService.getClass().getName()))));
        }
        return brc;
    }
}
