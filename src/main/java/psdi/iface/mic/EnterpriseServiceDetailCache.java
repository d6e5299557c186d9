package psdi.iface.mic;

import java.util.ArrayList;
import java.util.List;

/**
 * The enterprise services behind an interface name of an external system (MAXEXTIFACEIN), read
 * from EnterpriseServiceCache: the service of that name.
 */
public class EnterpriseServiceDetailCache
{
    private static final EnterpriseServiceDetailCache instance = new EnterpriseServiceDetailCache();

    public static EnterpriseServiceDetailCache getInstance()
    {
        return instance;
    }

    /** The services of the interface (empty when there is none). */
    public List<EnterpriseServiceInfo> getEnterpriseServiceList(String ifaceName)
    {
        List<EnterpriseServiceInfo> list = new ArrayList<EnterpriseServiceInfo>();
        EnterpriseServiceInfo info = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName);
        if (info != null)
        {
            list.add(info);
        }
        return list;
    }
}
