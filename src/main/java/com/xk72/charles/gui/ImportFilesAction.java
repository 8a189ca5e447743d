/*
 * Shows a multi-select file chooser and passes the chosen files to fileManager.LmLY. The chooser
 * offers one combined filter plus each of the file manager's ten filters, with the combined one
 * preselected. Failures are logged and shown in an error dialog rather than thrown.
 */
package com.xk72.charles.gui;

import com.xk72.charles.gui.actions.CharlesAction;
import com.xk72.charles.gui.lib.ExtendedJOptionPane;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action fired to import files
 */
class ImportFilesAction extends CharlesAction {

    final JKVh fileManager;

    ImportFilesAction(JKVh fileManager, String name, String description) {
        super(name, description);
        this.fileManager = fileManager;
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        final JFileChooser fileChooser = com.xk72.charles.gui.utils.IdTU.EuUz();

        // The combined filter collects one value from each of the ten filters, in the same order
        // they are added to the chooser, and is labelled All Available.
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
        // Selecting the combined filter makes it the one in effect when the dialog opens.
        fileChooser.setFileFilter(charlesFilter);

        fileChooser.setMultiSelectionEnabled(true);
        // A cancelled or closed dialog does nothing; the parent is the active window, which is
        // null when none of this application's windows is active.
        if (fileChooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION) {
            try {
                fileManager.LmLY(fileChooser.getSelectedFiles());
            } catch (Exception e) {
                JKVh.Utoo.warn("Import Failed", e);
                ExtendedJOptionPane.EuUz(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                        com.xk72.util.yNLn.EuUz(e),
                        "Import Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
