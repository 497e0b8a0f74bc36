/* Stand-in for the A/B testing SDK (com.alibaba.ut.abtest): no experiment server here, so no experiment is
   running and every activation gives an empty variation set. */
package com.alibaba.ut.abtest;

import android.content.Context;

public class UTABTest {
    public static class ConfigurationBuilder {
        /** build */
        public Object a() {
            return this;
        }

        /** debug */
        public ConfigurationBuilder b(boolean debug) {
            return this;
        }

        /** environment */
        public ConfigurationBuilder c(UTABEnvironment environment) {
            return this;
        }

        /** method */
        public ConfigurationBuilder d(UTABMethod method) {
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
