package com.ixriza.sdk.core.config;

import java.util.List;

/**
 * The SDK's settings shipped with the app: the hosts it talks to.
 */
public class SDKConfig {

    private final List<HostConfig> urlHosts;

    public SDKConfig(List<HostConfig> urlHosts) {
        this.urlHosts = urlHosts;
    }

    public List<HostConfig> getUrlHosts() {
        return urlHosts;
    }

    /**
     * One host under its name, with its address in each environment and the one to retry on.
     */
    public static class HostConfig {

        private final String name;
        private final String url;
        private final String betaUrl;
        private final String debugUrl;
        private final String retryUrl;

        public HostConfig(String name, String url, String betaUrl, String debugUrl, String retryUrl) {
            this.name = name;
            this.url = url;
            this.betaUrl = betaUrl;
            this.debugUrl = debugUrl;
            this.retryUrl = retryUrl;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getBetaUrl() {
            return betaUrl;
        }

        public String getDebugUrl() {
            return debugUrl;
        }

        public String getRetryUrl() {
            return retryUrl;
        }
    }
}
