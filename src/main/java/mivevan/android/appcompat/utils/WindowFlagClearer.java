/*
 * A Runnable that makes its window focusable again by clearing FLAG_NOT_FOCUSABLE; the window
 * field must be set before run is called.
 */
package mivevan.android.appcompat.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * 清除不可获取焦点的标记
 */
final class WindowFlagClearer implements Runnable {
    
    Window window;
    
    @Override
    public void run() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    
}
