package com.xk72.charles.gui.session;

import com.xk72.charles.config.UserInterfaceConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerLocationListener implements PropertyChangeListener {
    private UserInterfaceConfiguration configuration;
    private AbstractSessionFrame frame;

    DividerLocationListener(AbstractSessionFrame frame, UserInterfaceConfiguration configuration) {
        this.frame = frame;
        this.configuration = configuration;
    }

    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT. Each orientation keeps its own saved
        // divider location, so switching layout doesn't reuse a position meant for the other axis.
        if (frame.splitPane.getOrientation() == 1) {
            configuration.setIntProperty("SessionFrame.splitPlane.dividerLocation.horizontal",
                    ((Number) propertyChangeEvent.getNewValue()).intValue());
            return;
        }
        configuration.setIntProperty("SessionFrame.splitPlane.dividerLocation.vertical",
                ((Number) propertyChangeEvent.getNewValue()).intValue());
    }
}
