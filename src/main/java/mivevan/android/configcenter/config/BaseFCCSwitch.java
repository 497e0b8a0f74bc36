/*
 * A config entry built from a key and a default value; the extra format strings are not passed to
 * the base.
 */
package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;

public class BaseFCCSwitch extends FBaseConfig {
    public BaseFCCSwitch(String key, String value , String...formats) {
        super(key, value);
    }
}
