package psdi.workflow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.diagram.Diagram;
import psdi.workflow.diagram.DiagramConfiguration;

/**
 * <b>WFCallStack</b> represents an instance of a workflow process. There is one
 * call stack unless one or more subprocesses are invoked. If a process has a
 * subprocess, then another record is added for the sub process. It is only
 * deactivated when the sub process stops.
 * */
@SuppressWarnings({"serial"})
public class WFCallStack extends Mbo implements WFCallStackRemote {

    /**
     * 
     * @param ms
     *        an MboSet
     * @exception RemoteException
     */
    public WFCallStack(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Returns the workflow instance this record belongs to.
     * 
     * @return WFInstance
     */
    public WFInstance getWFInstance() {
        // Assumes the owner is a WFInstance; any other owner fails the cast.
        return (WFInstance) getOwner();
    }

    /**
     * Starts a workflow at the beginning
     * 
     * @param wfProcess
     * @return the start WFNode
     * @exception MXException
     * @exception RemoteException
     */
    public WFNodeRemote initCurrentNode(WFProcessRemote wfProcess) throws MXException, RemoteException {
        // Name and revision are written before NODES is fetched below.
        setValue("PROCESSNAME", wfProcess.getString("PROCESSNAME"));
        setValue("processrev", wfProcess.getString("processrev"));
        WFNodeRemote startnode = ((WFNodeSet) getMboSet("NODES")).getStartNode();
        setValue("nodeid", startnode.getString("nodeid"));
        return startnode;
    }

    /**
     * Sets the current <code>WFNode</code> to the node with the given id.
     *
     * @param conditionVar <code>int</code> id of the node to make current
     * @return WFNodeRemote the current node, which is the next node
     *
     * @exception MXException<br> raised by <code>getCurrentNode</code>
     * @exception RemoteException <br> raised by <code>getCurrentNode</code>
     */
    public WFNodeRemote setCurrentNode(int conditionVar) throws MXException, RemoteException {
        // Only the id changes here; the returned node is looked up again through NODES with the
        // new id.
        setValue("NODEID", conditionVar, NOACCESSCHECK);
        return getCurrentNode();
    }

    /**
     * Returns the current workflow node
     * 
     * @return WFNode workflow node associated with this record
     * @exception MXException
     *            MXException
     * @exception RemoteException
     *            RemoteException
     */
    public WFNode getCurrentNode() throws MXException, RemoteException {
        return ((WFNodeSet) getMboSet("NODES")).getNode(getInt("NODEID"));
    }

    /**
     * Initializes this record
     * 
     * @see psdi.mbo.Mbo#initialize
     * 
     */
    public void add() throws MXException, RemoteException {
        // A new frame takes its WFID from the owner and starts active.
        setValue("WFID", getOwner().getString("WFID"));
        setValue("ACTIVE", true);
    }

    /**
     * Returns the view image as a series of bytes
     *
     * @see #getViewAsImage()
     *
     * @return A byte array of the image
     * @exception MXException <br> raised by <code>getViewAsImage</code>
     * @exception RemoteException <br> raised by <code>getViewAsImage</code>
     */
    public byte[] getViewAsGIF() throws RemoteException, MXException {
        // Encoding failures are only printed, so the caller gets an empty or partial byte array,
        // never an exception.
        final BufferedImage image = getViewAsImage();
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", byteOutStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteOutStream.toByteArray();
    }

    /**
     * Returns a defined view image
     *
     * @return An image with a workflow
     * @exception MXException
     *            An unhandled exception has occured
     * @exception RemoteException
     *            Internal processing exception
     */
    public BufferedImage getViewAsImage() throws RemoteException, MXException {
        // This is to derive the current node
        final String currNodeID = getString("nodeid");

        // Create a workflow
        final Workflow workflow = new Workflow(getString("PROCESSNAME") + "-" + getString("PROCESSREV"));

        // Get the nodes for this workflow
        final MboSetRemote wfNodeSet = getMboSet("NODES");
        // Two passes are needed: every node must be in nodeList before the relationships can look
        // up both of their ends.
        int xx = 0;
        MboRemote wfNode = null;

        // This is to determine all the start and end nodes
        // after having placed all nodes on the graph
        final Hashtable<String, WorkflowNode> nodeList = new Hashtable<String, WorkflowNode>();

        // First pass, places all the nodes on the graph
        // in their assigned grid elements
        for (xx = 0; (wfNode = wfNodeSet.getMbo(xx)) != null; xx++) {
            final String nodeid = wfNode.getString("NODEID");
            final WorkflowNode node = new WorkflowNode(nodeid);
            workflow.addNode(node);
            node.setRow(wfNode.getInt("YCOORDINATE"));
            node.setColumn(wfNode.getInt("XCOORDINATE"));
            node.setTitle(wfNode.getString("TITLE"));
            // The node type is turned into its internal value so the diagram sees the same codes
            // whatever the external language.
            node.setType(getTranslator().toInternalString("WFNODETYPE", wfNode.getString("NODETYPE")));
            if (wfNode.getString("nodeid").equals(currNodeID)) {
                // marks the current node
                node.setState(1);
            }
            nodeList.put(nodeid, node);
        }

        // Second pass, with all the nodes now on the graph, using
        // their references from the nodeList, build the relationship
        // between nodes by searching their workflow actions
        for (xx = 0; (wfNode = wfNodeSet.getMbo(xx)) != null; xx++) {
            final MboSetRemote wfActionSet = ((WFNode) wfNode).getWorkflowActions();
            if (wfActionSet != null) {
                MboRemote wfAction = null;
                for (int yy = 0; (wfAction = wfActionSet.getMbo(yy)) != null; yy++) {
                    final Object from = nodeList.get(wfAction.getString("OWNERNODEID"));
                    final Object to = nodeList.get(wfAction.getString("MEMBERNODEID"));
                    final WorkflowRelationship rel = new WorkflowRelationship((WorkflowNode) from, (WorkflowNode) to);
                    workflow.addRelationship(rel);
                    // Actions with IsPositive false are drawn as negative links.
                    rel.setNegative(!wfAction.getBoolean("IsPositive"));
                }
            }
        }

        // Apply the configuration for the diagram
        final DiagramConfiguration configuration = new DiagramConfiguration();
        configuration.setBackground(Color.white);
        configuration.setFont(new Font("Sans serif", Font.PLAIN, 16));
        configuration.setNodeInsets(new Insets(20, 20, 20, 20));

        // Create a default, new diagram with the workflow as its base
        final Diagram diagram = new Diagram(workflow);

        // Assign a scale to the diagram
        diagram.setConfiguration(configuration.scale(100));

        // Here is where the internals of the diagram are built
        diagram.buildDiagram();

        // Return the image of the diagram
        BufferedImage image = null;
        // Running out of memory while rendering becomes an application error the user can see.
        try {
            image = diagram.getImage();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            throw new MXApplicationException("workflow", "wfimageerror");
        }
        return image;
    }
}
