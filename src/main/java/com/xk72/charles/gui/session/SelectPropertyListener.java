/*
 * Selects a node in the frame when it is added or changed while carrying a "Select" property. The
 * property is then removed, so later events on that node don't select it again. Removals are
 * ignored.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelNode;

final class SelectPropertyListener implements com.xk72.charles.model.IdTU {
    private AbstractSessionFrame frame;

    SelectPropertyListener(AbstractSessionFrame frame) {
        this.frame = frame;
    }

    public final void modelDescendantAdded(ModelEvent event) {
        ModelNode modelNode = event.getSubject();
        if (modelNode.getProperty("Select") != null) {
            frame.select(modelNode);
            modelNode.removeProperty("Select");
        }
    }

    public final void modelDescendantChanged(ModelEvent event) {
        // Change events carry the node as their source, while add events use the subject.
        ModelNode modelNode = (ModelNode) event.getSource();
        if (modelNode.getProperty("Select") != null) {
            frame.select(modelNode);
            modelNode.removeProperty("Select");
        }
    }

    public final void modelDescendantRemoved(ModelEvent event) {}
}
