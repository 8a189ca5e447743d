/*
 * Shows a multi-select file chooser and passes the chosen files to fileManager.EuUz. The chooser
 * offers one combined filter built from the file manager's ten filters, plus each of those
 * filters, with the combined one preselected. Errors are printed to standard error and shown in a
 * dialog rather than thrown.
 */
package com.xk72.charles.gui;

import com.xk72.charles.gui.actions.CharlesAction;
import com.xk72.charles.gui.lib.ExtendedJOptionPane;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action fired to open files
 */
class OpenFilesAction extends CharlesAction {

    final JKVh fileManager;

    OpenFilesAction(JKVh fileManager, String name, String description) {
        super(name, description);
        this.fileManager = fileManager;
    }

    // only open files we know how to deal with
    public void actionPerformed(ActionEvent actionEvent) {
        final JFileChooser fileChooser = com.xk72.charles.gui.utils.IdTU.EuUz();

        // The combined filter collects one value from each of the ten filters, in the order they
        // are added below, and is labelled All Available.
        com.xk72.charles.lib.wnzi charlesFilter = new com.xk72.charles.lib.wnzi();
        charlesFilter.EuUz(fileManager.EuUz.EuUz());
        charlesFilter.EuUz(fileManager.LmLY.EuUz());
        charlesFilter.EuUz(fileManager.scMU.EuUz());
        charlesFilter.EuUz(fileManager.ETAF.EuUz());
        charlesFilter.EuUz(fileManager.zwNx.EuUz());
        charlesFilter.EuUz(fileManager.yDNb.EuUz());
        charlesFilter.EuUz(fileManager.CMCp.EuUz());
        charlesFilter.EuUz(fileManager.njic.EuUz());
        charlesFilter.EuUz(fileManager.mngo.EuUz());
        charlesFilter.EuUz(fileManager.yxGO.EuUz());
        charlesFilter.LmLY("All Available");
        charlesFilter.LmLY();

        fileChooser.addChoosableFileFilter(charlesFilter);
        fileChooser.addChoosableFileFilter(fileManager.EuUz);
        fileChooser.addChoosableFileFilter(fileManager.LmLY);
        fileChooser.addChoosableFileFilter(fileManager.scMU);
        fileChooser.addChoosableFileFilter(fileManager.ETAF);
        fileChooser.addChoosableFileFilter(fileManager.zwNx);
        fileChooser.addChoosableFileFilter(fileManager.yDNb);
        fileChooser.addChoosableFileFilter(fileManager.CMCp);
        fileChooser.addChoosableFileFilter(fileManager.njic);
        fileChooser.addChoosableFileFilter(fileManager.mngo);
        fileChooser.addChoosableFileFilter(fileManager.yxGO);
        // Making the combined filter current means the dialog opens listing every type it covers.
        fileChooser.setFileFilter(charlesFilter);

        fileChooser.setMultiSelectionEnabled(true);
        // A cancelled or closed dialog does nothing; the parent is the active window, which is
        // null when none of this application's windows is active.
        if (fileChooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION) {
            try {
                fileManager.EuUz(fileChooser.getSelectedFiles());
            } catch (Exception e) {
                e.printStackTrace();
                ExtendedJOptionPane.EuUz(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                        "Charles could not open this file due to the following error: " + com.xk72.util.yNLn.EuUz(e),
                        "Open Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
