/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.datasvc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/** A workspace of a data service: new child scenarios get the tables (and rows) of the application. */
public class IloWorkspace {
    private final String tables;

    /** tables: the application's scenario text (the format of datasvc.internal.IloScenario.read). */
    IloWorkspace(String tables) {
        this.tables = tables;
    }

    public IloLock addLock(int mode) {
        return new IloLock(mode);
    }

    public void removeLock(IloLock lock) {
    }

    /** A new scenario (parent -1: the root) with the application's tables. */
    public IloScenarioLink createChildScenario(int parent) {
        try {
            return ilog.odm.datasvc.internal.IloScenario.read(new BufferedReader(new StringReader(tables))).get(0);
        } catch (IOException e) {
            throw new IloRuntimeDataException(e.getMessage());
        }
    }
}
