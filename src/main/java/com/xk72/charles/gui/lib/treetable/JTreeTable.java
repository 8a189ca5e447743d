package com.xk72.charles.gui.lib.treetable;

import java.util.*;

import javax.swing.JTable;
import javax.swing.event.*;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.*;

/** A tree's rows, all expanded, in Name and Value columns; each node's user object is {name, value}. */
public class JTreeTable extends JTable {
    public JTreeTable(TreeModel treeModel) {
        super(new Rows(treeModel));
    }

    static final class Rows extends AbstractTableModel implements TreeModelListener {
        private final TreeModel tree;
        private final List<Object[]> rows = new ArrayList<Object[]>();

        Rows(TreeModel tree) {
            this.tree = tree;
            tree.addTreeModelListener(this);
            treeStructureChanged(null);
        }

        private void add(Object parent, String indent) {
            for (int i = 0; i < tree.getChildCount(parent); i++) {
                Object child = tree.getChild(parent, i);
                Object[] row = (Object[]) ((DefaultMutableTreeNode) child).getUserObject();
                rows.add(new Object[] {indent + row[0], row[1]});
                add(child, indent + "    ");
            }
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        public Object getValueAt(int row, int column) {
            return rows.get(row)[column];
        }

        public void treeNodesChanged(TreeModelEvent e) {
            treeStructureChanged(e);
        }

        public void treeNodesInserted(TreeModelEvent e) {
            treeStructureChanged(e);
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            treeStructureChanged(e);
        }

        public void treeStructureChanged(TreeModelEvent e) {
            rows.clear();
            add(tree.getRoot(), "");
            fireTableDataChanged();
        }
    }
}
