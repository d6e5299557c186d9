/*
 * Caches the MAXEXTIFACEOUT rows in two ways: for each external system, a map from channel name to
 * its row, and for each channel, the list of systems that have a row for it. init reads the whole
 * table into fresh maps and only then assigns them to the volatile fields, so lookups keep using
 * the previous maps until the rebuild ends. Both reload forms go through refresh, which is
 * synchronized, so rebuilds made that way run one at a time. Lookups return null for an unknown
 * system or channel.
 */
package psdi.iface.mic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The publish channels of the external systems (MAXEXTIFACEOUT) of one tenant: system to channel
 * to row, and channel to the systems that take it.
 */
class MaxExtIfaceOutImpl implements MaximoCache
{
    private volatile Map<String, Map<String, MaxExtIfaceOutInfo>> systemsOut = new HashMap<String, Map<String, MaxExtIfaceOutInfo>>();

    private volatile Map<String, List<String>> systemsForChannel = new HashMap<String, List<String>>();

    public void init() throws MXException
    {
        Map<String, Map<String, MaxExtIfaceOutInfo>> newSystemsOut = new HashMap<String, Map<String, MaxExtIfaceOutInfo>>();
        Map<String, List<String>> newSystemsForChannel = new HashMap<String, List<String>>();
        for (String[] row : IfaceRows.select("select extsysname, ifacename, enabled, endpointname from maxextifaceout"))
        {
            MaxExtIfaceOutInfo info = new MaxExtIfaceOutInfo(row[0], row[1], IfaceRows.yes(row[2]), row[3]);
            Map<String, MaxExtIfaceOutInfo> channels = newSystemsOut.get(row[0]);
            if (channels == null)
            {
                channels = new HashMap<String, MaxExtIfaceOutInfo>();
                newSystemsOut.put(row[0], channels);
            }
            channels.put(row[1], info);
            List<String> systems = newSystemsForChannel.get(row[1]);
            if (systems == null)
            {
                systems = new ArrayList<String>();
                newSystemsForChannel.put(row[1], systems);
            }
            // One entry is added per row, so two rows for the same system and channel list the
            // system twice here, while the put above keeps only the later row.
            systems.add(row[0]);
        }
        systemsOut = newSystemsOut;
        systemsForChannel = newSystemsForChannel;
    }

    public void reload() throws MXException
    {
        refresh();
    }

    /**
     * The key is ignored and the whole table is read again.
     */
    public void reload(String key) throws MXException
    {
        refresh();
    }

    public String getName()
    {
        return "MAXEXTIFACEOUT";
    }

    public Map<String, MaxExtIfaceOutInfo> getInterfacesOut(String systemName)
    {
        return systemsOut.get(systemName);
    }

    public List<String> getSystemsForChannel(String channelName)
    {
        return systemsForChannel.get(channelName);
    }

    public boolean isInterfaceOutEnabled(String extSysName, String ifaceName)
    {
        MaxExtIfaceOutInfo info = getExtIfaceOutInfo(extSysName, ifaceName);
        // A channel with no row for the system counts as disabled, the same as a row that is not
        // enabled.
        return info != null && info.isEnabled();
    }

    public MaxExtIfaceOutInfo getExtIfaceOutInfo(String extsystem, String ifaceName)
    {
        Map<String, MaxExtIfaceOutInfo> channels = systemsOut.get(extsystem);
        // An unknown system gives null without looking up the channel.
        return channels == null ? null : channels.get(ifaceName);
    }

    public synchronized void refresh() throws MXException
    {
        init();
    }
}
