package com.xk72.charles.config;

/** The proxy's port and throttle rate in bytes a second. */
public class ProxyConfiguration {
    private final Configuration configuration;

    ProxyConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public int getPort() {
        return configuration.getUserInterfaceConfiguration().getIntProperty("proxy.port", 8888);
    }

    public int getThrottleRate() {
        return configuration.getUserInterfaceConfiguration().getIntProperty("proxy.throttleRate", 8192);
    }
}
