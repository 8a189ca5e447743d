package com.xk72.charles.export.Kcwx;

import java.net.InetAddress;

/** One TCP connection: the client that opened it and the remote server. */
final class DQJW {
    final InetAddress EuUz;
    final int scMU;
    final InetAddress LmLY;
    final int zwNx;

    /**
     * The client is the side that sent the SYN, as SessionFileReader decides.
     */
    DQJW(InetAddress clientAddress, int clientPort, InetAddress remoteAddress, int remotePort) {
        this.EuUz = clientAddress;
        this.scMU = clientPort;
        this.LmLY = remoteAddress;
        this.zwNx = remotePort;
    }
}
