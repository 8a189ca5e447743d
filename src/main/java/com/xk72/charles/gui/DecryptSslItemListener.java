/*
 * Copies a checkbox's selected state into the configuration's SSL decryption flag, then calls CMCp
 * on the target after each change.
 */
package com.xk72.charles.gui;

import com.xk72.charles.config.ProxyConfiguration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Edits a configuration's SSL setting
 */
final class DecryptSslItemListener implements ItemListener {

    private com.xk72.charles.config.ProxyConfiguration configuration;
    private com.xk72.charles.SuyY target;

    DecryptSslItemListener(ProxyConfiguration configuration, com.xk72.charles.SuyY target) {
        this.configuration = configuration;
        this.target = target;
    }

    public final void itemStateChanged(ItemEvent e) {
        // Any state change other than SELECTED turns decryption off.
        configuration.setDecryptSSL(e.getStateChange() == ItemEvent.SELECTED);
        target.CMCp();
    }

}
