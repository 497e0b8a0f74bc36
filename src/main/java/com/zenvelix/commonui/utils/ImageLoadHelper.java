/*
 * Counts image loads in progress and tells listeners when the count leaves zero and when it
 * returns to zero. Callers pair each onLoadStart with one onLoadFinish. For start, start, finish,
 * finish, listeners get one start and one complete, and a finish at count zero is ignored. The
 * public methods are synchronized, so listeners are called while the lock is held.
 */
package com.zenvelix.commonui.utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageLoadHelper {
    private int loadingCount = 0;
    /**
     * A copy-on-write set, so notify loops are not disturbed by adds or removes, and duplicates
     * are kept out.
     */
    private Set<ImageLoadListener> listeners = new CopyOnWriteArraySet<>();

    private ImageLoadHelper() {
    }

    private static class ImageLoadHelperHolder {
        public static final ImageLoadHelper instance = new ImageLoadHelper();
    }

    public static ImageLoadHelper getInstance() {
        return ImageLoadHelper.ImageLoadHelperHolder.instance;
    }

    public synchronized void addImageLoadListener(ImageLoadListener listener) {
        listeners.add(listener);
        // A listener added mid-load receives the start it missed, so its start and complete calls
        // stay paired.
        if (loadingCount > 0) {
            listener.onImageLoadStart();
        }
    }

    public synchronized void removeImageLoadListener(ImageLoadListener listener) {
        listeners.remove(listener);
    }

    public synchronized void onLoadStart() {
        loadingCount++;
        if (loadingCount == 1) {
            notifyLoadStart();
        }
    }

    private void notifyLoadStart() {
        for (ImageLoadListener listener : listeners) {
            if (listener != null) {
                listener.onImageLoadStart();
            }
        }
    }

    public synchronized void onLoadFinish() {
        if (loadingCount > 0) {
            loadingCount--;
            if (loadingCount == 0) {
                notifyLoadComplete();
            }
        }
    }

    private void notifyLoadComplete() {
        for (ImageLoadListener listener : listeners) {
            if (listener != null) {
                listener.onImageLoadComplete();
            }
        }
    }

    public interface ImageLoadListener {
        void onImageLoadStart();

        void onImageLoadComplete();
    }
}
