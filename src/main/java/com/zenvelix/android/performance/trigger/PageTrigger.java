package com.zenvelix.android.performance.trigger;

/**
 * The page trigger: a page that opens sends its "page" event to the kit. The event comes from the
 * router filter {@link RouterIntercept}, which the router finds by its service entry, so starting
 * the trigger has nothing more to register.
 */
public class PageTrigger {
    public static void init() {
    }
}
