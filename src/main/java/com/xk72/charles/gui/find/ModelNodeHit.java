/*
 * Holds one model node as a search result, exposed read-only through getNode.
 */
package com.xk72.charles.gui.find;

import com.xk72.charles.model.ModelNode;

public class ModelNodeHit {
    private final ModelNode node;

    public ModelNodeHit(ModelNode node) {
        this.node = node;
    }

    public ModelNode getNode() {
        return node;
    }
}
