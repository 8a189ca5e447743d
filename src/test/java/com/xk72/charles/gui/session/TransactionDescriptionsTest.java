package com.xk72.charles.gui.session;

import static org.junit.Assert.*;

import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.model.*;

import java.io.*;

import org.junit.Test;

/** descriptions.pcap: AMF0 with two calls, JSON-RPC, JSON, a PNG typed by its path, FWS, CWS, text/plain. */
public class TransactionDescriptionsTest {
    @Test
    public void describesAmfJsonImagesAndMovies() throws IOException {
        Session session = new Session();
        SessionFileReader.read(new File("src/test/resources/descriptions.pcap"), session);
        String text = "";
        for (ModelNode node : session.getChildren().get(0).getChildren()) {
            text += TransactionDescriptions.describe((Transaction) node) + ", ";
        }
        assertEquals("getItems, saveItem, echo, null, 640 × 480, 550 × 400 v10 24fps, 550 × 400 v10 24fps, null, ", text);
        Transaction amf = (Transaction) session.getChildren().get(0).getChildren().get(0);
        assertSame(TransactionDescriptions.describe(amf), TransactionDescriptions.describe(amf));
    }
}
