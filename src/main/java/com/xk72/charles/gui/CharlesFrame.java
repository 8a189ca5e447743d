/*
 * The main window: File and Proxy menus, a toolbar of toggles, a desktop for session windows and a
 * status bar. It installs a SessionFrameOpener as ctx.sessionOpener, through which other code
 * opens session windows, and it listens to the context. Button and menu actions call into the
 * context, which fires the changes that update the window.
 */
package com.xk72.charles.gui;

import com.xk72.charles.ApplicationContext;
import com.xk72.charles.config.ProxyConfiguration;
import com.xk72.charles.model.Session;

import java.awt.*;
import java.awt.event.*;
import java.beans.*;

import javax.swing.*;

public class CharlesFrame extends JFrame implements ActionListener, PropertyChangeListener {
    final ApplicationContext ctx;
    final JLabel status = new JLabel(), throttlingIndicatorLabel = new JLabel("Throttling"), unstableIndicatorLabel = new JLabel(),
            recordingIndicatorLabel = new JLabel("Recording");
    final JToggleButton recording = new JToggleButton("Recording"), throttling = new JToggleButton("Throttling");
    final JMenuItem newSession = new JMenuItem("New Session"), quit = new JMenuItem("Quit");
    final JDesktopPane desktop = new JDesktopPane();
    final JKVh fileManager = new JKVh(this);

    public CharlesFrame(ApplicationContext ctx) {
        super("Debugging Proxy");
        this.ctx = ctx;
        ctx.sessionOpener = new SessionFrameOpener(this);
        JMenu file = new JMenu("File");
        file.add(newSession);
        file.add(new OpenFilesAction(fileManager, "Open...", "Opens capture files"));
        file.add(new ImportFilesAction(fileManager, "Import...", "Imports capture files"));
        file.add(quit);
        ProxyConfiguration proxy = ctx.getConfiguration().getProxyConfiguration();
        JCheckBoxMenuItem ssl = new JCheckBoxMenuItem("Enable SSL Proxying", proxy.isDecryptSSL());
        ssl.addItemListener(new DecryptSslItemListener(proxy, ctx.proxy));
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(file);
        getJMenuBar().add(new JMenu("Proxy")).add(ssl);
        JToolBar tools = new JToolBar();
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The New Session and Quit menu items share actionPerformed with the toolbar toggles.
        for (AbstractButton button : new AbstractButton[] {recording, throttling, newSession, quit}) {
            button.addActionListener(this);
        }
        // Buttons go to the toolbar and labels to the status bar. Of the labels, only the status
        // text starts visible.
        for (JComponent part : new JComponent[] {recording, throttling, status, throttlingIndicatorLabel, unstableIndicatorLabel, recordingIndicatorLabel}) {
            (part instanceof JLabel ? bar : tools).add(part).setVisible(!(part instanceof JLabel) || part == status);
        }
        add(tools, BorderLayout.NORTH);
        add(desktop);
        add(bar, BorderLayout.SOUTH);
        ctx.addPropertyChangeListener(new CharlesPropertyListener(this));
        // Registered for "status" alone, which is why propertyChange can cast the new value to
        // String.
        ctx.addPropertyChangeListener("status", this);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 700);
    }

    void addFrame(JInternalFrame frame) {
        // Cascades 20 pixels per open frame and restarts every 10. With 12 frames open, the new
        // one goes to 40, 40.
        frame.setLocation(desktop.getAllFrames().length % 10 * 20, desktop.getAllFrames().length % 10 * 20);
        desktop.add(frame).setVisible(true);
        desktop.setSelectedFrame(frame);
    }

    /** Opens a window for a new recording session. */
    void EuUz(Session recordingSession, Session old) {
        // Keeps the toggle in step when the recording session changes from elsewhere.
        recording.setSelected(recordingSession != null);
        if (recordingSession != null) ctx.sessionOpener.EuUz(recordingSession);
    }

    public void actionPerformed(ActionEvent e) {
        // The toggle's state goes into the context, which fires the change back to the listeners.
        if (e.getSource() == recording) ctx.setRecording(recording.isSelected());
        else if (e.getSource() == throttling) ctx.setThrottling(throttling.isSelected());
        else if (e.getSource() == newSession) ctx.sessionOpener.LmLY(new Session());
        else if (e.getSource() == quit) System.exit(0);
    }

    public void propertyChange(PropertyChangeEvent e) {
        status.setText((String) e.getNewValue());
    }
}
