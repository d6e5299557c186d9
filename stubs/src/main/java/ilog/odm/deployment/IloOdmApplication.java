/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.deployment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An application file (.odmapp; its text format: see service.IloOdmService): its id ("application
 * ID"), its deployment settings ("deployment NAME optimizationServer dataServer", each followed by
 * "repository TYPE HOST PORT INSTANCE SCHEMA USER").
 */
public class IloOdmApplication {
    private final String applicationId;
    private final List<String> lines;
    private final Map<String, IloOdmDeploymentSettings> settings = new LinkedHashMap<String, IloOdmDeploymentSettings>();

    private IloOdmApplication(File file) throws IOException {
        lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        String id = null;
        String[] deployment = null;
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("application"))
                id = w[1];
            else if (w[0].equals("deployment"))
                deployment = w;
            else if (w[0].equals("repository") && deployment != null)
                settings.put(deployment[1], new IloOdmDeploymentSettings(this, deployment[1], Boolean.parseBoolean(deployment[2]),
                        Boolean.parseBoolean(deployment[3]), new IloOdmScenarioRepositoryDatabase(
                                IloOdmScenarioRepositoryDatabase.DatabaseType.valueOf(w[1]), w[2], Integer.valueOf(w[3]), w[4], w[5], w[6])));
        }
        if (id == null)
            throw new IOException("No application line in " + file);
        applicationId = id;
    }

    public static class Factory {
        public static IloOdmApplication load(File file) throws IOException {
            return new IloOdmApplication(file);
        }
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Set<String> getDeploymentSettingsNames() {
        return settings.keySet();
    }

    public IloOdmDeploymentSettings getDeploymentSettings(String name) {
        return settings.get(name);
    }

    List<String> getLines() {
        return lines;
    }
}
