/*
 * Defines an abstract callback whose subclasses implement onFinish; each instance also carries its
 * own thread-safe list of callbacks.
 */
package mivevan.android.page.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FinishCallback {

    protected CopyOnWriteArrayList<FinishCallback> callbacks = new CopyOnWriteArrayList<>();

    public abstract void onFinish();

}
