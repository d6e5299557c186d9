/*
 * Builds and walks a mutable tree of typed nodes, each holding a value, start and end positions
 * and free-form user data. addChild keeps parent and child links consistent by detaching a node
 * from any old parent before appending it. Traversal is depth-first through Visitor: accept
 * reports Start, descends into the children only when Start returned Continue, then always reports
 * End. The formatting and search helpers all run a visitor through accept, and dump prints the
 * tree with indentation.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import psdi.util.MXException;

public class Node {

    public static class Type {
        public static final int Any = -1;
        public static final int Root = 1;
        public static final int Literal = 2;
        public static final int Quoted = 3;
        public static final int Number = 4;
        public static final int Group = 5;
        public static final int GroupSeparator = 6;
        public static final int Operand = 7;

        /**
         * Read from UserNodeStart once, when Type is first initialized, so later changes to the
         * counter do not alter it.
         */
        public static final int UserStart = UserNodeStart.get();
    }


    public interface Visitor {
        public enum State {
            Start,
            End,
        }

        public enum Status {
            Abort,
            Continue,
        }

        public Status visit(Node n, State s) throws RemoteException, MXException;
    }

    /**
     * Starts at 1000, well above the built-in type codes, and is shared by every user of this
     * class.
     */
    public static AtomicInteger UserNodeStart = new AtomicInteger(1000);

    public List<Node> children = new ArrayList<Node>();
    public Node parent;
    public int type;
    public int start;
    public int end;
    public String value;
    public Object userData;
    public StringBuilder whitespace = new StringBuilder();


    public Node(int type) {
        this(null, type, null);
    }

    public Node(int type, String value) {
        this(null, type, value);
    }

    public Node(Node parent, int type, String value) {
        this.parent = parent;
        this.type = type;
        this.value = value;
    }

    /**
     * A node sits in only one children list, so adding a node that is already a child of this node
     * removes and re-appends it, moving it to the end.
     */
    public void addChild(Node node) {
        if (node.parent != null) {
            node.parent.removeChild(node);
        }
        node.parent = this;
        this.children.add(node);
    }

    public void removeChild(Node node) {
        // Matches by identity, since Node does not override equals, and leaves the removed node's
        // parent field set, so its nextSibling and prevSibling then return null.
        this.children.remove(node);
    }


    public Visitor.Status accept(final Visitor vis) throws RemoteException, MXException {
        //Start
        Visitor.Status status = vis.visit(this, Visitor.State.Start);
        if (status == Visitor.Status.Continue) {
            visitChildren(vis, this);
        }
        // End is reported even when Start asked to skip the children, and an Abort from End
        // replaces the Start result.
        if (vis.visit(this, Visitor.State.End) == Visitor.Status.Abort) {
            status = Visitor.Status.Abort;
        }

        return status;
    }

    /**
     * Stops at the first child that returns Abort; returns Continue when there are no children,
     * otherwise the status of the last child visited.
     */
    public Visitor.Status visitChildren(Visitor vis, Node parent) throws RemoteException, MXException {
        Visitor.Status status = Visitor.Status.Continue;
        if (parent.children.size()>0) {
            for (Node n : parent.children) {
                status = n.accept(vis);
                if (status == Visitor.Status.Abort) break;
            }
        }
        return status;
    }


    public Node nextSibling() {
        if (null == parent) return null;
        int pos = parent.children.indexOf(this);
        if (pos != -1 && (pos+1) < parent.children.size()) {
            return parent.children.get(pos+1);
        }
        return null;

    }

    public Node prevSibling() {
        if (null == parent) return null;
        int pos = parent.children.indexOf(this);
        if (pos != -1 && (pos-1) >= 0) {
            return parent.children.get(pos-1);
        }
        return null;

    }


    public void dump(PrintStream writer) {
        dump(this, /* indent*/ 3, new PrintWriter(writer));
    }
    public void dump(PrintWriter writer) {
         dump(this, /* indent*/ 3, writer);
    }

    void dump(Node n, int indent, PrintWriter writer) {
        // Pads an empty string to the indent width, so the root prints after 3 spaces, its
        // children after 6 and grandchildren after 9.
        String fmt = "%" + indent + "s%s\n";

        if (n.children.size()>0) {
            writer.printf(fmt, "",  "Begin " + n);
            if (n.children.size()>0) {
                for (Node nn : n.children) {
                    dump(nn, indent+3, writer);
                }
            }
            writer.printf(fmt, "",  "End " + n);
        } else {
            writer.printf(fmt, "",  n);
        }

        writer.flush();
    }


    @Override public String toString() {
        return "Node [type=" + type + ", value=" + value + ", start=" + start + ", end=" + end + "]";
    }

    public java.lang.String toFormattedString() {
        return this.toFormattedString(null);
    }
    public java.lang.String toFormattedString(ToStringVisitor.Transformer transformer) {
        ToStringVisitor tsv = new ToStringVisitor(transformer);
        // Any exception from the visitor is swallowed, so the result holds whatever text was built
        // before the failure.
        try {
            this.accept(tsv);
        } catch(Throwable t) {
        }

        return tsv.toString();
    }



    public String toFormattedStringChildrenOnly() {
        return this.toFormattedStringChildrenOnly(null);
    }
    public String toFormattedStringChildrenOnly(ToStringVisitor.Transformer transformer) {
        ToStringVisitor tsv = new ToStringVisitor(transformer);
        try {
            // All children share one visitor, so their text is joined, and an Abort from one child
            // does not stop the next from being visited.
            for (Node n : children ) {
                n.accept(tsv);
            }

        } catch(Throwable t) {
        }

        return tsv.toString();
    }

    public Node child(int i) { return children.get(i); }

    public Collector find(Collector c) throws RemoteException, MXException {
        this.accept(c);
        return c;
    }

    public void addChildren(List<Node> childList) {
        // Iterates a copy because addChild removes each node from its old parent's list, which may
        // be the very list passed in.
        for (Node n : new ArrayList<Node>(childList)) addChild(n);
    }

    public Node last() {
        if (children.size()>0) { return child(children.size()-1); }
        return null;
    }

}
