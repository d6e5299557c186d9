/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.deployment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An optimisation server, known by its URL; the stand-in keeps the servers of this JVM in memory. */
public class IloOdmServer {
    private static final Map<String, IloOdmServer> SERVERS = new HashMap<String, IloOdmServer>();
    private final String url;
    private final Set<IloOdmApplicationKey> installed = Collections.synchronizedSet(new LinkedHashSet<IloOdmApplicationKey>());

    private IloOdmServer(String url) {
        this.url = url;
    }

    public static class Factory {
        public static IloOdmServer open(String url) {
            synchronized (SERVERS) {
                return SERVERS.computeIfAbsent(url, IloOdmServer::new);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public Set<IloOdmApplicationKey> getDeployedApplicationsKeys() {
        synchronized (installed) {
            return new LinkedHashSet<IloOdmApplicationKey>(installed);
        }
    }

    public void uninstall(IloOdmApplicationKey key) {
        installed.remove(key);
    }

    void install(IloOdmApplicationKey key) {
        installed.add(key);
    }
}
