package com.xk72.charles.gui.settings;

import java.awt.*;
import java.awt.event.*;

import javax.swing.*;

public class SettingsDialog extends JDialog implements ActionListener {
    private final SequenceSettingsPanel panel;
    final JButton ok = new JButton("OK");

    public SettingsDialog(Frame owner, String title, SequenceSettingsPanel panel) {
        super(owner, title, true);
        this.panel = panel;
        layOut();
    }

    public SettingsDialog(Dialog owner, String title, SequenceSettingsPanel panel) {
        super(owner, title, true);
        this.panel = panel;
        layOut();
    }

    private void layOut() {
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        add(panel);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok) {
            panel.save();
        }
        dispose();
    }
}
