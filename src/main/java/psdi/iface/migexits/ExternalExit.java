package psdi.iface.migexits;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.iface.mic.StructureData;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * External exit of an integration interface: turns an inbound external record into the internal
 * one and an outbound internal record into the external one, with the interface, message type,
 * external system, object structure, user and connection of the message in its fields. This base
 * passes the data on unchanged.
 */
public class ExternalExit
{
    protected String messageType = null;
    protected String ifaceName = null;
    protected String ifaceType = null;
    protected String extSystem = null;
    protected String mosName = null;
    protected UserInfo userInfo = null;
    protected Connection conn = null;

    /**
     * Gives the exit the interface and message it runs for; the integration processing calls this
     * before it calls the exit.
     */
    public void setup(String ifaceName, String ifaceType, String messageType, String extSystem, String mosName, UserInfo userInfo,
            Connection conn)
    {
        this.ifaceName = ifaceName;
        this.ifaceType = ifaceType;
        this.messageType = messageType;
        this.extSystem = extSystem;
        this.mosName = mosName;
        this.userInfo = userInfo;
        this.conn = conn;
    }

    public StructureData setDataIn(StructureData data) throws MXException, RemoteException
    {
        return data;
    }

    public StructureData setDataOut(StructureData data) throws MXException, RemoteException
    {
        return data;
    }
}
