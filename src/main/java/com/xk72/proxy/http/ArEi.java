/*
 * Sends each exchange stage to every registered recorder. Each listener method maps to one stage
 * constant, and stage passes the event to record on each recorder in the order they were added.
 */
package com.xk72.proxy.http;

import com.xk72.charles.model.Vexl;
import com.xk72.proxy.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each stage of an exchange to its recorders. */
public class ArEi implements com.xk72.proxy.Kcwx.ArEi {
    /**
     * The list is copy-on-write, so a recorder added during delivery does not disturb a loop
     * already running; that loop keeps seeing the old list.
     */
    private final List<Vexl> recorders = new CopyOnWriteArrayList<Vexl>();

    public void EuUz(Vexl recorder) {
        recorders.add(recorder);
    }

    private void stage(int stage, ProxyEvent event) throws ProxyException {
        for (Vexl recorder : recorders) {
            recorder.record(stage, event);
        }
    }

    public void b_(ProxyEvent event) throws ProxyException {
        stage(REQUEST_HEADER, event);
    }

    public void LmLY(ProxyEvent event) throws ProxyException {
        stage(REQUEST, event);
    }

    public void scMU(ProxyEvent event) throws ProxyException {
        stage(REQUEST_READY, event);
    }

    public void zwNx(ProxyEvent event) throws ProxyException {
        stage(URL_KNOWN, event);
    }

    public void mngo(ProxyEvent event) throws ProxyException {
        stage(COMPLETE, event);
    }

    public void yxGO(ProxyEvent event) throws ProxyException {
        stage(FAILED, event);
    }
}
