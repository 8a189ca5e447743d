package com.xk72.charles.gui.utils;

import javax.swing.JFileChooser;

public final class IdTU {
    public static JFileChooser EuUz() {
        return new JFileChooser();
    }
}
