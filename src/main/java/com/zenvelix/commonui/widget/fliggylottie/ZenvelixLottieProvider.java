/*
 * Lazily builds and holds the one ZenvelixLottieComponent, made from the app's static context.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixLottieProvider
{
    /**
     * volatile makes the double-checked locking in get see a fully built component, so only one is
     * created even when several threads race.
     */
    private static volatile ZenvelixLottieComponent instance;
    
    private ZenvelixLottieProvider() {
        // Throws even when called through reflection, so the class works only through its static
        // get.
        throw new AssertionError((Object)"No instances.");
    }
    
    public static ZenvelixLottieComponent get() {
        if (ZenvelixLottieProvider.instance == null) {
            synchronized (ZenvelixLottieProvider.class) {
                if (ZenvelixLottieProvider.instance == null) {
                    ZenvelixLottieProvider.instance = new ZenvelixLottieComponent.Builder((Context)StaticContext.getContext()).build();
                }
            }
        }
        return ZenvelixLottieProvider.instance;
    }
}
