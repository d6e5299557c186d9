package psdi.workflow;

import java.awt.image.BufferedImage;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * <b>WFCallStackSet</b> represents the call stacks for a workflow process.
 * <p>
 * This class has the primary workflow control logic to move through the nodes
 * of the process. There is no real "stack" implemented, but the number of call
 * stacks reflects the number of sub processes that have been invoked. Getting
 * and releasing of the current node also occurs here. This class also routes
 * the workflow from one node to the next.
 * 
 * @see psdi.workflow.WFCallStack
 * */
@SuppressWarnings({"serial"})
public class WFCallStackSet extends psdi.mbo.MboSet implements WFCallStackSetRemote {
    /**
     * 
     * @param ms
     *        an mbo server interface
     * @exception RemoteException
     */
    public WFCallStackSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * this routine creates a new object of this type
     * 
     * @param ms
     *        an MboSet
     * @exception MXException
     * @exception RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return (new WFCallStack(ms));
    }

    /**
     * Pushes a process onto the stack. This would basically add a new set of
     * data to the call stack. Typically this is called when invoking a
     * sub-process.
     * 
     * @param wfProcess
     *        the wfprocess to be executed at the new stack level
     * @return WFCallStackRemote - the call stack record that was added
     * @exception MXException
     * @exception RemoteException
     */
    public WFCallStackRemote pushWFCallStack(WFProcessRemote wfProcess) throws MXException, RemoteException {
        // Callseq is the highest value in the set plus one, inactive rows included, so numbers
        // stay unique after pops: frames 1 and 2 give 3.
        final int callseq = ((int) max("CALLSEQ")) + 1;
        final WFCallStack wfCallStack = (WFCallStack) add();
        wfCallStack.setValue("callseq", callseq);
        wfCallStack.initCurrentNode(wfProcess);
        return wfCallStack;
    }

    /**
     * This method removes an item from this stack
     * 
     * @return WFCallStackRemote - the new top of the stack, or null if the
     *         stack is empty
     * @exception MXException
     * @exception RemoteException
     */
    public WFCallStackRemote popWFCallStack() throws MXException, RemoteException {
        // With no active frame, nothing changes and the owner is left as it is.
        WFCallStackRemote currentTop = (WFCallStackRemote) getWFCallStack();
        if (currentTop == null) {
            return null;
        }
        // Now release the current top by setting its active flag to false
        currentTop.setValue("active", false, NOACCESSCHECK);

        // Get the new top, which might be null
        currentTop = (WFCallStackRemote) getWFCallStack();

        // If the new top is null, we have to mark this instance as
        // no longer active
        if (currentTop == null) {
            // Releasing the last active frame also marks the owning instance inactive.
            getOwner().setValue("active", false, NOACCESSCHECK);
        }

        // Now get and return the new top (which could well be null)
       
        return (WFCallStackRemote) getWFCallStack();
    }

    /**
     * Returns the current top of the stack
     * 
     * @return WFCallStackRemote - the record at the top
     * @exception MXException
     * @exception RemoteException
     */
    public WFCallStack getWFCallStack() throws MXException, RemoteException {
        // The top is the active row with the highest CALLSEQ; on a tie the first one found stays;
        // with no active row the result is null.
        MboSetEnumeration mse = new MboSetEnumeration(this);
        MboRemote top = null;
        MboRemote wfCallStack = null;
        while (mse.hasMoreElements()) {
            wfCallStack = mse.nextMbo();
            if (wfCallStack.getBoolean("ACTIVE")) {
                if (top == null) {
                    top = wfCallStack;
                } else if (wfCallStack.getInt("CALLSEQ") > top.getInt("CALLSEQ")) {
                    top = wfCallStack;
                }
            }
        }
        return (WFCallStack) top;
    }

    /**
     * Initializes the workflow. This routine should be called when the
     * workflow is first initiated. It pushes the process onto the stack and
     * applies the first action of its start node.
     * 
     * @see #applyWorkflowAction(WFAction, String)
     * @return an instance of <code>WFActionSetRemote</code>
     * @exception RemoteException
     * @exception MXException
     */
    public WFActionSetRemote initiateWorkflow(String memo, WFProcess wfProcess) throws RemoteException, MXException {
        // The frame must be pushed first, so the current node is the start node, whose first
        // action is applied.
        pushWFCallStack(wfProcess);
        return applyWorkflowAction((WFAction) getWFCallStack().getCurrentNode().getWorkflowActions().getMbo(0), memo);
    }

    /**
     * This routine completes the work for an assignment defined by the ASNcode
     * and then moves the workflow to the next appropriate node.
     */
    WFActionSetRemote completeWorkflowAssignment(WFAssignment assignmentMbo, int action, String currentMemo) throws java.rmi.RemoteException, MXException {
        // Action ids resolve only against the current node of the top frame.
        WFNode nodeMbo = getWFCallStack().getCurrentNode();

        WFAction actionMbo = (WFAction) nodeMbo.getWorkflowActions().getActionForID(action);
        assignmentMbo.setValue("CURRENTMEMO", currentMemo, NOACCESSCHECK);
        // When the node reports the assignment as not yet complete, the instance is only saved and
        // null is returned.
        if (nodeMbo.completeWorkflowAssignment(assignmentMbo, actionMbo, currentMemo)) {
            actionMbo.setCurrentMemo(currentMemo);
            return applyWorkflowAction(actionMbo, "");
        } else {
            saveInstance();
        }
        return null;
    }

    /**
     * This routine stops the workflow and resets all the nodes
     * 
     * @exception RemoteException
     * @exception MXException
     */
    public void stopWorkflow(String memo) throws RemoteException, MXException {
        // Stops at the current node and then pops every frame; the last pop also marks the
        // instance inactive.
        WFNode nodeMbo = getWFCallStack().getCurrentNode();
        nodeMbo.stopAtNode(memo);

        // Need to pop this off
        while (popWFCallStack() != null) {
        }
    }

    /**
     * Applies the workflow action. This method is overloaded
     * 
     * @exception RemoteException
     * @exception MXException
     */
    public final WFActionSetRemote applyWorkflowAction(WFAction action) throws RemoteException, MXException {
        return applyWorkflowAction(action, "");
    }

    /**
     * Applies the given workflowaction returning an action set or null if the
     * workflow has stopped at a <code>WFInteraction</code> or
     * <code>WFTask</code> node.
     * <p>
     * Logic will apply the action, move to the next node, and then evaluate it
     * until an <code>WFINteraction</code> or <code>WFTask</code> is
     * encountered or a null actionset is a result of a <code>WFInput</code>
     * node.
     * <p>
     * The following is a simplified one: while (true) { apply workflow action
     * get the current node based on current action if node is WFInteraction,
     * return null if node is WFTask, return null if node is WFCondition, select
     * the action based on value of condition if selected action has more than
     * one, else select the first one, and iterate further if node is WFInput, if
     * number of available actions equal to one, set current action to that one
     * and iterate further otherwise return a actionset of more than one
     * possibilities
     * 
     * @return WFActionSetRemote an actionset possibly empty
     * @exception MXException
     *            MXException
     * @exception RemoteException
     *            RemoteException
     */
    public WFActionSetRemote applyWorkflowAction(WFAction action, String memo) throws RemoteException, MXException {
        WFNode currentNode;
        MXLogger log = ((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).getWFLogger();
        String nodetype;
        log.debug("Entering WFCallStackSet.applyWorkflowAction");
        
        

        // Each pass applies the action at the current node, then moves to the action's member node
        // and acts on that node's type.
        do {
            log.debug("WFCallStackSet.applyWorkflowAction - applying action");
            getWFCallStack().getCurrentNode().applyWorkflowAction(action, memo);

            currentNode = moveToNode(action.getInt("MEMBERNODEID"));
            nodetype = getTranslator().toInternalString("WFNODETYPE", currentNode.getString("NODETYPE"));
            log.debug("WFCallStackSet.applyWorkflowAction - moved to a " + nodetype + " node");

            if (nodetype.equals("WFSTART")) {
                // re-cycle
            } else if (nodetype.equals("WFSTOP")) {
                // The sign must be read before popping; it selects the parent's positive or
                // negative action after the subprocess ends.
                boolean isPositiveAction = action.getBoolean("ISPOSITIVE");
                // A null top after the pop means the outermost process has ended.
                if (popWFCallStack() == null) {
                    ((WFStop) currentNode.getCompanionSet().getMbo(0)).stopWorkflow();
                    saveInstance();
                    MXException tellUser = new MXApplicationException("workflow", "ProcessStopped", new Object[] { currentNode.getString("PROCESSNAME") });
                    ((MboSet) getOwner().getThisMboSet()).addWarning(tellUser);
                    return null;
                }
                currentNode = getWFCallStack().getCurrentNode();
                WFActionSet actions = (WFActionSet) currentNode.getWorkflowActions();
                action = (WFAction) actions.getAction(isPositiveAction);
            } else if (nodetype.equals("WFTASK")) {
                ((WFTask) currentNode.getCompanionSet().getMbo(0)).initializeTask();
                // The process name comes from the first row of the set, not from the top frame.
                MXException tellUser = new MXApplicationException("workflow", "ProcessTask", new Object[] { getMbo(0).getString("PROCESSNAME") });
                ((MboSet) getOwner().getThisMboSet()).addWarning(tellUser);
                saveInstance();
                return null;
            } else if (nodetype.equals("WFCONDITION")) {
                action = ((WFCondition) currentNode.getCompanionSet().getMbo(0)).evaluateConditionGetAction();
            } else if (nodetype.equals("WFINPUT")) {
                WFActionSetRemote actionset = currentNode.getWorkflowActions();
                // The set is reset before counting so AVAILABLE is read afresh.
                actionset.reset();

                int availableCount = 0;
                MboRemote lastAvailable = null;
                MboSetEnumeration mse = new MboSetEnumeration(actionset);
                while (mse.hasMoreElements()) {
                    MboRemote nextAction = mse.nextMbo();
                    if (nextAction.getBoolean("AVAILABLE")) {
                        availableCount++;
                        lastAvailable = nextAction;
                    }
                }

                // No available action is an error: the log entry also names the WFID, but the user
                // message does not.
                if (availableCount == 0) {
                	// the messages name the input node
                	MboRemote instance = getOwner();
                	String inputName = currentNode.getString("TITLE");
                	String processName = instance.getString("PROCESSNAME");
                	if(log.isErrorEnabled()){
                		Object[] params = {inputName, processName, instance.getString("WFID")};
                		MXException mxe = new MXApplicationException("workflow", "NoAvailableActionsLog", params);
                		log.error(mxe);
                	}
                    Object[] params = {inputName, processName};
                    throw new MXApplicationException("workflow", "NoAvailableActions", params);
                }

				// Here at least one action is available, so this only holds for exactly one; it is
				// taken automatically unless the node sets DISPLAYONE, otherwise the choice goes
				// back to the caller.
				if (availableCount <= 1
						&& !currentNode.getCompanionSet().getMbo(0)
								.getBoolean("DISPLAYONE")) {
					action = (WFAction) lastAvailable;
				} else {
                    return actionset;
                }
			} else if (nodetype.equals("WFSUBPROCESS")) {
                // The subprocess continues from the first action of its start node; the memo is
                // cleared so the parent's memo is not applied again.
                pushWFCallStack(((WFSubProcess) currentNode.getCompanionSet().getMbo(0)).getProcess());
                currentNode = getWFCallStack().getCurrentNode();
                action = (WFAction) currentNode.getWorkflowActions().getMbo(0);
                memo = "";
            } else {
                // Any other node type ends the loop; only WFWAIT and WFINTERACTION are valid
                // stopping points.
                break;
            }
        } while (true);

        if (nodetype.equals("WFWAIT")) {
            WaitNodeDetail wait = (WaitNodeDetail) currentNode.getNodeDetail();
            wait.activate();
            MXException tellUser = new MXApplicationException("workflow", "ProcessWait", new Object[] { getMbo(0).getString("PROCESSNAME") });
            ((MboSet) getOwner().getThisMboSet()).addWarning(tellUser);
        } else if (nodetype.equals("WFINTERACTION")) {
            MXException tellUser = new MXApplicationException("workflow", "ProcessInteraction", new Object[] { getMbo(0).getString("PROCESSNAME") });
            ((MboSet) getOwner().getThisMboSet()).addWarning(tellUser);
        } else {
            Object[] param = { currentNode.getString("NODETYPE") };
            MXException mxe = new MXApplicationException("workflow", "NotValidNodeType", param);
            if(log.isFatalEnabled()){
            	log.fatal(mxe);
            }           
            // Reaching a node type the loop does not handle is fatal for this call.
            throw mxe;
        }
        return null;
    }

    // Moves the top frame to the node and sends that node's notifications.
    private WFNode moveToNode(int moveToNodeID) throws RemoteException, MXException {
        MXLogger log = ((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).getWFLogger();
        log.debug("WFCallStackSet.applyWorkflowAction - moving to next node: " + moveToNodeID);
        WFNode movedToNode = (WFNode) getWFCallStack().setCurrentNode(moveToNodeID);
        movedToNode.makeNodeNotifications();
        log.debug("WFCallStackSet.applyWorkflowAction - moved to node: " + movedToNode.getString("TITLE"));

        return movedToNode;
    }

    private void saveInstance() throws RemoteException, MXException {
        ((WFInstance) getOwner()).saveInstance();
    }

    /**
     * <code>getDiagramInfo</code> with information about the requested call seq and the next/prev valid callseq
     * 
     * @return the next, and prev call seq's, and an image of the specified call seq diagram (which may be via 
     * requestedCallSeq==-1, the current call seq) 
     * 
     * @see psdi.workflow.WFViewInfo
     * @throws MXException
     * @throws RemoteException
     */
    public psdi.workflow.WFViewInfo getWFDiagramInfo(int requestedCallSeq) throws RemoteException, MXException {
        // -1 means there is no earlier or later frame.
        int prevCallSeq = -1, nextCallSeq = -1;

        // -1 asks for the current top frame.
        if (requestedCallSeq == -1) {
            requestedCallSeq = getWFCallStack().getInt("callseq");
        }

        int xx = 0;
        MboRemote mbo1;
        WFCallStack callStack = null;
        // The earlier frame is only searched among rows before the requested one in set order,
        // since the loop stops on a match.
        while ((callStack = (WFCallStack) getMbo(xx)) != null) {
            xx++;
            final int mboCallSeq = callStack.getInt("callSeq");
            if (mboCallSeq < requestedCallSeq && mboCallSeq > prevCallSeq) {
                prevCallSeq = mboCallSeq;
            }

            if (mboCallSeq == requestedCallSeq) {
                break;
            }
        }

        // The later frame is the smallest callseq above the requested one across the whole set,
        // e.g. frames 1, 2, 4 with 2 requested give prev 1 and next 4.
        for (int xx1 = 0; (mbo1 = getMbo(xx1)) != null; xx1++) {
            final int mboCallSeq = mbo1.getInt("callSeq");
            if (mboCallSeq > requestedCallSeq && (mboCallSeq < nextCallSeq || nextCallSeq == -1)) {
                nextCallSeq = mboCallSeq;
            }
        }

        // A null here means no row carries the requested callseq.
        if (callStack == null) {
            throw new MXApplicationException("workflow", "BrokenCallStack");
        }
        final BufferedImage image = callStack.getViewAsImage();

        WFViewInfo wfViewInfo = new WFViewInfo(Integer.toString(requestedCallSeq), image);
        wfViewInfo.prevSeq = Integer.toString(prevCallSeq);
        wfViewInfo.nextSeq = Integer.toString(nextCallSeq);
        return wfViewInfo;
    }

    // Frames may only be added under a workflow instance; a missing owner is rejected too.
    public void canAdd() throws MXException {
        final MboRemote owner = getOwner();
        if (owner == null || !(owner instanceof psdi.workflow.WFInstanceRemote)) {
            Object[] params = { getName() };
            throw new MXApplicationException("access", "addWrongOwner", params);
        }
    }
}
