package com.xk72.charles.model;

import java.util.EventObject;

/**
 * For an added or removed node the subject is that node and the source its parent; for a changed
 * node both are the node.
 */
public class ModelEvent extends EventObject {
    private final ModelNode subject;

    public ModelEvent(ModelNode source, ModelNode subject) {
        super(source);
        this.subject = subject;
    }

    public ModelNode getSubject() {
        return subject;
    }
}
