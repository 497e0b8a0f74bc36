/*
 * Holds one evocation: the back url (JSON key "scheme"), a display name, the package name (JSON
 * key "app_name"), the destination url, an icon url and a source tag. The parser builds it from
 * request params, and fastjson builds it from the bundled and remote lists. Back url and dest url
 * are marked non-null, yet the no-argument constructor leaves every field null.
 */
package com.taobao.trip.common.app.evocation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EvocationConfig implements Serializable {

    @NonNull
    @JSONField(name = "scheme")
    private String backUrl;

    @Nullable
    private String name;

    @Nullable
    @JSONField(name = "app_name")
    private String packageName;

    @NonNull
    private String destUrl;

    @Nullable
    private String iconUrl;

    @Nullable
    private String source;


    String getBackUrl() {
        return backUrl;
    }

    public String getName() {
        return name;
    }

    String getPackageName() {
        return packageName;
    }

    String getDestUrl() {
        return destUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public EvocationConfig() {
    }

    EvocationConfig(@NonNull String backUrl, @Nullable String name, @Nullable String packageName, @NonNull String destUrl, @Nullable String iconUrl, @Nullable String source) {
        this.backUrl = backUrl;
        this.name = name;
        this.packageName = packageName;
        this.destUrl = destUrl;
        this.iconUrl = iconUrl;
        this.source = source;
    }

}
