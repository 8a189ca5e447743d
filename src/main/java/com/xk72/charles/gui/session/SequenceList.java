package com.xk72.charles.gui.session;

import com.xk72.charles.gui.session.Kcwx.AbstractNodeList;
import com.xk72.charles.gui.session.Kcwx.NodeSelector;
import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEvent;

final class SequenceList extends AbstractNodeList {
    private static final String[] COLUMNS = {"Start", "Method", "URL", "Status", "Info"};

    SequenceList(Session session, NodeSelector selector) {
        super(session, selector);
    }

    protected void initialize() {}

    protected void onInserted(ModelNode node, int index) {
        fireTableRowsInserted(index, index);
    }

    protected void onRemoved(int index) {
        fireTableRowsDeleted(index, index);
    }

    protected void onChanged(int index) {
        fireTableRowsUpdated(index, index);
    }

    synchronized ModelNode get(int index) {
        return nodes.get(index);
    }

    public int getRowCount() {
        return getCount();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        Transaction transaction = (Transaction) get(row);
        ProxyEvent event = transaction.getEvent();
        return column == 0 ? String.format("%tT", transaction.getTime()) : column == 1 ? event.getMethod()
                : column == 2 ? event.getUrl() : column == 3 ? (Object) event.getStatus() : TransactionDescriptions.describe(transaction);
    }
}
