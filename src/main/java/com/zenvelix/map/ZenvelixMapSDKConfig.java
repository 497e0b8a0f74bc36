package com.zenvelix.map;

/**
 * Which map the layer serves: abroad or domestic, and whether it may fall back to the other.
 */
public class ZenvelixMapSDKConfig {
    public final boolean abroad;
    public final boolean fallback;

    private ZenvelixMapSDKConfig(Builder builder) {
        abroad = builder.abroad;
        fallback = builder.fallback;
    }

    public static class Builder {
        private boolean abroad;
        private boolean fallback;

        public Builder abroad(boolean abroad) {
            this.abroad = abroad;
            return this;
        }

        public Builder fallback(boolean fallback) {
            this.fallback = fallback;
            return this;
        }

        public ZenvelixMapSDKConfig build() {
            return new ZenvelixMapSDKConfig(this);
        }
    }
}
