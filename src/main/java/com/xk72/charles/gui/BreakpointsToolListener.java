/*
 * Mirrors a tool's activation in a toggle button by selecting or clearing it and setting a tooltip
 * that offers the opposite action.
 */
package com.xk72.charles.gui;

import com.xk72.charles.tools.spi.lib.CharlesTool;
import com.xk72.charles.tools.spi.lib.ToolListener;

import javax.swing.AbstractButton;

final class BreakpointsToolListener implements ToolListener {

    private AbstractButton button;

    BreakpointsToolListener(AbstractButton button) {
        this.button = button;
    }

    /**
     * The tooltip names what the next click will do, so an active tool offers to disable it.
     */
    public final void toolActivated(CharlesTool tool) {
        button.setSelected(true);
        button.setToolTipText("Disable Breakpoints");
    }

    public final void toolDeactivated(CharlesTool tool) {
        button.setSelected(false);
        button.setToolTipText("Enable Breakpoints");
    }
}
