/*
 * Carries the data id, biz, unique id and Option for one cache or request operation, falling back
 * to the default Option when none is set.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;

import java.io.Serializable;

public class PerfContext implements Serializable {

    private String mBiz;
    private String mId;
    private Option mOption;
    private String mUniqueId;


    public PerfContext(String id) {
        mId = id;
    }

    // data id
    public String getId() {
        return mId;
    }

    // identifier
    public String getIdentifier() {
        // Returns the same value as getId, the id passed to the constructor.
        return mId;
    }

    public Option getOption() {
        // Created on the first read when none was set and kept, so later reads return the same
        // instance.
        if (mOption == null) {
            mOption = Option.defaultOption();
        }
        return mOption;
    }

    public String getBiz() {
        return mBiz;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setOption(Option option) {
        mOption = option;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public void setBiz(String biz) {
        // Empty or null values are ignored, so an earlier biz is never cleared.
        if (!TextUtils.isEmpty(biz)) {
            mBiz = biz;
        }
    }

}
