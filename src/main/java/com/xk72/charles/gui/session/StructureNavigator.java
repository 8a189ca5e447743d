package com.xk72.charles.gui.session;

import com.xk72.charles.gui.navigator.wnzi;
import com.xk72.charles.model.*;

import java.util.*;

import javax.swing.*;
import javax.swing.tree.*;

final class StructureNavigator extends wnzi implements IdTU {
    private final Map<ModelNode, DefaultMutableTreeNode> treeNodes = new HashMap<ModelNode, DefaultMutableTreeNode>();
    private final DefaultTreeModel model;
    final JTree tree;

    StructureNavigator(ModelNode session) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(session);
        treeNodes.put(session, root);
        model = new DefaultTreeModel(root);
        tree = new JTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        session.addModelDescendantListener(this);
        addChildren(session);
        tree.addTreeSelectionListener(this);
        add(new JScrollPane(tree));
    }

    private void addChildren(ModelNode parent) {
        ModelNode[] children;
        synchronized (parent) {
            children = parent.getChildren().toArray(new ModelNode[0]);
        }
        for (ModelNode child : children) {
            add(parent, child);
        }
    }

    /** Adds a node and its children, unless it is there already or its parent is not. */
    void add(ModelNode parent, ModelNode node) {
        DefaultMutableTreeNode parentNode = treeNodes.get(parent);
        if (parentNode != null && !treeNodes.containsKey(node)) {
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
            treeNodes.put(node, treeNode);
            model.insertNodeInto(treeNode, parentNode, parentNode.getChildCount());
            if (parentNode.isRoot()) {
                tree.expandPath(new TreePath(parentNode));
            }
            addChildren(node);
        }
    }

    public ModelNode[] zwNx() {
        TreePath[] paths = tree.getSelectionPaths();
        ModelNode[] nodes = paths != null ? new ModelNode[paths.length] : null;
        for (int i = 0; nodes != null && i < paths.length; i++) {
            nodes[i] = (ModelNode) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
        }
        return nodes;
    }

    public void EuUz(Object[] nodes) {
        List<TreePath> paths = new ArrayList<TreePath>();
        for (Object node : nodes != null ? nodes : new Object[0]) {
            if (treeNodes.containsKey(node) && ((ModelNode) node).getParent() != null) {
                paths.add(new TreePath(treeNodes.get(node).getPath()));
            }
        }
        tree.setSelectionPaths(paths.toArray(new TreePath[0]));
    }

    public void modelDescendantAdded(ModelEvent event) {
        SwingUtilities.invokeLater(new Task(this, (ModelNode) event.getSource(), event.getSubject()));
    }

    public void modelDescendantRemoved(ModelEvent event) {
        SwingUtilities.invokeLater(new Task(this, null, event.getSubject()));
    }

    public void modelDescendantChanged(ModelEvent event) {}

    /** Applies an addition, or a removal (no parent), on the event thread. */
    static final class Task implements Runnable {
        private final StructureNavigator navigator;
        private final ModelNode parent, node;

        Task(StructureNavigator navigator, ModelNode parent, ModelNode node) {
            this.navigator = navigator;
            this.parent = parent;
            this.node = node;
        }

        public void run() {
            if (parent != null) {
                navigator.add(parent, node);
            } else if (navigator.treeNodes.containsKey(node)) {
                navigator.model.removeNodeFromParent(navigator.treeNodes.remove(node));
            }
        }
    }
}
