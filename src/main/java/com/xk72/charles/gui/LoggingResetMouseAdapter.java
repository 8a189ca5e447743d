/*
 * On a double or later click, clears the startup configuration's logging level by setting it to
 * null; single clicks do nothing.
 */
package com.xk72.charles.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the startup logging level when the user double-clicks
 */
final class LoggingResetMouseAdapter extends MouseAdapter {

    private CharlesFrame charlesFrame;

    LoggingResetMouseAdapter(CharlesFrame charlesFrame) {
        this.charlesFrame = charlesFrame;
    }

    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            charlesFrame.ctx.getConfiguration().getStartupConfiguration().setLoggingLevel(null);
        }
    }
}
