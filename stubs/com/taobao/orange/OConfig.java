// Stand-in for com.taobao.orange.OConfig (outside config push client): the settings that the client is
// started with.
package com.taobao.orange;

public class OConfig {
    private String appKey;
    private String appVersion;
    private int indexUpdateMode;
    private int env;

    @Override
    public String toString() {
        return "appKey " + appKey + ", appVersion " + appVersion + ", indexUpdateMode " + indexUpdateMode + ", env " + env;
    }

    public static class Builder {
        private final OConfig config = new OConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setIndexUpdateMode(int indexUpdateMode) {
            config.indexUpdateMode = indexUpdateMode;
            return this;
        }

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public OConfig build() {
            return config;
        }
    }
}
