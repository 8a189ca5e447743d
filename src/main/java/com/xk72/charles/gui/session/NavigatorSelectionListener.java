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
        ModelNode[] modelNodeArr;
        com.xk72.charles.gui.navigator.wnzi navigator;
        // Events from navigators other than the active one are ignored entirely, including the
        // action refresh below.
        if ((navigator = com.xk72.charles.gui.navigator.wnzi.EuUz(changeEvent.getSource())) == frame.activeNavigator()) {
            if ((modelNodeArr = (ModelNode[]) navigator.zwNx()) != null) {
                // Selecting the same nodes again is skipped, so the viewer is not reloaded.
                if (frame.selectedNodes == null || !Arrays.equals(modelNodeArr, frame.selectedNodes)) {
                    try {
                        if (modelNodeArr.length == 1) {
                            ModelNode modelNode = modelNodeArr[0];
                            frame.viewModelNode(modelNode);
                            // Keep the viewed node from being dropped by the recording limit
                            modelNode.putProperty("RecordingLimitListener.DontExpire", Boolean.TRUE);
                        } else {
                            frame.viewModelNodes(modelNodeArr);
                        }
                        // Clears the keep-mark on the previous selection but the node now viewed;
                        // a multi-node selection never gets the mark.
                        if (frame.selectedNodes != null) {
                            ModelNode[] modelNodeArr2 = frame.selectedNodes;
                            int length = modelNodeArr2.length;
                            for (int i = 0; i < length; i++) {
                                if (modelNodeArr.length != 1 || modelNodeArr2[i] != modelNodeArr[0])
                                    modelNodeArr2[i].removeProperty("RecordingLimitListener.DontExpire");
                            }
                        }
                        // Set only after the viewer accepted the change, so on failure
                        // selectedNodes still holds the selection to restore.
                        frame.selectedNodes = modelNodeArr;
                    } catch (ViewChangeFailedException e) {
                        // Restore the previous selection in the navigator
                        navigator.EuUz(frame.selectedNodes);
                    }
                }
            } else {
                // A null selection clears the viewer but leaves selectedNodes unchanged.
                frame.clearViewer();
            }
            frame.switchSelectionActions();
        }
    }
}
