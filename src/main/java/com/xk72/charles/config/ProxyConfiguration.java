/*
 * Typed access to the proxy's keys in the shared Configuration. Unset keys give false, port 8888
 * and rate 8192. A stored non-numeric port or rate makes Integer.parseInt throw.
 */
package com.xk72.charles.config;

/** The proxy's port, throttle rate in bytes a second, and SSL setting. */
public class ProxyConfiguration {
    private final Configuration configuration;

    ProxyConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public boolean isDecryptSSL() {
        return Boolean.parseBoolean(configuration.get("proxy.decryptSSL"));
    }

    public void setDecryptSSL(boolean decrypt) {
        configuration.set("proxy.decryptSSL", Boolean.toString(decrypt));
    }

    public int getPort() {
        return configuration.getUserInterfaceConfiguration().getIntProperty("proxy.port", 8888);
    }

    public int getThrottleRate() {
        return configuration.getUserInterfaceConfiguration().getIntProperty("proxy.throttleRate", 8192);
    }
}
