/*
 * Reacts to three property names from the frame's model. throttling toggles its indicator from a
 * Boolean value, and tunnel shows the unstable indicator with a percentage whenever it is below
 * 100. recordingSession shows or hides the recording indicator and passes the new and old sessions
 * to the frame. Any other property name is ignored.
 */
package com.xk72.charles.gui;

import com.xk72.charles.model.Session;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the status and indicators for throttling, tunnel quality and recording changes
 */
final class CharlesPropertyListener implements PropertyChangeListener {

    private CharlesFrame charlesFrame;

    CharlesPropertyListener(CharlesFrame charlesFrame) {
        this.charlesFrame = charlesFrame;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("throttling")) {
            if ((Boolean)evt.getNewValue()) {
                charlesFrame.ctx.status("Throttling Started");
                charlesFrame.throttlingIndicatorLabel.setVisible(true);
            } else {
                charlesFrame.ctx.status("Throttling Stopped");
                charlesFrame.throttlingIndicatorLabel.setVisible(false);
            }
        } else if (evt.getPropertyName().equals("tunnel")) {
            // The new value is cast to Integer, so 100 or more counts as full quality, while 75
            // shows "Unstable (75%)".
            int p = (Integer)evt.getNewValue();
            if (p < 100) {
                charlesFrame.ctx.status("Reduced connection quality");
                charlesFrame.unstableIndicatorLabel.setText("Unstable (" + p + "%)");
                charlesFrame.unstableIndicatorLabel.setVisible(true);
            } else {
                charlesFrame.ctx.status("Full connection quality");
                charlesFrame.unstableIndicatorLabel.setVisible(false);
            }
        } else if (evt.getPropertyName().equals("recordingSession")) {
            // A null new value means recording stopped; the frame call below runs in both cases,
            // with either session possibly null.
            if (evt.getNewValue() != null) {
                charlesFrame.recordingIndicatorLabel.setVisible(true);
                charlesFrame.ctx.status("Recording Started");
            } else {
                charlesFrame.recordingIndicatorLabel.setVisible(false);
                charlesFrame.ctx.status("Recording Stopped");
            }

            charlesFrame.EuUz((Session)evt.getNewValue(), (Session)evt.getOldValue());
        }
    }
}
