package psdi.server;

import java.rmi.Remote;

/**
 * Marks a service that MXServer starts from MAXSERVICE and hands out through lookup(name).
 */
public interface ServiceRemote extends Remote
{
}
