package psdi.iface.migexits;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.iface.mic.StructureData;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * User exit of an integration interface: the integration processing calls it around the external
 * exit and the processing of the records, with the interface, message type, external system,
 * object structure, user and connection of the message in its fields. Subclasses change the data;
 * this base passes it on unchanged.
 */
public class UserExit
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

    /** Inbound, before the external exit: the external record. */
    public StructureData setUserValueIn(StructureData erData) throws MXException, RemoteException
    {
        return erData;
    }

    /** Inbound, after the external exit: the internal record made from the external one. */
    public StructureData setUserValueIn(StructureData irData, StructureData erData) throws MXException, RemoteException
    {
        return irData;
    }

    /** Outbound, before the external exit: the internal record. */
    public StructureData setUserValueOut(StructureData irData) throws MXException, RemoteException
    {
        return irData;
    }

    /** Outbound, after the external exit: the external record made from the internal one. */
    public StructureData setUserValueOut(StructureData irData, StructureData erData) throws MXException, RemoteException
    {
        return erData;
    }
}
