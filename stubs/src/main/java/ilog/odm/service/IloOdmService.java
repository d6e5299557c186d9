/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.service;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.utils.IloCredential;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's service for one application file (.odmapp). The stand-in's application file is text:
 * "application ID", "deployment ..." and "repository ..." lines (read by the deployment classes),
 * "table ID COL[:type][*] ..." lines each followed by its rows (the format of
 * datasvc.internal.IloScenario.read, without "scenario" lines), and "result TO FROM to=from ..."
 * rules the solve task runs. Each new scenario gets these tables and rows.
 */
public class IloOdmService {
    private final StringBuilder tables = new StringBuilder();
    private final List<String[]> rules = new ArrayList<String[]>();
    private IloDataService dataService;
    private IloScenarioProcessingService processingService;
    private IloCredential login;

    IloOdmService(File applicationFile) throws IOException {
        String id = applicationFile.getName();
        for (String line : Files.readAllLines(applicationFile.toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("application"))
                id = words[1];
            else if (words[0].equals("result"))
                rules.add(words);
            else if (!words[0].equals("deployment") && !words[0].equals("repository") && !words[0].equals("scenario"))
                tables.append(line).append('\n');
        }
        tables.insert(0, "scenario " + id + "\n");
    }

    public void setLogin(IloCredential credential, boolean remember) {
        login = credential;
    }

    /** Readies the data and processing services; needs a login. */
    public void initialize() {
        if (login == null)
            throw new IllegalStateException("not signed in");
        dataService = new IloDataService(tables.toString());
        processingService = new IloScenarioProcessingService(rules);
    }

    public IloDataService getDataService() {
        return dataService;
    }

    public IloScenarioProcessingService getProcessingService() {
        return processingService;
    }
}
