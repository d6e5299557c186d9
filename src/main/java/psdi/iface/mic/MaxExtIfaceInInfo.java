/*
 * Holds one row of maxextifacein (external system, interface name and two flags) along with the
 * enterprise services tied to the interface; MaxExtIfaceInImpl fills it through the setters.
 */
package psdi.iface.mic;

import java.util.List;

public class MaxExtIfaceInInfo
{

    private String extSysName;
    private String interfaceName;
    private boolean enabled;
    private boolean contQueue;
    private List<EnterpriseServiceInfo> integrationService;

    public MaxExtIfaceInInfo()
    {
    }

    public void setExtSysName(String extSysName)
    {
        this.extSysName = extSysName;
    }

    public String getExtSysName()
    {
        return extSysName;
    }

    public String getInterface()
    {
        return interfaceName;
    }

    public void setInterface(String e)
    {
        this.interfaceName = e;
    }

    public List<EnterpriseServiceInfo> getIntegrationService()
    {
        return integrationService;
    }

    public void setIntegrationService(List<EnterpriseServiceInfo> e)
    {
        this.integrationService = e;
    }

    public void setEnabled(int e)
    {
        // Only the value 1 counts as enabled; 0, 2 or -1 all give false.
        this.enabled = (e == 1);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isContinuous()
    {
        return contQueue;
    }

    public void setIsContinuous(int e)
    {
        // Same rule as setEnabled: true only for 1.
        this.contQueue = (e == 1);
    }
}
