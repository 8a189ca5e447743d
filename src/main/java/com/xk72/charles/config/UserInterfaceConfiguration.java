/*
 * Gives string, int and boolean access to Configuration keys, plus the sequence view's settings.
 * Each setter saves the file and fires a change event through Configuration.set.
 */
package com.xk72.charles.config;

public class UserInterfaceConfiguration {
    public static final String SEQUENCE_LIMIT = "sequence.limit", FOCUSED_HOSTS = "sequence.focusedHosts";
    private final Configuration configuration;

    UserInterfaceConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getStringProperty(String key) {
        return configuration.get(key);
    }

    public void setStringProperty(String key, String value) {
        configuration.set(key, value);
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = configuration.get(key);
        // A stored value that is not an integer throws NumberFormatException rather than falling
        // back to the default.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public void setIntProperty(String key, int value) {
        configuration.set(key, Integer.toString(value));
    }

    public boolean isSequenceFocused() {
        // False when unset or anything other than "true" (case ignored).
        return Boolean.parseBoolean(configuration.get("sequence.focused"));
    }

    public void setSequenceFocused(boolean focused) {
        configuration.set("sequence.focused", Boolean.toString(focused));
    }

    public int getSequenceLimit() {
        // 0 when unset.
        return getIntProperty(SEQUENCE_LIMIT, 0);
    }

    public String getFocusedHosts() {
        String hosts = configuration.get(FOCUSED_HOSTS);
        // An unset value gives an empty string, never null.
        return hosts != null ? hosts : "";
    }
}
