package com.xk72.charles.gui.transaction.general;

import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEvent;

import java.net.InetAddress;

import javax.swing.tree.*;

/** The overview of one transaction, or a summary of several (a host counts its transactions). */
public class OfhB {
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);

    public TreeModel LmLY() {
        return model;
    }

    public void EuUz() {
        root.removeAllChildren();
        model.reload();
    }

    public void EuUz(ModelNode[] nodes) {
        root.removeAllChildren();
        if (nodes.length == 1 && nodes[0] instanceof Transaction) {
            ProxyEvent e = ((Transaction) nodes[0]).getEvent();
            row(root, "URL", e.getUrl());
            row(root, "Status", e.getException() != null ? e.getException().getMessage() : e.getStatus());
            row(root, "Method", e.getMethod());
            row(root, "Protocol", e.getProtocolVersion());
            row(root, "Kept Alive", e.isKeptAlive() ? "Yes" : "No");
            row(root, "Client Address", address(e.getClientAddress(), e.getClientPort()));
            row(root, "Remote Address", address(e.getRemoteAddress(), e.getRemotePort()));
            DefaultMutableTreeNode timing = row(root, "Timing", null);
            row(timing, "Start", e.getStartTime());
            row(timing, "End", e.getEndTime());
            row(timing, "Duration", e.getEndTime() != null ? e.getEndTime().getTime() - e.getStartTime().getTime() + " ms" : null);
            DefaultMutableTreeNode size = row(root, "Size", null);
            row(size, "Request", e.getRequestSize() + " bytes");
            row(size, "Response", e.getResponseSize() + " bytes");
        } else {
            int count = 0;
            long requests = 0, responses = 0;
            for (ModelNode node : nodes) {
                synchronized (node) {
                    for (Object child : node instanceof Transaction ? new Object[] {node} : node.getChildren().toArray()) {
                        if (child instanceof Transaction) {
                            count++;
                            requests += ((Transaction) child).getEvent().getRequestSize();
                            responses += ((Transaction) child).getEvent().getResponseSize();
                        }
                    }
                }
            }
            row(root, "Transactions", count);
            row(root, "Requests", requests + " bytes");
            row(root, "Responses", responses + " bytes");
        }
        model.reload();
    }

    private static DefaultMutableTreeNode row(DefaultMutableTreeNode parent, String name, Object value) {
        DefaultMutableTreeNode row = new DefaultMutableTreeNode(new Object[] {name, value});
        parent.add(row);
        return row;
    }

    private static String address(InetAddress address, int port) {
        return address != null ? address.getHostAddress() + ":" + port : null;
    }
}
