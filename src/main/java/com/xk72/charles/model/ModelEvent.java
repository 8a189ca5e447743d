package com.xk72.charles.model;

import java.util.EventObject;

/** The subject is the node added, removed or changed; the source its parent, or itself when changed. */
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
