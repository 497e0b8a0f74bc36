/*
 * Keeps one eagerly created, privately constructed dispatcher holding a logger fetched from GetIt
 * and an initially empty list of fragment lifecycle callbacks.
 */
package mivevan.android.page.lifecycle;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private Logger logger = GetIt.getInstance(Logger.class);

    private List<FragmentLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    private LifecycleDispatcher() {
    }
}
