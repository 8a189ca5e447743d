/*
 * Hosts a headerless tree table in a scroll pane under a fixed title, and passes node updates and
 * the scMU call on to the owner after the superclass handles each.
 */
package com.xk72.charles.gui.transaction.general;

import com.xk72.charles.gui.lib.treetable.JTreeTable;
import com.xk72.charles.gui.utils.UIUtils;
import com.xk72.charles.gui.utils.UIUtils.TreeOptions;
import com.xk72.charles.model.ModelNode;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JScrollPane;

public class GeneralTransactionPanel extends wnzi {
    private final OfhB owner;
    private final JScrollPane scrollPane;
    public JTreeTable treeTable;
    private final String title;

    public GeneralTransactionPanel(String title, OfhB owner) {
        this.title = title;
        this.owner = owner;
        // The owner must be non-null here, since the table is built from owner.LmLY().
        treeTable = new GeneralPanel$1(this, owner.LmLY());
        treeTable.setTableHeader(null);
        // LmLY returns this scroll pane, not the table itself.
        scrollPane = EuUz(treeTable);
        UIUtils.EuUz(treeTable, EnumSet.of(TreeOptions.CustomFont, TreeOptions.ContentTextSize));
    }

    @Override
    public String EuUz() {
        return title;
    }

    @Override
    public final Component LmLY() {
        return scrollPane;
    }

    @Override
    public void EuUz(ModelNode[] nodes) {
        super.EuUz(nodes);
        // The owner gets the same array only after the superclass has processed it.
        owner.EuUz(nodes);
    }

    @Override
    public final void scMU() {
        super.scMU();
        owner.EuUz();
    }
}
