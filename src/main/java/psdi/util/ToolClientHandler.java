package psdi.util;

import java.rmi.RemoteException;

/**
    This is an interface that tool clients use to communicate with their
    servers. You will create a class that implements this for each tool
    client/server application. It will encapsulate the server
    specifics away from the GUI interface of the tool client.
 */
public interface ToolClientHandler
{
    /** Sends a toolclient request to the server
    */
    public abstract Object dispatchRequest(MXSession session, String name, Object[] param )
      throws MXException, RemoteException; 
      
    /** Converts a String array to an array of parameter objects
    */
    public abstract Object[] packageParam( String name, String[] values );

    /** Processes a returned object into a String
    */
    public String processReturn( String name, Object obj );
}
