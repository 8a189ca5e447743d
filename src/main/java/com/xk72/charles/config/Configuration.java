/*
 * Keeps settings in a Properties object loaded from a file at construction. Every set rewrites the
 * whole file and then fires a property change named by the key. Each constructor call replaces the
 * static instance. getInstance creates one for a file in the user's home directory only when none
 * exists yet.
 */
package com.xk72.charles.config;

import java.beans.*;
import java.io.*;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/** Settings in a properties file, saved on every change. The last one made is the program's. */
public class Configuration extends PropertyChangeSupport {
    private static Configuration instance;
    private final File file;
    private final Properties properties = new Properties();
    private final UserInterfaceConfiguration userInterface = new UserInterfaceConfiguration(this);
    private final ProxyConfiguration proxy = new ProxyConfiguration(this);

    public Configuration(File file) {
        super(file);
        this.file = file;
        // A missing file starts empty. An unreadable one is logged and also starts empty.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                LoggerFactory.getLogger(Configuration.class).warn("Cannot read {}", file, e);
            }
        }
        instance = this;
    }

    public static synchronized Configuration getInstance() {
        return instance != null ? instance : new Configuration(new File(System.getProperty("user.home"), ".debugproxy.properties"));
    }

    public UserInterfaceConfiguration getUserInterfaceConfiguration() {
        return userInterface;
    }

    public ProxyConfiguration getProxyConfiguration() {
        return proxy;
    }

    String get(String key) {
        return properties.getProperty(key);
    }

    void set(String key, String value) {
        Object old;
        synchronized (this) {
            // The update and the file save share one lock, so concurrent sets save one at a time.
            // The event fires outside the lock, and nothing fires when the value is unchanged.
            old = properties.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            } catch (IOException e) {
                LoggerFactory.getLogger(Configuration.class).warn("Cannot save {}", file, e);
            }
        }
        firePropertyChange(key, old, value);
    }
}
