/*
 * Pairs the stage calls for each event. URL_KNOWN puts a new Transaction in a map keyed by event
 * identity and files it in the session; COMPLETE or FAILED takes it back out and fires its change.
 */
package com.xk72.charles.model;

import com.xk72.proxy.Kcwx.ArEi;
import com.xk72.proxy.ProxyEvent;

import java.util.*;

/** Records proxy events into a session: added when the URL is known, changed when done or failed. */
public class Vexl {
    private final Session session;
    private final Map<ProxyEvent, Transaction> open = new IdentityHashMap<ProxyEvent, Transaction>();

    public Vexl(Session session) {
        this.session = session;
    }

    public void record(int stage, ProxyEvent event) {
        if (stage == ArEi.URL_KNOWN) {
            Transaction transaction = new Transaction(event);
            synchronized (open) {
                open.put(event, transaction);
            }
            session.addTransaction(transaction);
        } else if (stage == ArEi.COMPLETE || stage == ArEi.FAILED) {
            Transaction transaction;
            synchronized (open) {
                transaction = open.remove(event);
            }
            // An end stage for an event never recorded at URL_KNOWN, or already ended once, finds
            // nothing and is ignored.
            if (transaction != null) {
                transaction.fireChanged();
            }
        }
    }
}
