package com.xk72.charles.gui.transaction.general;

import com.xk72.charles.model.ModelNode;

import java.awt.Component;

import javax.swing.JScrollPane;

/** A viewer panel: a title and a component showing the nodes it was given. */
public abstract class wnzi {
    protected ModelNode[] nodes;

    public abstract String EuUz();

    public abstract Component LmLY();

    public void EuUz(ModelNode[] nodes) {
        this.nodes = nodes;
    }

    public void scMU() {
        nodes = null;
    }

    protected JScrollPane EuUz(Component component) {
        return new JScrollPane(component);
    }
}
