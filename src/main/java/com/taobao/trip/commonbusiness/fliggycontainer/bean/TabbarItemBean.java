/*
 * Mutable holder for one tab's settings: titles, icons and Lottie names for the checked and
 * unchecked states, and targets given as url, host, class or Flutter path. It also carries a
 * Fragment and a Bundle of arguments. The fields are public, so writing a field directly and
 * calling its setter have the same effect. No value is checked or derived here.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.bean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabbarItemBean {

    public Bundle args;
    public Drawable checkedIcon;
    public String checkedLottie;
    public String checkedTitle;
    public String className;
    /**
     * This is a raw Class type, so nothing at compile time ties it to a Fragment or any other base
     * type.
     */
    public Class clazz;
    public String flutterFragmentClass;
    public String flutterPath;
    public Fragment fragment;
    public String host;
    public Drawable icon;
    public String id;
    /**
     * markKey is the only field without a chained setter, so it can be set only by writing the
     * field directly.
     */
    public String markKey;
    public Drawable uncheckedIcon;
    public String uncheckedLottie;
    public String uncheckedTitle;
    public String uniqueCurrentPageUrl;
    public String url;

    /**
     * Each setter stores the reference as given, with no null check, and returns this. That lets
     * one expression fill a bean, as in new TabbarItemBean().setId(id).setUrl(url).
     */
    public TabbarItemBean setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public TabbarItemBean setCheckedIcon(Drawable checkedIcon) {
        this.checkedIcon = checkedIcon;
        return this;
    }

    public TabbarItemBean setCheckedLottie(String checkedLottie) {
        this.checkedLottie = checkedLottie;
        return this;
    }

    public TabbarItemBean setCheckedTitle(String checkedTitle) {
        this.checkedTitle = checkedTitle;
        return this;
    }

    public TabbarItemBean setClassName(String className) {
        this.className = className;
        return this;
    }

    public TabbarItemBean setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public TabbarItemBean setFlutterFragmentClass(String flutterFragmentClass) {
        this.flutterFragmentClass = flutterFragmentClass;
        return this;
    }

    public TabbarItemBean setFlutterPath(String flutterPath) {
        this.flutterPath = flutterPath;
        return this;
    }

    public TabbarItemBean setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public TabbarItemBean setHost(String host) {
        this.host = host;
        return this;
    }

    public TabbarItemBean setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public TabbarItemBean setId(String id) {
        this.id = id;
        return this;
    }

    public TabbarItemBean setUncheckedIcon(Drawable uncheckedIcon) {
        this.uncheckedIcon = uncheckedIcon;
        return this;
    }

    public TabbarItemBean setUncheckedLottie(String uncheckedLottie) {
        this.uncheckedLottie = uncheckedLottie;
        return this;
    }

    public TabbarItemBean setUncheckedTitle(String uncheckedTitle) {
        this.uncheckedTitle = uncheckedTitle;
        return this;
    }

    public TabbarItemBean setUniqueCurrentPageUrl(String uniqueCurrentPageUrl) {
        this.uniqueCurrentPageUrl = uniqueCurrentPageUrl;
        return this;
    }

    public TabbarItemBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
