/*
 * Carries one item id together with its business name, the types marked for it and per-key
 * options. Callers mark types with setType before asking getIdentifier, which returns "type:id"
 * only for a marked type and the bare id otherwise. getOption falls back to Option.defaultOption()
 * when nothing is stored.
 */
package com.zenvelix.android.performance.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performance.v2.config.Option;

import java.util.HashMap;
import java.util.HashSet;

public class PerfContext {

    private String biz;
    private String id;
    private HashSet<String> types = new HashSet<>();
    private HashMap<String, Option> options = new HashMap<>();

    public PerfContext(String id) {
        this.id = id;
    }

    public String getBiz() {
        return biz;
    }

    /**
     * An empty or null business name is ignored and the previous value is kept.
     */
    public void setBiz(String biz) {
        if (!TextUtils.isEmpty(biz)) {
            this.biz = biz;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * 通过类型定位对应的id，会尝试类型开头，未找到会返回默认id
     */
    public String getIdentifier(String type) {
        // For example, with id "42" after setType("web"), getIdentifier("web") gives "web:42"
        // while getIdentifier("app") or an empty type gives "42".
        if (!TextUtils.isEmpty(type) && types.contains(type)) {
            return getIdentifierDirectly(type);
        } else {
            return id;
        }
    }

    /**
     * 直接拼接当前类型和id
     */
    public String getIdentifierDirectly(String type) {
        // No check is made here, so a null type yields "null:" followed by the id.
        return type + ":" + this.id;
    }

    public void setOption(String key, Option option) {
        if (option != null) {
            // Each non-null option is stored under its key and also under the id, so the most
            // recently set option is the one returned for an empty key.
            options.put(key, option);
            options.put(id, option);
        }
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            types.add(type);
        }
    }

    public Option getOption(String key) {
        Option option = null;
        // A null or empty key reads the option stored under the id.
        if (TextUtils.isEmpty(key)) {
            option = options.get(id);
        } else {
            option = options.get(key);
        }
        if (option == null) {
            option = Option.defaultOption();
        }
        return option;
    }
}
