/*
 * Reads capture files with SessionFileReader and shows them through the context's session opener.
 * Opening gives each file its own session and window. Importing merges all files into one existing
 * session. The filters name each capture extension.
 */
package com.xk72.charles.gui;

import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.gui.session.AbstractSessionFrame;
import com.xk72.charles.lib.wnzi;
import com.xk72.charles.model.*;

import java.io.*;

import org.slf4j.*;

/** Opens and imports capture files. */
public class JKVh {
    static final Logger Utoo = LoggerFactory.getLogger(JKVh.class);
    final wnzi EuUz = filter(".pcap"), LmLY = filter(".pcap.gz"), scMU = filter(".cap"), ETAF = filter(".cap.gz"), zwNx = filter(".dmp"),
            yDNb = filter(".dmp.gz"), CMCp = filter(".pcapng"), njic = filter(".pcapng.gz"), mngo = filter(".ntar"), yxGO = filter(".snoop");
    private final CharlesFrame frame;

    JKVh(CharlesFrame frame) {
        this.frame = frame;
    }

    private static wnzi filter(String extension) {
        wnzi filter = new wnzi();
        filter.EuUz(extension);
        filter.LmLY("Packet capture");
        filter.LmLY();
        return filter;
    }

    void EuUz(File[] files) throws IOException {
        for (File file : files) {
            // A failing file throws out of the loop. Files already read stay open in their
            // windows.
            Session session = new Session();
            SessionFileReader.read(file, session);
            frame.ctx.sessionOpener.EuUz(session, file);
        }
    }

    /** Into the selected window's session, else the recording one, else a new one. */
    void LmLY(File[] files) throws IOException {
        Session imported = new Session(), session = frame.ctx.getRecordingSession();
        // Every file is read into a scratch session first, so a failure leaves the target session
        // untouched.
        for (File file : files) SessionFileReader.read(file, imported);
        if (frame.desktop.getSelectedFrame() instanceof AbstractSessionFrame) {
            session = ((AbstractSessionFrame) frame.desktop.getSelectedFrame()).getSession();
        } else if (session == null) {
            frame.ctx.sessionOpener.LmLY(session = new Session());
        }
        for (ModelNode host : imported.getChildren()) {
            for (ModelNode node : host.getChildren()) {
                // Only the first transaction of the first host is marked "Select".
                if (host == imported.getChildren().get(0) && node == host.getChildren().get(0)) node.putProperty("Select", true);
                // Each host's children are cast to Transaction.
                session.addTransaction((Transaction) node);
            }
        }
    }
}
