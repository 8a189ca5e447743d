/*
 * Saves the split pane's divider position to the user interface configuration on every property
 * change it receives. The frame's splitPane orientation is read when each event arrives, so after
 * the layout flips, new positions go to the other key.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.config.UserInterfaceConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

final class DividerLocationListener implements PropertyChangeListener {
    private UserInterfaceConfiguration configuration;
    private AbstractSessionFrame frame;

    DividerLocationListener(AbstractSessionFrame frame, UserInterfaceConfiguration configuration) {
        this.frame = frame;
        this.configuration = configuration;
    }

    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Each orientation keeps its own saved divider location, so switching layout doesn't
        // reuse a position meant for the other axis.
        if (frame.splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            // The new value is cast to Number and truncated to int, so a location of 312.0 is
            // stored as 312; any non-Number value throws ClassCastException.
            configuration.setIntProperty("SessionFrame.splitPlane.dividerLocation.horizontal",
                    ((Number) propertyChangeEvent.getNewValue()).intValue());
            // Returning here keeps a horizontal position from also being written to the vertical
            // key.
            return;
        }
        configuration.setIntProperty("SessionFrame.splitPlane.dividerLocation.vertical",
                ((Number) propertyChangeEvent.getNewValue()).intValue());
    }
}
