package com.xk72.charles.gui.session;

import static org.junit.Assert.*;

import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.model.*;

import java.io.*;
import java.util.List;

import org.junit.Test;

/**
 * descriptions.saz: AMF0 with a header, getItems(["a"]) and saveItem([Item{id: 1}, a reference to
 * it]) of unknown (0xFFFFFFFF) length; a JSON-RPC "echo" (application/json; charset=UTF-8); JSON
 * without a method; a 640 x 480 PNG without Content-Type, as /a.png; a 550 x 400, v10, 24 fps FWS
 * movie; the same as CWS in application/octet-stream; text/plain.
 */
public class TransactionDescriptionsTest {
    @Test
    public void describesAmfJsonImagesAndMovies() throws IOException {
        Session session = new Session();
        SessionFileReader.read(new File("src/test/resources/descriptions.saz"), session);
        List<ModelNode> transactions = session.getChildren().get(0).getChildren();
        Object[] descriptions = new Object[7];
        for (int i = 0; i < 7; i++) {
            descriptions[i] = TransactionDescriptions.describe((Transaction) transactions.get(i));
        }
        assertArrayEquals(new Object[] { "getItems, saveItem", "echo", null, "640 × 480", "550 × 400 v10 24fps", "550 × 400 v10 24fps", null },
                descriptions);
        assertSame(descriptions[0], TransactionDescriptions.describe((Transaction) transactions.get(0)));
    }
}
