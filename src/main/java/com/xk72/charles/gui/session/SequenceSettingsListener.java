/*
 * Opens a new Sequence Settings dialog holding a fresh SequenceSettingsPanel, owned by the window
 * that currently has keyboard focus.
 */
package com.xk72.charles.gui.session;

import com.xk72.charles.gui.settings.SequenceSettingsPanel;
import com.xk72.charles.gui.settings.SettingsDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SequenceSettingsListener implements ActionListener {
    public final void actionPerformed(ActionEvent actionEvent) {
        SequenceSettingsPanel panel = new SequenceSettingsPanel();
        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // SettingsDialog takes either a Frame or a Dialog owner, so the active window is cast to
        // its type; any window that is not a Frame is cast to Dialog.
        if (activeWindow instanceof Frame) {
            new SettingsDialog((Frame) activeWindow, "Sequence Settings", panel).setVisible(true);
        } else {
            new SettingsDialog((Dialog) activeWindow, "Sequence Settings", panel).setVisible(true);
        }
    }
}
