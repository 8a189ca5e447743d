package com.xk72.charles.lib;

import java.io.File;
import java.util.*;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and the files with one of its extensions. */
public class wnzi extends FileFilter {
    private final List<String> extensions = new ArrayList<String>();
    private String description;

    public void EuUz(String extension) {
        extensions.add(extension);
    }

    public String EuUz() {
        return extensions.get(0);
    }

    public void LmLY(String description) {
        this.description = description;
    }

    public void LmLY() {
        description += " (*" + String.join(", *", extensions) + ")";
    }

    public boolean accept(File file) {
        for (String extension : extensions) {
            if (file.getName().toLowerCase().endsWith(extension)) return true;
        }
        return file.isDirectory();
    }

    public String getDescription() {
        return description;
    }
}
