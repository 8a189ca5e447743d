package com.xk72.charles.model;

import java.util.EventListener;

/** Hears of nodes added, changed and removed anywhere below the node it listens to. */
public interface IdTU extends EventListener {
    void modelDescendantAdded(ModelEvent event);

    void modelDescendantChanged(ModelEvent event);

    void modelDescendantRemoved(ModelEvent event);
}
