package com.xk72.charles.gui.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.gui.session.Kcwx.NodeComparator;
import com.xk72.charles.lib.SortedArrayList;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.ProxyEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransactionDescriptionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A header, getItems(["a"]) with its length, saveItem([Item{id: 1}, a reference to it]) with none. */
    static final String AMF = "\0\0\0\1\0\4auth\0\0\0\0\4\2\0\1x\0\2\0\10getItems\0\2/1\0\0\0\11\12\0\0\0\1\2\0\1a"
            + "\0\10saveItem\0\2/2\377\377\377\377\12\0\0\0\2\20\0\4Item\0\2id\0?\360\0\0\0\0\0\0\0\0\11\7\0\1";
    /** Version 10, a 0..11000 by 0..8000 twips frame, 24 fps. */
    static final String MOVIE = "x\0\5_\0\0\17\240\0\0\30\1\0";

    static String message(String head, String body) {
        return head + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
    }

    @Test
    public void describesAmfJsonImagesAndMovies() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream cws = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(cws)) {
            out.write(MOVIE.getBytes(StandardCharsets.ISO_8859_1));
        }
        String get = "GET /a.png HTTP/1.1\r\nHost: h";
        String post = "POST /rpc HTTP/1.1\r\nHost: h\r\nContent-Type: application/";
        String ok = "HTTP/1.1 200 OK\r\nContent-Type: ";
        String[] exchanges = { message(post + "x-amf", AMF), message("HTTP/1.1 200 OK", ""),
                message(post + "json; charset=UTF-8", "{\"method\": \"echo\"}"), message(ok + "text/plain", "x"),
                message(post + "json", "{\"id\": 1}"), message(ok + "application/json", "{}"),
                message(get, ""), message("HTTP/1.1 200 OK", new String(png.toByteArray(), StandardCharsets.ISO_8859_1)),
                message(get, ""), message(ok + "application/x-shockwave-flash", "FWS\12\25\0\0\0" + MOVIE),
                message(get, ""), message(ok + "application/octet-stream", "CWS\12\25\0\0\0" + new String(cws.toByteArray(), StandardCharsets.ISO_8859_1)),
                message(get, ""), message(ok + "text/plain", "plain") };
        File file = folder.newFile("a.saz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < exchanges.length; i++) {
                zip.putNextEntry(new ZipEntry("raw/" + (i / 2 + 1) + (i % 2 == 0 ? "_c.txt" : "_s.txt")));
                zip.write(exchanges[i].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        Session session = new Session();
        SessionFileReader.read(file, session);
        List<ModelNode> transactions = session.getChildren().get(0).getChildren();
        Object[] descriptions = new Object[7];
        for (int i = 0; i < 7; i++) {
            descriptions[i] = TransactionDescriptions.describe((Transaction) transactions.get(i));
        }
        assertArrayEquals(new Object[] { "getItems, saveItem", "echo", null, "640 × 480", "550 × 400 v10 24fps", "550 × 400 v10 24fps", null },
                descriptions);
        assertSame(descriptions[0], TransactionDescriptions.describe((Transaction) transactions.get(0)));
    }

    static Transaction at(long time) {
        ProxyEvent event = new ProxyEvent(null);
        event.setStartTime(new Date(time));
        return new Transaction(event);
    }

    @Test
    public void ordersByStartTimeThenArrival() {
        Transaction[] transactions = { at(2000), at(1000), at(2000) };
        SortedArrayList<ModelNode> list = new SortedArrayList<ModelNode>(new NodeComparator());
        for (int i : new int[] { 2, 0, 1, 0 }) {
            list.addSortedIfAbsent(transactions[i]);
        }
        assertArrayEquals(new Object[] { transactions[1], transactions[0], transactions[2] }, list.toArray());
    }
}
