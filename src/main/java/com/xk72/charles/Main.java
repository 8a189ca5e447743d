/*
 * Starts on the Swing event thread. It shows the main window, starts the proxy, then turns
 * recording on, so the window's listeners exist before those events fire.
 */
package com.xk72.charles;

import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.CharlesFrame;

import javax.swing.SwingUtilities;

public class Main implements Runnable {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Main());
    }

    public void run() {
        ApplicationContext ctx = new ApplicationContext(Configuration.getInstance());
        new CharlesFrame(ctx).setVisible(true);
        ctx.proxy.CMCp();
        ctx.setRecording(true);
    }
}
