package com.xk72.charles.gui;

import java.awt.MenuItem;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the label of the "show/hide" menu item in step with the component's visibility
 */
final class ShowHideMenuItemListener extends ComponentAdapter {

    private MenuItem menuItem;

    ShowHideMenuItemListener(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * The label offers the opposite of the current state: once the window is hidden, the item
     * offers to show it.
     */
    public final void componentHidden(ComponentEvent e) {
        menuItem.setLabel("Show Charles");
    }

    public final void componentShown(ComponentEvent e) {
        menuItem.setLabel("Hide Charles");
    }
}
