package com.xk72.charles.model;

/** Decides which nodes a view shows. */
public interface xwxw {
    /**
     * Called for each node; the answer decides whether the view shows it.
     */
    boolean EuUz(ModelNode node);
}
