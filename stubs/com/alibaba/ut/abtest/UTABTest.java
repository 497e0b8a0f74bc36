/* Stand-in for the A/B testing SDK (com.alibaba.ut.abtest): no experiment server here, so no experiment is
   running and every activation gives an empty variation set. */
package com.alibaba.ut.abtest;

import android.content.Context;

public class UTABTest {
    public static class ConfigurationBuilder {
        public Object build() {
            return this;
        }

        public ConfigurationBuilder setDebug(boolean debug) {
            return this;
        }

        public ConfigurationBuilder setEnvironment(UTABEnvironment environment) {
            return this;
        }

        public ConfigurationBuilder setMethod(UTABMethod method) {
            return this;
        }
    }

    public static ConfigurationBuilder newConfigurationBuilder() {
        return new ConfigurationBuilder();
    }

    public static void initializeSync(Context context, Object configuration) {
    }

    public static VariationSet activate(String component, String module) {
        return new VariationSet();
    }
}
