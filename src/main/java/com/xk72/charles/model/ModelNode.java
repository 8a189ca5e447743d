package com.xk72.charles.model;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** A node of a session's tree. Callers walking the children synchronize on the node. */
public class ModelNode {
    private final List<ModelNode> children = new ArrayList<ModelNode>();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final List<IdTU> listeners = new CopyOnWriteArrayList<IdTU>();
    private ModelNode parent;

    public final List<ModelNode> getChildren() {
        return children;
    }

    public final synchronized ModelNode getParent() {
        return parent;
    }

    public final void addModelDescendantListener(IdTU listener) {
        listeners.add(listener);
    }

    public void addChild(ModelNode child) {
        synchronized (this) {
            children.add(child);
        }
        synchronized (child) {
            child.parent = this;
        }
        fire(0, new ModelEvent(this, child));
    }

    public void removeChild(ModelNode child) {
        synchronized (this) {
            if (!children.remove(child)) {
                return;
            }
        }
        synchronized (child) {
            child.parent = null;
        }
        fire(2, new ModelEvent(this, child));
    }

    public void fireChanged() {
        fire(1, new ModelEvent(this, this));
    }

    /** Tells the listeners of the source and its ancestors: 0 added, 1 changed, 2 removed. */
    private static void fire(int kind, ModelEvent event) {
        for (ModelNode node = (ModelNode) event.getSource(); node != null; node = node.getParent()) {
            for (IdTU listener : node.listeners) {
                if (kind == 0) {
                    listener.modelDescendantAdded(event);
                } else if (kind == 1) {
                    listener.modelDescendantChanged(event);
                } else {
                    listener.modelDescendantRemoved(event);
                }
            }
        }
    }

    public final synchronized Object getProperty(String name) {
        return properties.get(name);
    }

    public final synchronized void putProperty(String name, Object value) {
        properties.put(name, value);
    }

    public final synchronized void removeProperty(String name) {
        properties.remove(name);
    }
}
