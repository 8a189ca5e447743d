package com.xk72.charles.gui.session;

import static org.junit.Assert.*;

import com.xk72.charles.config.*;
import com.xk72.charles.export.Kcwx.SessionFileReader;
import com.xk72.charles.model.*;

import java.io.File;

import javax.swing.*;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

import org.junit.*;

/**
 * frame.har.gz: three JSON-RPC "echo" POSTs taking 5 ms each, to http://a.test/1 at 03:04:05,
 * http://b.test/rpc at 03:04:06 and http://a.test/0 at 03:04:05 too.
 */
public class SessionFrameTest {
    Session session = new Session();
    ModelNode a1, a0, b;

    @Before
    public void read() throws Exception {
        new Configuration(File.createTempFile("config", null));
        SessionFileReader.read(new File("src/test/resources/frame.har.gz"), session);
        a1 = session.getChildren().get(0).getChildren().get(0);
        a0 = session.getChildren().get(0).getChildren().get(1);
        b = session.getChildren().get(1).getChildren().get(0);
    }

    static String rows(TableModel table, int from) {
        String rows = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = from; column < table.getColumnCount(); column++) {
                rows += table.getValueAt(row, column) + (column + 1 < table.getColumnCount() ? " " : "\n");
            }
        }
        return rows;
    }

    static String tree(TreeModel tree, Object node) {
        String text = node == tree.getRoot() ? "" : node + " ";
        for (int i = 0; i < tree.getChildCount(node); i++) {
            text += tree(tree, tree.getChild(node, i));
        }
        return text;
    }

    @Test
    public void sequenceListRules() throws Exception {
        SequenceList list = new SequenceList(session, null);
        assertEquals("POST http://a.test/1 200 echo\nPOST http://a.test/0 200 echo\nPOST http://b.test/rpc 200 echo\n", rows(list, 1));
        list.setFilter(new AbstractSessionFrame.FocusedHostsFilter(" b.test, a.test "));
        assertEquals(3, list.getCount());
        list.setFilter(new AbstractSessionFrame.FocusedHostsFilter("a.test"));
        list.setLimit(1);
        assertEquals(a0, list.get(0));
        list.setLimit(0);
        assertEquals(2, list.getCount());
        ModelNode host = a0.getParent();
        synchronized (list) {
            host.removeChild(a1);
            host.addChild(a1);
            host.removeChild(a0);
            assertEquals(2, list.getCount());
        }
        SwingUtilities.invokeAndWait(new Thread());
        assertEquals(a1, list.get(0));
        assertEquals(1, list.getCount());
    }

    @Test
    public void frameJobs() throws Exception {
        UserInterfaceConfiguration configuration = Configuration.getInstance().getUserInterfaceConfiguration();
        AbstractSessionFrame frame = new SessionFrame(session);
        TreeModel tree = frame.structure.tree.getModel();
        assertEquals("http://a.test /1 /0 http://b.test /rpc ", tree(tree, tree.getRoot()));
        assertEquals(2, frame.structure.tree.getRowCount());
        assertSame(frame.structure, frame.activeNavigator());
        frame.navTabs.setSelectedIndex(1);
        assertEquals(JSplitPane.VERTICAL_SPLIT, frame.splitPane.getOrientation());
        frame.splitPane.setDividerLocation(123);
        AbstractSessionFrame second = new SessionFrame(session);
        assertEquals(123, second.splitPane.getDividerLocation());
        assertSame(second.sequence, second.activeNavigator());

        frame.sequence.EuUz(new Object[] {a0});
        assertTrue(frame.delete.isEnabled());
        assertEquals(Boolean.TRUE, a0.getProperty("RecordingLimitListener.DontExpire"));
        String overview = rows(frame.viewer.treeTable.getModel(), 0);
        assertTrue(overview, overview.startsWith("URL http://a.test/0\nStatus 200\nMethod POST\nProtocol HTTP/1.1\nKept Alive No\n"
                + "Client Address null\nRemote Address null\n") && overview.contains("    Duration 5 ms\n")
                && overview.endsWith("    Request 103 bytes\n    Response 36 bytes\n"));
        frame.sequence.EuUz(new Object[] {a1, b});
        assertNull(a0.getProperty("RecordingLimitListener.DontExpire"));
        assertEquals("Transactions 2\nRequests 208 bytes\nResponses 72 bytes\n", rows(frame.viewer.treeTable.getModel(), 0));

        frame.delete.doClick();
        Transaction added = new Transaction(((Transaction) a1).getEvent());
        added.putProperty("Select", true);
        session.addTransaction(added);
        SwingUtilities.invokeAndWait(new Thread());
        assertEquals("http://a.test /0 /1 http://b.test ", tree(tree, tree.getRoot()));
        assertArrayEquals(new ModelNode[] {a0, added}, new ModelNode[] {frame.sequence.list.get(0), frame.sequence.list.get(1)});
        assertArrayEquals(new ModelNode[] {added}, frame.sequence.zwNx());

        configuration.setStringProperty(UserInterfaceConfiguration.FOCUSED_HOSTS, "b.test");
        frame.sequenceFocusFilter.doClick();
        assertEquals(0, frame.sequence.list.getCount());
        configuration.setStringProperty(UserInterfaceConfiguration.FOCUSED_HOSTS, "a.test");
        assertTrue(configuration.isSequenceFocused());
        configuration.setIntProperty(UserInterfaceConfiguration.SEQUENCE_LIMIT, 1);
        assertEquals(added + "1 items", frame.sequence.list.get(0) + frame.sequence.count.getText());
        configuration.setIntProperty(UserInterfaceConfiguration.SEQUENCE_LIMIT, 0);
        assertEquals(2, frame.sequence.list.getCount());
    }
}
