package com.xk72.charles.gui.transaction.general;

import com.xk72.charles.gui.lib.treetable.JTreeTable;

import javax.swing.tree.TreeModel;

final class GeneralPanel$1 extends JTreeTable {
    GeneralPanel$1(GeneralTransactionPanel panel, TreeModel model) {
        super(model);
    }
}
