/*
 * Remote interface for the call stack set, adding one relationship-name constant.
 */
package psdi.workflow;

import psdi.mbo.MboSetRemote;

public interface WFCallStackSetRemote extends MboSetRemote {

    /**
     * Same relationship name that WFCallStack passes to getMboSet to reach its process nodes.
     */
    public static final String NODES = "NODES";

}
