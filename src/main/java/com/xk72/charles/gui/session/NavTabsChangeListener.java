/*
 * On a navigator tab switch, calls the frame's zwNx and then stores the selected tab's title, not
 * its index, as the navigator tabs mode setting.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.config.UserInterfaceConfiguration;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NavTabsChangeListener implements ChangeListener {
    private UserInterfaceConfiguration configuration;
    private AbstractSessionFrame frame;

    NavTabsChangeListener(AbstractSessionFrame frame, UserInterfaceConfiguration configuration) {
        this.frame = frame;
        this.configuration = configuration;
    }

    public final void stateChanged(ChangeEvent changeEvent) {
        frame.zwNx();
        // The title is read from the tab pane after zwNx has run.
        configuration.setStringProperty("SessionFrame.navTabs.mode",
                frame.navTabs.getTitleAt(frame.navTabs.getSelectedIndex()));
    }
}
