/*
 * Base Swing action that takes a name and a tooltip description at construction.
 */
package com.xk72.charles.gui.actions;

import javax.swing.AbstractAction;

public abstract class CharlesAction extends AbstractAction {
    public CharlesAction(String name, String description) {
        super(name);
        putValue(SHORT_DESCRIPTION, description);
    }
}
