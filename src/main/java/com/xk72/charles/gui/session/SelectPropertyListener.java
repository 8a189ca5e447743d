package com.xk72.charles.gui.session;

import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelNode;

/**
 * Selects a node when it is added or changed while carrying the Select property, then removes the
 * property so the selection happens only once.
 */
final class SelectPropertyListener implements com.xk72.charles.model.IdTU {
    private AbstractSessionFrame frame;

    SelectPropertyListener(AbstractSessionFrame frame) {
        this.frame = frame;
    }

    public final void modelDescendantAdded(ModelEvent event) {
        ModelNode modelNode;
        if ((modelNode = event.getSubject()).getProperty("Select") != null) {
            frame.select(modelNode);
            modelNode.removeProperty("Select");
        }
    }

    public final void modelDescendantChanged(ModelEvent event) {
        ModelNode modelNode;
        // For a change, the node is the event source rather than the subject.
        if ((modelNode = (ModelNode) event.getSource()).getProperty("Select") != null) {
            frame.select(modelNode);
            modelNode.removeProperty("Select");
        }
    }

    public final void modelDescendantRemoved(ModelEvent event) {}
}
