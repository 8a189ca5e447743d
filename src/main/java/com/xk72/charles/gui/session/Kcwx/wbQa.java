package com.xk72.charles.gui.session.Kcwx;

import com.xk72.charles.model.ModelNode;

final class wbQa implements Runnable {
    private ModelNode node;
    private AbstractNodeList owner;

    wbQa(AbstractNodeList abstractNodeList, ModelNode modelNode) {
        this.owner = abstractNodeList;
        this.node = modelNode;
    }

    /** Runs on the event thread; a node already listed is not listed twice. */
    public final void run() {
        owner.addNode(node);
    }
}
