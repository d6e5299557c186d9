/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.service;

import java.io.File;
import java.io.IOException;

/** Makes the engine service of an application file. */
public class IloOdmServiceFactory {
    public static IloOdmService createOdmService(File applicationFile) throws IOException {
        return new IloOdmService(applicationFile);
    }
}
