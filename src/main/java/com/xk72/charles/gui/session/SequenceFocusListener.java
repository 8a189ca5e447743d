/*
 * On each item change, calls the frame's ETAF and then saves whether the frame's
 * sequenceFocusFilter is selected as the sequence-focused setting.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.config.UserInterfaceConfiguration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SequenceFocusListener implements ItemListener {
    private UserInterfaceConfiguration configuration;
    private AbstractSessionFrame frame;

    SequenceFocusListener(AbstractSessionFrame frame, UserInterfaceConfiguration configuration) {
        this.frame = frame;
        this.configuration = configuration;
    }

    public final void itemStateChanged(ItemEvent itemEvent) {
        frame.ETAF();
        // The state is read from the control itself, not from the ItemEvent.
        configuration.setSequenceFocused(frame.sequenceFocusFilter.isSelected());
    }
}
