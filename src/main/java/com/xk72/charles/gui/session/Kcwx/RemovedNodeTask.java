/*
 * Removes a node from its list on the Swing event thread; a node not in the list leaves the list
 * unchanged.
 */
package com.xk72.charles.gui.session.Kcwx;

import com.xk72.charles.model.ModelNode;

final class RemovedNodeTask implements Runnable {
    private ModelNode node;
    private AbstractNodeList owner;

    RemovedNodeTask(AbstractNodeList abstractNodeList, ModelNode modelNode) {
        this.owner = abstractNodeList;
        this.node = modelNode;
    }

    public final void run() {
        owner.removeNode(node);
    }
}
