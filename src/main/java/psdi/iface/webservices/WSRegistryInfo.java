package psdi.iface.webservices;

import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.util.MXException;

/**
 * A web service of the library (a row of MAXWSREGISTRY): its name, source (Enterprise Service,
 * Object Structure Service, Standard Service) and the service it is made from, deployment and
 * SOAP settings, and its operations.
 */
public class WSRegistryInfo
{
    private final String[] row;

    /** The columns in the order WSRegistryCache selects them. */
    WSRegistryInfo(String[] row)
    {
        this.row = row;
    }

    public String getWSName()
    {
        return row[0];
    }

    public String getDescriprion()
    {
        return row[1];
    }

    public String getSource()
    {
        return row[2];
    }

    public String getSourceName()
    {
        return row[3];
    }

    public String getServiceName()
    {
        return row[4];
    }

    public String getExtSystem()
    {
        return row[5];
    }

    public String getServiceImplClassName()
    {
        return row[6];
    }

    public String getDeplType()
    {
        return row[7];
    }

    public String getSOAPVersion()
    {
        return row[8];
    }

    public boolean isDeployed()
    {
        return "1".equals(row[9]);
    }

    public boolean isSynchronous()
    {
        return "1".equals(row[10]);
    }

    /**
     * The operations: for an object structure service one a message type (Create, Delete, Query,
     * Sync, Update), for an enterprise service the one of its message type, for a standard service
     * one a method of the service.
     */
    public List<WSOperationInfo> getOperations() throws MXException
    {
        List<WSOperationInfo> ops = new ArrayList<WSOperationInfo>();
        if (getSource().equals("Object Structure Service"))
        {
            for (String type : new String[] { "Create", "Delete", "Query", "Sync", "Update" })
            {
                ops.add(new WSOperationInfo(type, type + getServiceName(), type + getServiceName(), type + getServiceName() + "Response"));
            }
        } else if (getSource().equals("Enterprise Service"))
        {
            EnterpriseServiceInfo info = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(getServiceName());
            String type = info == null ? "Sync" : info.getMessageType();
            String os = info == null ? getServiceName() : info.getMosName();
            ops.add(new WSOperationInfo(type, "processDocument", type + os, type + os + "Response"));
        } else if (getSource().equals("Standard Service"))
        {
            for (String method : MAXServiceDD.getServiceInfo(getServiceName()).getMethodInfoMap().keySet())
            {
                ops.add(new WSOperationInfo(method, method, method + "OPREQ", method + "OPRESP"));
            }
        }
        return ops;
    }
}
