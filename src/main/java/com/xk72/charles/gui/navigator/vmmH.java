package com.xk72.charles.gui.navigator;

import javax.swing.event.*;
import javax.swing.table.AbstractTableModel;

/** The table model of a navigator's list; its ChangeListeners hear when the count changes. */
public abstract class vmmH<T> extends AbstractTableModel {
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    protected void a_() {
        b_();
    }

    protected void b_() {
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }
}
