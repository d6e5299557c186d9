package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * The integration service MIC: routes data to end points, processes inbound XML messages of
 * object structures and enterprise services, and publishes records through publish channels.
 */
public interface MicServiceRemote extends ServiceRemote
{
    public byte[] routeData(byte[] data, String endPointName, Map<String, ?> metaData) throws MXException, RemoteException;

    public byte[] processObjectStructure(byte[] data, String osName, UserInfo userInfo) throws MXException, RemoteException;

    public byte[] processExternalData(byte[] data, String ifaceName, String extSystem, UserInfo userInfo) throws MXException, RemoteException;

    public void publish(String channelName, MboRemote mbo) throws MXException, RemoteException;
}
