/*
 * Keeps the session frame's viewer in step with the active navigator's selection and records that
 * selection in frame.selectedNodes. Events from any other navigator are ignored. A selection equal
 * to the stored one is not viewed again. A failed view change leaves selectedNodes unchanged and
 * pushes it back into the navigator.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.gui.transaction.ViewChangeFailedException;
import com.xk72.charles.model.ModelNode;

import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NavigatorSelectionListener implements ChangeListener {
    private AbstractSessionFrame frame;

    NavigatorSelectionListener(AbstractSessionFrame frame) {
        this.frame = frame;
    }

    public final void stateChanged(ChangeEvent changeEvent) {
        com.xk72.charles.gui.navigator.wnzi navigator = com.xk72.charles.gui.navigator.wnzi.EuUz(changeEvent.getSource());
        if (navigator == frame.activeNavigator()) {
            ModelNode[] selection = navigator.zwNx();
            if (selection != null) {
                // Arrays.equals compares element by element, so selecting the same nodes in the
                // same order skips the viewer.
                if (frame.selectedNodes == null || !Arrays.equals(selection, frame.selectedNodes)) {
                    try {
                        if (selection.length == 1) {
                            ModelNode modelNode = selection[0];
                            frame.viewModelNode(modelNode);
                            // Keep the viewed node from being dropped by the recording limit
                            modelNode.putProperty("RecordingLimitListener.DontExpire", Boolean.TRUE);
                        } else {
                            frame.viewModelNodes(selection);
                        }
                        // Clears the keep-mark on the previous selection but the node now viewed;
                        // a multi-node selection never gets the mark.
                        if (frame.selectedNodes != null) {
                            for (ModelNode previous : frame.selectedNodes) {
                                // The node now viewed is skipped so its fresh mark survives:
                                // previous [A] with new [B] marks B and clears A, while previous
                                // [A, B] with new [A] marks A and clears only B.
                                if (selection.length != 1 || previous != selection[0]) {
                                    previous.removeProperty("RecordingLimitListener.DontExpire");
                                }
                            }
                        }
                        frame.selectedNodes = selection;
                    } catch (ViewChangeFailedException e) {
                        // Restore the previous selection in the navigator
                        navigator.EuUz(frame.selectedNodes);
                    }
                }
            } else {
                // A null selection clears the viewer but keeps selectedNodes as it was.
                frame.clearViewer();
            }
            // Runs for every event from the active navigator, including unchanged and failed
            // selections.
            frame.switchSelectionActions();
        }
    }
}
