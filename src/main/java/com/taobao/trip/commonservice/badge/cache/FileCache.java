/*
 * String cache over the default shared preferences, with keys chosen by the caller. Each public
 * operation first calls loadFromFile, which attaches the preferences only once Config yields an
 * Application, so a cache built too early starts working later. Until then, saves and clears do
 * nothing and reads return the default value.
 */
package com.taobao.trip.commonservice.badge.cache;

import android.content.SharedPreferences;

import com.taobao.trip.commonservice.badge.Config;

import mivevan.android.appcompat.FSharedPreferences;

public class FileCache {

    SharedPreferences sharedPreferences;

    public void saveCache(String key, String value) {
        loadFromFile();
        synchronized (this) {
            if(sharedPreferences != null) {
                // apply commits the change in memory at once and writes it to disk in the
                // background, so a following getCache already sees the new value.
                sharedPreferences.edit().putString(key, value).apply();
            }
        }
    }

    public String getCache(String key, String defaultValue) {
        loadFromFile();
        synchronized (this) {
            if(sharedPreferences != null) {
                return sharedPreferences.getString(key, defaultValue);
            }
            return defaultValue;
        }
    }

    public void clearCache() {
        loadFromFile();
        synchronized (this) {
            if(sharedPreferences != null) {
                sharedPreferences.edit().clear().apply();
            }
        }
    }

    public FileCache() {
        loadFromFile();
    }

    /**
     * Locks on this, as the public methods do, so the null check and the assignment run together
     * when several threads call at once.
     */
    void loadFromFile() {
        synchronized (this) {
            if(sharedPreferences == null && Config.getApplication() != null) {
                sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
            }
        }
    }

    public FileCacheLoadCallback cacheLoadCallback;

    public void setFileCacheLoadCallback(FileCacheLoadCallback callback) {
        cacheLoadCallback = callback;
    }

    public interface FileCacheLoadCallback {
        void finished();
    }
}
