package com.xk72.charles.gui.settings;

import com.xk72.charles.config.*;

import java.awt.GridLayout;

import javax.swing.*;

public class SequenceSettingsPanel extends JPanel {
    private final UserInterfaceConfiguration configuration = Configuration.getInstance().getUserInterfaceConfiguration();
    final JSpinner limit = new JSpinner(new SpinnerNumberModel(configuration.getSequenceLimit(), 0, Integer.MAX_VALUE, 100));
    final JTextField focusedHosts = new JTextField(configuration.getFocusedHosts(), 30);

    public SequenceSettingsPanel() {
        super(new GridLayout(2, 2, 8, 8));
        add(new JLabel("Rows kept (0 for all)"));
        add(limit);
        add(new JLabel("Focused hosts (a, b, ...)"));
        add(focusedHosts);
    }

    void save() {
        configuration.setIntProperty(UserInterfaceConfiguration.SEQUENCE_LIMIT, (Integer) limit.getValue());
        configuration.setStringProperty(UserInterfaceConfiguration.FOCUSED_HOSTS, focusedHosts.getText());
    }
}
