package com.xk72.charles.gui.utils;

import com.xk72.charles.config.*;
import com.xk72.charles.gui.lib.treetable.JTreeTable;

import java.awt.Font;
import java.util.EnumSet;

public final class UIUtils {
    public enum TreeOptions { CustomFont, ContentTextSize }

    /** Applies the configured font name and size, as the options ask. */
    public static void EuUz(JTreeTable table, EnumSet<TreeOptions> options) {
        UserInterfaceConfiguration configuration = Configuration.getInstance().getUserInterfaceConfiguration();
        String name = configuration.getStringProperty("font.name");
        int size = configuration.getIntProperty("font.size", 0);
        Font font = table.getFont();
        if (options.contains(TreeOptions.CustomFont) && name != null) {
            font = new Font(name, Font.PLAIN, font.getSize());
        }
        if (options.contains(TreeOptions.ContentTextSize) && size > 0) {
            font = font.deriveFont((float) size);
        }
        table.setFont(font);
        table.setRowHeight(table.getFontMetrics(font).getHeight() + 2);
    }
}
