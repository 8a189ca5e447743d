/*
 * Files each transaction under the child Host named by the transaction's origin, and creates that
 * Host the first time the origin is seen. Holding hostLock across both the lookup and the add
 * means two threads cannot create two Hosts for one origin.
 */
package com.xk72.charles.model;

public class Session extends ModelNode {
    private final Object hostLock = new Object();

    public void addTransaction(Transaction transaction) {
        String origin = transaction.getEvent().getOrigin();
        synchronized (hostLock) {
            Host host = null;
            synchronized (this) {
                for (ModelNode child : getChildren()) {
                    if (child instanceof Host && ((Host) child).getName().equals(origin)) {
                        host = (Host) child;
                    }
                }
            }
            if (host == null) {
                host = new Host(origin);
                addChild(host);
            }
            host.addChild(transaction);
        }
    }
}
