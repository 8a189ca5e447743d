package com.xk72.proxy.Kcwx;

import com.xk72.charles.model.Vexl;
import com.xk72.proxy.*;

/** Hears the stages of each exchange. */
public interface ArEi {
    /**
     * Stage numbers passed to recorders; Vexl acts on URL_KNOWN, COMPLETE and FAILED only.
     */
    int REQUEST_HEADER = 0;
    int REQUEST = 1;
    int REQUEST_READY = 2;
    int URL_KNOWN = 3;
    int COMPLETE = 4;
    int FAILED = 5;

    /**
     * Adds a recorder that hears every later stage.
     */
    void EuUz(Vexl recorder);

    /** The request header has been read. */
    void b_(ProxyEvent event) throws ProxyException;

    void LmLY(ProxyEvent event) throws ProxyException;

    void scMU(ProxyEvent event) throws ProxyException;

    /** The URL is known, before connecting. */
    void zwNx(ProxyEvent event) throws ProxyException;

    /** The exchange is done. */
    void mngo(ProxyEvent event) throws ProxyException;

    /** The exchange failed. */
    void yxGO(ProxyEvent event) throws ProxyException;
}
