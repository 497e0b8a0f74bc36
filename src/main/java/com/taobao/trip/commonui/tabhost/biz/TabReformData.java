/*
 * Holds display settings for one tab: labels, icon URLs, text colors, an id and an optional Bundle
 * of string page data, all stored as given with no validation. Instances come only from
 * createBuilder or toBuilder, and the Builder writes straight into the instance it wraps rather
 * than into a copy, so build hands back that same object.
 */
package com.taobao.trip.commonui.tabhost.biz;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class TabReformData implements Serializable {
    private String iconUrl;
    private String label;
    private Bundle pageBundle = null;
    private String selectedIconUrl;
    private String selectedLabel;
    private String selectedTextColor;
    private String tabId;
    private String textColor;

    /**
     * Private so that callers must go through createBuilder, which starts with every field null.
     */
    private TabReformData() {
    }

    public static Builder createBuilder() {
        return new Builder(new TabReformData());
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getLabel() {
        return this.label;
    }

    public Bundle getPageBundle() {
        return this.pageBundle;
    }

    public String getSelectedIconUrl() {
        return this.selectedIconUrl;
    }

    public String getSelectedLabel() {
        return this.selectedLabel;
    }

    public String getSelectedTextColor() {
        return this.selectedTextColor;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getTextColor() {
        return this.textColor;
    }

    /**
     * The returned Builder wraps this very instance, so its setters change this object in place.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final TabReformData data;

        /**
         * Returns the instance the setters have been writing into; setters called after build
         * still change the returned object.
         */
        public TabReformData build() {
            return this.data;
        }

        @NonNull
        public Builder putPageData(String key, String data) {
            // The Bundle is created on the first page entry, so getPageBundle stays null until
            // putPageData is called; a repeated key overwrites the earlier string.
            if (this.data.pageBundle == null) {
                this.data.pageBundle = new Bundle();
            }
            this.data.pageBundle.putString(key, data);
            return this;
        }

        @NonNull
        public Builder setIconUrl(String url) {
            this.data.iconUrl = url;
            return this;
        }

        @NonNull
        public Builder setLabel(String label) {
            this.data.label = label;
            return this;
        }

        @NonNull
        public Builder setSelectedIcon(String url) {
            this.data.selectedIconUrl = url;
            return this;
        }

        @NonNull
        public Builder setSelectedLabel(String label) {
            this.data.selectedLabel = label;
            return this;
        }

        @NonNull
        public Builder setSelectedTextColor(String color) {
            this.data.selectedTextColor = color;
            return this;
        }

        @NonNull
        public Builder setTabId(String id) {
            this.data.tabId = id;
            return this;
        }

        @NonNull
        public Builder setTextColor(String color) {
            this.data.textColor = color;
            return this;
        }

        private Builder(@NonNull TabReformData data) {
            this.data = data;
        }
    }
}
