/*
 * Offers JOptionPane's message dialog as a static call, passing parent, message, title and type
 * straight through.
 */
package com.xk72.charles.gui.lib;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExtendedJOptionPane extends JOptionPane {
    public static void EuUz(Component parent, Object message, String title, int type) {
        showMessageDialog(parent, message, title, type);
    }
}
