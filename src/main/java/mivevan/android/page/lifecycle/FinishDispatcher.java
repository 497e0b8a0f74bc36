package mivevan.android.page.lifecycle;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Dispatcher that holds {@link FinishCallback} instances for handling finish events.
 */
public final class FinishDispatcher {

    @Nullable
    private final Runnable finishAction;
    final ArrayDeque<FinishCallback> callbacks = new ArrayDeque<>();

    /**
     * Creates a {@code FinishDispatcher} with an action to run if no finish
     * callbacks are registered.
     *
     * @param finishAction An action to run if the {@code Dispatcher} has no
     *                     {@link FinishCallback}. If null, this {@code Dispatcher} does nothing when
     *                     {@link #hasCallbacks()} returns {@code false}
     */
    public FinishDispatcher(@Nullable Runnable finishAction) {
        this.finishAction = finishAction;
    }

    /**
     * Returns {@code true} if any {@link FinishCallback FinishCallbacks} are registered.
     */
    public boolean hasCallbacks() {
        return !callbacks.isEmpty();
    }

    /**
     * Runs every registered callback, walking the deque from tail to head. finishAction runs only
     * when no callbacks are registered, and nothing runs if it is also null.
     */
    public void dispatchFinish() {
        if (hasCallbacks()) {
            Iterator<FinishCallback> iterator = callbacks.descendingIterator();
            while (iterator.hasNext()) {
                iterator.next().onFinish();
            }
        } else if (finishAction != null) {
            finishAction.run();
        }
    }

    private class OnFinishCancellable implements Cancellable {
    }

    /**
     * Marker for a registration that can be cancelled.
     */
    public interface Cancellable {
    }
}
