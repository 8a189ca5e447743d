package com.xk72.charles.gui.session;

import com.xk72.charles.gui.find.ModelNodeHit;
import com.xk72.charles.gui.navigator.wnzi;
import com.xk72.charles.gui.session.Kcwx.NodeSelector;
import com.xk72.charles.model.*;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.*;
import javax.swing.event.*;

final class SequenceNavigator extends wnzi implements NodeSelector, ChangeListener {
    private final AbstractSessionFrame frame;
    final JLabel count = new JLabel();
    final SequenceList list;
    private final JTable table;

    SequenceNavigator(AbstractSessionFrame frame, Session session) {
        this.frame = frame;
        list = new SequenceList(session, this);
        table = new JTable(list);
        table.getSelectionModel().addListSelectionListener(this);
        list.addChangeListener(this);
        stateChanged(null);
        JButton settings = new JButton("Settings");
        settings.addActionListener(new SequenceSettingsListener());
        JPanel bar = new JPanel();
        bar.add(frame.sequenceFocusFilter);
        bar.add(count);
        bar.add(settings);
        add(new JScrollPane(table));
        add(bar, BorderLayout.SOUTH);
    }

    public ModelNode[] zwNx() {
        int[] rows = table.getSelectedRows();
        ModelNode[] nodes = rows.length > 0 ? new ModelNode[rows.length] : null;
        for (int i = 0; i < rows.length; i++) {
            nodes[i] = list.get(rows[i]);
        }
        return nodes;
    }

    public void EuUz(Object[] nodes) {
        table.getSelectionModel().setValueIsAdjusting(true);
        table.clearSelection();
        for (Object node : nodes != null ? nodes : new Object[0]) {
            addSelection((ModelNode) node);
        }
        table.getSelectionModel().setValueIsAdjusting(false);
    }

    /** Only a node still in its session is selected, so restoring a selection that has left it ends. */
    private boolean addSelection(ModelNode node) {
        int row = node.getParent() != null ? list.indexOf(node) : -1;
        if (row >= 0) {
            table.addRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
        return row >= 0;
    }

    public void select(ModelNodeHit hit) {
        EuUz(new Object[] {hit.getNode()});
    }

    /** Re-selects a node that comes back into the list while the frame has it selected. */
    public boolean select(ModelNode node) {
        return frame.selectedNodes != null && Arrays.asList(frame.selectedNodes).contains(node) && addSelection(node);
    }

    public void stateChanged(ChangeEvent e) {
        count.setText(list.getCount() + " items");
    }
}
