/*
 * Field listener that computes a read-only flag telling whether a workflow action can be taken.
 * initValue climbs the owner chain toward a workflow instance. If the chain ends at a process
 * instead, the action is always available. Otherwise the action's own condition must pass, and for
 * input nodes the user must also have access to the member node's application and signature
 * option. Both checks happen whenever the value is first initialized.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXException;

public class FldActionAvailable extends MboValueAdapter implements MboValueListener
{

    public FldActionAvailable(MboValue mbv)
    {
        super(mbv);
    }

    public void init() throws MXException, RemoteException
    {
        getMboValue().setReadOnly(true);
    }

    public void initValue() throws MXException, RemoteException
    {

        MboValue mbv = getMboValue();

        WFAction actionMbo = (WFAction) mbv.getMbo();
        MboRemote owner = actionMbo.getOwner();

        // Stops at the first WFInstanceRemote owner, or at the topmost owner when the chain has no
        // instance.
        while (!(owner instanceof WFInstanceRemote))
        {
            if (owner.getOwner() == null) break;

            owner = owner.getOwner();
        }

        // If this is associated with a process, set to available.
        if (owner instanceof WFProcessRemote)
        {
            // An action viewed under a process definition rather than a running instance is always
            // shown as available.
            mbv.setValue(true, 11L);
            return;
        }

        // Evaluate the condition ourselves
        if (!actionMbo.evaluateCondition())
        {
            mbv.setValue(false, 11L);
            return;
        }

        mbv.setValue(this.checkOtherConditions(actionMbo), 11L);
    }

    private boolean checkOtherConditions(WFAction actionMbo)
            throws RemoteException, MXException
    {
        // If the current node is an input node and its member node is
        // interactive, check access to the member node's app and action.
        WFNode nodeMbo = actionMbo.getNode();
        if (nodeMbo.getNodeDetail().isInput())
        {
            WFCallStack callStackMbo = (WFCallStack) nodeMbo.getOwner();
            // MEMBERNODEID is read from this action's own record and resolved against the NODES
            // set of the call stack that owns the node.
            int memberNodeID = getMboValue("MEMBERNODEID").getInt();
            WFNode memberNode = ((WFNodeSet) callStackMbo.getMboSet("NODES")).getNode(memberNodeID);

            if (memberNode.getNodeDetail().isInteractive())
            {
                WFInteraction interactionDetails = (WFInteraction) memberNode.getCompanionSet()
                        .getMbo(0);

                // An APP of which the user's profile lacks authorization makes the action
                // unavailable before any signature option is checked.
                if (!interactionDetails.isNull("APP")
                        && !actionMbo.getProfile().getAppAuth(interactionDetails.getString("APP")))
                {
                    return false;
                }
                if (!interactionDetails.isNull("ACTION"))
                {
                    // If the current action is not available in the security
                    // list
                    // of "action" of the app we are choosing, then exclude it
                    // from results.
                    MboRemote controlledMbo = callStackMbo.getWFInstance().getControlledMbo();

                    String destinationApp = interactionDetails.getString("APP");

                    MboSetRemote targetSet = controlledMbo.getThisMboSet();
                    String previousApp = targetSet.getApp();

                    // sigOptionAccessAuthorized checks against the set's current application, so
                    // the set is pointed at the destination app for the check.
                    targetSet.setApp(destinationApp);
                    try
                    {
                        controlledMbo.sigOptionAccessAuthorized(interactionDetails.getString("ACTION"));
                    }
                    catch (MXException e)
                    {
                        // Any MXException from the check means the option is not granted, so the
                        // action is marked unavailable.
                        return false;
                    }
                    finally
                    {
                        // The set's original application is restored even when the check fails or
                        // returns early.
                        targetSet.setApp(previousApp);
                    }
                }
            }
        }
        return true;
    }
}
