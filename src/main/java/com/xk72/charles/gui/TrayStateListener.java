/*
 * Treats any non-null new value as recording being on, and sets the menu check mark, the icon
 * provider's LmLY flag and the tray image from that one boolean.
 */
package com.xk72.charles.gui;

import java.awt.CheckboxMenuItem;
import java.awt.TrayIcon;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reflects recording state changes in the tray icon and menu
 */
final class TrayStateListener implements PropertyChangeListener {

    private CheckboxMenuItem menuItem;
    private rBPs iconProvider;
    private TrayIcon trayIcon;

    TrayStateListener(CheckboxMenuItem menuItem, rBPs iconProvider, TrayIcon trayIcon) {
        this.menuItem = menuItem;
        this.iconProvider = iconProvider;
        this.trayIcon = trayIcon;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        boolean recording = evt.getNewValue() != null;
        menuItem.setState(recording);
        // The flag is written before the image is fetched from the provider, so the image is read
        // after the change.
        iconProvider.LmLY = recording;
        trayIcon.setImage(iconProvider.LmLY());
    }
}
