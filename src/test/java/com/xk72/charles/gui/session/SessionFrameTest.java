/*
 * Checks a session window built from a recorded capture file. The test covers the structure tree
 * and the split-pane layout that a second frame picks up. It also checks that selecting sequence
 * items fills the viewer table, that focus-host and limit settings change the sequence list, and
 * that deleting a selection clears the tree. A second test reads a capture of mixed payloads and
 * checks the short text TransactionDescriptions gives for each transaction.
 */
package com.xk72.charles.gui.session;

import static org.junit.Assert.*;

import com.xk72.charles.config.*;
import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.model.*;

import java.io.*;

import javax.swing.*;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class SessionFrameTest {
    /**
     * Depth-first walk that adds each node and a trailing space, leaving out the root, so
     * root→host→/one,/two?x=1 yields "host /one /two?x=1 ".
     */
    static String text(TreeModel tree, Object node) {
        String text = node == tree.getRoot() ? "" : node + " ";
        for (int i = 0; i < tree.getChildCount(node); i++) {
            text += text(tree, tree.getChild(node, i));
        }
        return text;
    }

    /**
     * Gives one line per row, built from the first two columns only.
     */
    static String text(JTable table) {
        String rows = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            rows += table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + "\n";
        }
        return rows;
    }

    /** a.pcap: GET http://127.0.0.1:8080/one, then POST /two?x=1. */
    @Test
    public void frameJobs() throws Exception {
        UserInterfaceConfiguration config = new Configuration(File.createTempFile("config", null)).getUserInterfaceConfiguration();
        Session session = new Session();
        SessionFileReader.read(new File("src/test/resources/a.pcap"), session);
        ModelNode host = session.getChildren().get(0), one = host.getChildren().get(0), two = host.getChildren().get(1);
        AbstractSessionFrame frame = new SessionFrame(session);
        TreeModel tree = frame.structure.tree.getModel();
        // The trailing 1 is the tree's row count, so only the host row is expected to be shown.
        assertEquals(host + " /one /two?x=1 1", text(tree, tree.getRoot()) + frame.structure.tree.getRowCount());
        frame.navTabs.setSelectedIndex(1);
        frame.splitPane.setDividerLocation(123);
        AbstractSessionFrame second = new SessionFrame(session);
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT; the new frame must take both it and the 123
        // divider from the first frame.
        assertEquals("0 123", second.splitPane.getOrientation() + " " + second.splitPane.getDividerLocation());

        frame.sequence.EuUz(new Object[] {one});
        assertEquals(Boolean.TRUE, one.getProperty("RecordingLimitListener.DontExpire"));
        assertTrue(text(frame.viewer.treeTable).startsWith("URL http://127.0.0.1:8080/one\nStatus 200\nMethod GET\nProtocol HTTP/1.1\nKept Alive No\n"
                + "Client Address 127.0.0.3:40000\nRemote Address 127.0.0.1:8080\n"));
        // With two items selected, the viewer switches to totals, and the DontExpire mark put on
        // "one" reads null again.
        frame.sequence.EuUz(new Object[] {one, two});
        assertEquals("Transactions 2\nRequests 113 bytes\nResponses 149 bytes\nnull", text(frame.viewer.treeTable) + one.getProperty("RecordingLimitListener.DontExpire"));

        config.setStringProperty(UserInterfaceConfiguration.FOCUSED_HOSTS, "a.test");
        frame.sequenceFocusFilter.doClick();
        assertEquals(0, frame.sequence.list.getCount());
        config.setStringProperty(UserInterfaceConfiguration.FOCUSED_HOSTS, "a.test, 127.0.0.1");
        config.setIntProperty(UserInterfaceConfiguration.SEQUENCE_LIMIT, 1);
        // With a limit of 1, only the later transaction, "two", is kept.
        assertEquals(two + "1 items", frame.sequence.list.get(0) + frame.sequence.count.getText());
        config.setIntProperty(UserInterfaceConfiguration.SEQUENCE_LIMIT, 0);
        frame.sequence.EuUz(new Object[] {one, two});
        frame.delete.doClick();
        // Flushes the Swing events queued by the delete before the tree is read.
        SwingUtilities.invokeAndWait(new Thread());
        assertEquals(host + " 0 items", text(tree, tree.getRoot()) + frame.sequence.count.getText());
    }

    /** descriptions.pcap: AMF0 with two calls, JSON-RPC, JSON, a PNG typed by its path, FWS, CWS, text/plain. */
    @Test
    public void describesAmfJsonImagesAndMovies() throws IOException {
        Session session = new Session();
        SessionFileReader.read(new File("src/test/resources/descriptions.pcap"), session);
        String text = "";
        for (ModelNode node : session.getChildren().get(0).getChildren()) {
            text += TransactionDescriptions.describe((Transaction) node) + ", ";
        }
        // JSON and text/plain give null, and the FWS and CWS movies give the same text.
        assertEquals("getItems, saveItem, echo, null, 640 × 480, 550 × 400 v10 24fps, 550 × 400 v10 24fps, null, ", text);
        Transaction amf = (Transaction) session.getChildren().get(0).getChildren().get(0);
        // assertSame requires the very same String object from a repeated call, not just equal
        // text.
        assertSame(TransactionDescriptions.describe(amf), TransactionDescriptions.describe(amf));
    }
}
