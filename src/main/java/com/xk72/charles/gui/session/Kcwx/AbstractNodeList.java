/*
 * Keeps a sorted, optionally filtered and size-capped list of the session's nbXx nodes, and
 * reports each insertion, removal and change to a subclass through onInserted, onRemoved and
 * onChanged. The constructor fills the list by walking the session tree. Later model events are
 * queued on the Swing event thread as tasks that call back into addNode, removeNode or indexOf.
 * List state is guarded by this object's monitor. setFilter always re-walks the session, and
 * setLimit re-walks it when the cap is raised or removed.
 */
package com.xk72.charles.gui.session.Kcwx;

import com.xk72.charles.gui.navigator.vmmH;
import com.xk72.charles.lib.SortedArrayList;
import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.nbXx;

import javax.swing.SwingUtilities;

public abstract class AbstractNodeList extends vmmH<ModelNode> implements com.xk72.charles.model.IdTU {
    protected SortedArrayList<ModelNode> nodes;
    private final NodeSelector selector;
    private com.xk72.charles.model.xwxw filter;
    private final Session session;
    private int limit;
    private boolean updating;

    public AbstractNodeList(Session session, NodeSelector nodeSelector) {
        this.session = session;
        this.selector = nodeSelector;
        this.nodes = new SortedArrayList<>(new NodeComparator());
        session.addModelDescendantListener(this);
        // initialize runs after the listener is registered but before existing nodes are added, so
        // whatever it sets up is in place for the first onInserted calls.
        initialize();
        addExisting(session);
    }

    protected abstract void initialize();

    public final Session getSession() {
        return this.session;
    }

    /**
     * An nbXx node is added and its children are not visited; other nodes are descended into while
     * their own lock is held.
     */
    private void addExisting(ModelNode modelNode) {
        if (modelNode instanceof nbXx) {
            addNode(modelNode);
            return;
        }
        synchronized (modelNode) {
            for (ModelNode child : modelNode.getChildren()) {
                addExisting(child);
            }
        }
    }

    synchronized void addNode(ModelNode modelNode) {
        this.updating = true;
        // A rejected node is removed, so re-walking the session after a filter change drops nodes
        // that no longer match.
        if (this.filter == null || this.filter.EuUz(modelNode)) {
            insertNode(modelNode);
        } else {
            removeNode(modelNode);
        }
        this.updating = false;
    }

    public final boolean isUpdating() {
        return this.updating;
    }

    private synchronized void insertNode(ModelNode modelNode) {
        // A negative index means the node was already present, so a duplicate fires no hook and no
        // selection.
        int index = this.nodes.addSortedIfAbsent(modelNode);
        if (index >= 0) {
            onInserted(modelNode, index);
            // Trimming follows onInserted, so the hook sees the index before older nodes go; with
            // limit 3 and a fourth node, one removeFirst drops index 0.
            if (this.limit > 0) {
                while (this.nodes.size() > this.limit) {
                    removeFirst();
                }
            }
            if (this.selector != null) {
                this.selector.select(modelNode);
            }
            a_();
        }
    }

    protected abstract void onInserted(ModelNode modelNode, int index);

    final synchronized void removeNode(ModelNode modelNode) {
        int index = this.nodes.removeSorted(modelNode);
        if (index >= 0) {
            onRemoved(index);
            b_();
        }
    }

    public final synchronized int indexOf(ModelNode modelNode) {
        return this.nodes.indexOf(modelNode);
    }

    public final synchronized int getCount() {
        return this.nodes.size();
    }

    protected abstract void onRemoved(int index);

    private synchronized void removeFirst() {
        if (this.nodes.remove(0) != null) {
            onRemoved(0);
            b_();
        }
    }

    /**
     * List updates are deferred to the Swing event thread with invokeLater, so the subclass hooks
     * run there.
     */
    public void modelDescendantAdded(ModelEvent modelEvent) {
        ModelNode subject = modelEvent.getSubject();
        if (subject instanceof nbXx) {
            SwingUtilities.invokeLater(new wbQa(this, subject));
        }
    }

    public void modelDescendantRemoved(ModelEvent modelEvent) {
        ModelNode subject = modelEvent.getSubject();
        if (subject instanceof nbXx) {
            SwingUtilities.invokeLater(new RemovedNodeTask(this, subject));
        }
    }

    public void modelDescendantChanged(ModelEvent modelEvent) {
        ModelNode modelNode = (ModelNode) modelEvent.getSource();
        if (modelNode instanceof nbXx) {
            SwingUtilities.invokeLater(new ChangedNodeTask(this, modelNode));
        }
    }

    protected abstract void onChanged(int index);

    /**
     * Re-walks the whole session so every node is inserted or removed to match the new filter.
     */
    public final synchronized void setFilter(com.xk72.charles.model.xwxw filter) {
        this.filter = filter;
        addExisting(this.session);
    }

    public final synchronized void setLimit(int limit) {
        // Removing or raising the limit re-adds nodes from the session; lowering it trims the oldest
        boolean reload = false;
        // From a current limit of 0 there is no reload, so 0 to 50 only trims; 100 to 0 or 100 to
        // 200 reloads.
        if (this.limit > 0 && (limit <= 0 || limit > this.limit)) {
            reload = true;
        }
        this.limit = limit;
        if (reload) {
            addExisting(this.session);
        } else if (this.limit > 0) {
            while (this.nodes.size() > this.limit) {
                removeFirst();
            }
        }
    }
}
