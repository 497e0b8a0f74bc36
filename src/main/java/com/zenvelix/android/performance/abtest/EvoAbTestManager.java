/*
 * Wraps the UT A/B test SDK in a lazily created singleton whose startup depends on the remote
 * config flag init_ut_ab_test in group fp_ab_switch. The constructor tries to initialize once. If
 * the flag was off then, each lookup checks it again and initializes on demand once it reads
 * "true". Lookups return null while the flag stays off; otherwise they activate the requested
 * component and module.
 */
package com.zenvelix.android.performance.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class EvoAbTestManager {

    public static EvoAbTestManager gInstance;

    private boolean debuggable = false;
    /**
     * Volatile so that a lookup on another thread sees the flag once initialization finishes; it
     * is set only after initializeSync returns.
     */
    private volatile boolean initialized = false;

    private EvoAbTestManager(Context context) {
        initAbTest(context);
    }

    private String getOrangeConfig(String key, String defaultValue) {
        return UniApi.getConfigCenter().getString("fp_ab_switch", key, defaultValue);
    }

    private void initAbTest(Context context) {
        // Only the exact string "true" enables the SDK; a missing key falls back to "false".
        if (!TextUtils.equals("true", getOrangeConfig("init_ut_ab_test", "false"))) {
            return;
        }
        debuggable = Utils.isDebugable(context);
        // Debuggable builds target the Prepare environment and release builds target Product.
        UTABEnvironment environment = debuggable ? UTABEnvironment.Prepare : UTABEnvironment.Product;
        UTABTest.initializeSync(context, UTABTest.newConfigurationBuilder()
                .setDebug(debuggable)
                .setEnvironment(environment)
                .setMethod(UTABMethod.Pull)
                .build());
        initialized = true;
    }

    public static synchronized EvoAbTestManager getInstance() {
        if (null == gInstance) {
            gInstance = new EvoAbTestManager(StaticContext.context());
        }
        return gInstance;
    }

    public String getStringValue(String component, String module, String property) {
        if (!initialized) {
            if (!TextUtils.equals("true", getOrangeConfig("init_ut_ab_test", "false"))) {
                return null;
            }
            // Handles the case where the flag was off at construction and was turned on later.
            initAbTest(StaticContext.context());
        }
        String result = null;

        VariationSet variationSet = UTABTest.activate(component, module);
        Variation variation = variationSet.getVariation(property);
        if (variation != null) {
            result = variation.getValueAsString(property);
        }
        return result;
    }


    public VariationSet getVariationSet(String component, String module) {
        if (!initialized) {
            if (!TextUtils.equals("true", getOrangeConfig("init_ut_ab_test", "false"))) {
                return null;
            }
            initAbTest(StaticContext.context());
        }
        return UTABTest.activate(component, module);
    }

}
