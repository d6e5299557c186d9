/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.deployment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** How an application is deployed: the servers it uses and its scenario repository. */
public class IloOdmDeploymentSettings {
    private final IloOdmApplication application;
    private final String name;
    private boolean optimizationServer;
    private boolean dataServer;
    private final IloOdmScenarioRepositoryDatabase repository;
    private IloOdmServer server;

    IloOdmDeploymentSettings(IloOdmApplication application, String name, boolean optimizationServer, boolean dataServer,
            IloOdmScenarioRepositoryDatabase repository) {
        this.application = application;
        this.name = name;
        this.optimizationServer = optimizationServer;
        this.dataServer = dataServer;
        this.repository = repository;
    }

    public boolean isOptimizationServerEnabled() {
        return optimizationServer;
    }

    public boolean isDataServerEnabled() {
        return dataServer;
    }

    public IloOdmScenarioRepositoryDatabase getScenarioRepositoryDatabase() {
        return repository;
    }

    public void setupServer(IloOdmServer server, boolean optimizationServer, boolean dataServer) {
        this.server = server;
        this.optimizationServer = optimizationServer;
        this.dataServer = dataServer;
    }

    /** Installs the application on the server set up; it needs a repository user. */
    public void install() {
        if (server == null)
            throw new IllegalStateException("no server set up for " + name);
        if (repository.getDatabaseUser() == null)
            throw new IllegalStateException("no repository user for " + name);
        server.install(new IloOdmApplicationKey(application.getApplicationId()));
    }

    /** Writes the application file with these settings (the password is not written). */
    public void packageOdmApplication(File file) throws IOException {
        List<String> out = new ArrayList<String>();
        for (String line : application.getLines()) {
            String first = line.trim().split("\\s+")[0];
            if (first.equals("deployment"))
                out.add("deployment " + name + " " + optimizationServer + " " + dataServer);
            else if (first.equals("repository"))
                out.add(repository.toLine());
            else
                out.add(line);
        }
        Files.write(file.toPath(), out, StandardCharsets.UTF_8);
    }
}
