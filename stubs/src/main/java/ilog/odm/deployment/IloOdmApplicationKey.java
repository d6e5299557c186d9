/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.deployment;

/** Names an application installed on an optimisation server. */
public class IloOdmApplicationKey {
    private final String applicationId;

    public IloOdmApplicationKey(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IloOdmApplicationKey && ((IloOdmApplicationKey) o).applicationId.equals(applicationId);
    }

    @Override
    public int hashCode() {
        return applicationId.hashCode();
    }
}
