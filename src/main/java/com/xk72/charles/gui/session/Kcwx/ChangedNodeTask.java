/*
 * Reports a changed node to its list on the event thread, looking up the index when it runs; a
 * node no longer in the list (index -1) is skipped.
 */
package com.xk72.charles.gui.session.Kcwx;

import com.xk72.charles.model.ModelNode;

final class ChangedNodeTask implements Runnable {
    private ModelNode node;
    private AbstractNodeList owner;

    ChangedNodeTask(AbstractNodeList abstractNodeList, ModelNode modelNode) {
        this.owner = abstractNodeList;
        this.node = modelNode;
    }

    public final void run() {
        int index = owner.indexOf(node);
        if (index >= 0) {
            owner.onChanged(index);
        }
    }
}
