package com.xk72.charles.gui.navigator;

import com.xk72.charles.model.ModelNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.*;

/** A navigator over a session's nodes; its ChangeListeners hear when its tree's or table's selection changes. */
public abstract class wnzi extends JPanel implements TreeSelectionListener, ListSelectionListener {
    protected wnzi() {
        super(new BorderLayout());
    }

    public static wnzi EuUz(Object source) {
        return source instanceof wnzi ? (wnzi) source : null;
    }

    public abstract ModelNode[] zwNx();

    public abstract void EuUz(Object[] nodes);

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            valueChanged((TreeSelectionEvent) null);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }
}
