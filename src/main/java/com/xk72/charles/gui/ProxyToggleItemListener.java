/*
 * On any item change, calls wbQa.LmLY when wbQa.scMU reports true, and otherwise calls
 * ProxyMenu.EuUz unless ggbW.EuUz returns true.
 */
package com.xk72.charles.gui;

import com.xk72.charles.gui.menus.ProxyMenu;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Toggles the state behind the menu item and keeps its check mark in sync
 */
final class ProxyToggleItemListener implements ItemListener {

    private CheckboxMenuItem menuItem;

    ProxyToggleItemListener(CheckboxMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (!com.xk72.charles.windows.wbQa.scMU()) {
            if (!com.xk72.charles.ggbW.EuUz()) {
                ProxyMenu.EuUz();
            }
        } else {
            com.xk72.charles.windows.wbQa.LmLY();
        }

        // The check mark is read back from scMU after the calls rather than taken from the event,
        // so it shows the state that actually resulted.
        menuItem.setState(com.xk72.charles.windows.wbQa.scMU());
    }
}
