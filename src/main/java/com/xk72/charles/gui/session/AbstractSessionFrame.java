package com.xk72.charles.gui.session;

import com.xk72.charles.config.*;
import com.xk72.charles.gui.navigator.wnzi;
import com.xk72.charles.gui.transaction.ViewChangeFailedException;
import com.xk72.charles.gui.transaction.general.GeneralTransactionPanel;
import com.xk72.charles.gui.transaction.general.OfhB;
import com.xk72.charles.model.*;

import java.awt.event.*;
import java.beans.*;
import java.util.*;

import javax.swing.*;
import javax.swing.event.ChangeEvent;

public abstract class AbstractSessionFrame extends JInternalFrame implements PropertyChangeListener, ActionListener {
    final JSplitPane splitPane = new JSplitPane();
    final JTabbedPane navTabs = new JTabbedPane();
    final JCheckBox sequenceFocusFilter = new JCheckBox("Focused");
    ModelNode[] selectedNodes;
    private final UserInterfaceConfiguration configuration = Configuration.getInstance().getUserInterfaceConfiguration();
    final GeneralTransactionPanel viewer = new GeneralTransactionPanel("Overview", new OfhB());
    final JMenuItem delete = new JMenuItem("Delete");
    private final NavigatorSelectionListener selectionListener = new NavigatorSelectionListener(this);
    private final Session session;
    final StructureNavigator structure;
    final SequenceNavigator sequence;
    private wnzi active;

    protected AbstractSessionFrame(Session session, String title) {
        super(title, true, true, true, true);
        this.session = session;
        structure = new StructureNavigator(session);
        sequence = new SequenceNavigator(this, session);
        navTabs.addTab("Structure", structure);
        navTabs.addTab("Sequence", sequence);
        splitPane.setLeftComponent(navTabs);
        splitPane.setRightComponent(viewer.LmLY());
        add(splitPane);
        delete.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
        delete.addActionListener(this);
        JMenu edit = new JMenu("Edit");
        edit.add(delete);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(edit);
        structure.addChangeListener(selectionListener);
        sequence.addChangeListener(selectionListener);
        navTabs.setSelectedIndex(Math.max(0, navTabs.indexOfTab(configuration.getStringProperty("SessionFrame.navTabs.mode"))));
        sequenceFocusFilter.setSelected(configuration.isSequenceFocused());
        ETAF();
        sequence.list.setLimit(configuration.getSequenceLimit());
        zwNx();
        navTabs.addChangeListener(new NavTabsChangeListener(this, configuration));
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new DividerLocationListener(this, configuration));
        sequenceFocusFilter.addItemListener(new SequenceFocusListener(this, configuration));
        session.addModelDescendantListener(new SelectPropertyListener(this));
        Configuration.getInstance().addPropertyChangeListener(this);
        setSize(900, 600);
    }

    /** Activates the selected tab's navigator, with its split orientation and saved divider. */
    void zwNx() {
        boolean structureMode = navTabs.getSelectedIndex() == 0;
        int location = configuration.getIntProperty("SessionFrame.splitPlane.dividerLocation." + (structureMode ? "horizontal" : "vertical"), -1);
        active = structureMode ? structure : sequence;
        splitPane.setOrientation(structureMode ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
        if (location >= 0) {
            splitPane.setDividerLocation(location);
        }
        selectionListener.stateChanged(new ChangeEvent(active));
    }

    public Session getSession() {
        return session;
    }

    wnzi activeNavigator() {
        return active;
    }

    void viewModelNode(ModelNode node) throws ViewChangeFailedException {
        viewModelNodes(new ModelNode[] {node});
    }

    void viewModelNodes(ModelNode[] nodes) throws ViewChangeFailedException {
        for (ModelNode node : nodes) {
            while (node != null && node != session) {
                node = node.getParent();
            }
            if (node == null) {
                throw new ViewChangeFailedException("Not in the session");
            }
        }
        viewer.EuUz(nodes);
    }

    void clearViewer() {
        viewer.scMU();
    }

    void switchSelectionActions() {
        delete.setEnabled(active.zwNx() != null);
    }

    void select(ModelNode node) {
        SwingUtilities.invokeLater(new SelectTask(this, node));
    }

    void ETAF() {
        sequence.list.setFilter(sequenceFocusFilter.isSelected() ? new FocusedHostsFilter(configuration.getFocusedHosts()) : null);
    }

    /** Delete. */
    public void actionPerformed(ActionEvent e) {
        for (ModelNode node : active.zwNx() != null ? active.zwNx() : new ModelNode[0]) {
            remove(node);
        }
    }

    private static void remove(ModelNode node) {
        ModelNode[] children;
        synchronized (node) {
            children = node.getChildren().toArray(new ModelNode[0]);
        }
        for (ModelNode child : children) {
            remove(child);
        }
        if (node.getParent() != null) {
            node.getParent().removeChild(node);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (UserInterfaceConfiguration.SEQUENCE_LIMIT.equals(e.getPropertyName())) {
            sequence.list.setLimit(configuration.getSequenceLimit());
        } else if (UserInterfaceConfiguration.FOCUSED_HOSTS.equals(e.getPropertyName())) {
            ETAF();
        }
    }

    public void dispose() {
        Configuration.getInstance().removePropertyChangeListener(this);
        super.dispose();
    }

    static final class SelectTask implements Runnable {
        private final AbstractSessionFrame frame;
        private final ModelNode node;

        SelectTask(AbstractSessionFrame frame, ModelNode node) {
            this.frame = frame;
            this.node = node;
        }

        public void run() {
            frame.activeNavigator().EuUz(new Object[] {node});
        }
    }

    /** Passes the transactions to the focused hosts, named with commas between. */
    static final class FocusedHostsFilter implements com.xk72.charles.model.xwxw {
        private final List<String> hosts;

        FocusedHostsFilter(String hosts) {
            this.hosts = Arrays.asList(hosts.trim().split("\\s*,\\s*"));
        }

        public boolean EuUz(ModelNode node) {
            return node instanceof Transaction && hosts.contains(((Transaction) node).getEvent().getHost());
        }
    }
}
