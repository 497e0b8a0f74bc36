package mivevan.android.launcher.ocr.helper;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import mivevan.android.launcher.ocr.view.CommbizOcrDesView;

/**
 * Turns a horizontal swipe into a move of the document-type strip: a swipe to the left selects
 * the next type, a swipe to the right the previous one.
 */
public class OcrScanSwipeHelper {
    private static float downX;

    public static void handleSwipe(MotionEvent event, CommbizOcrDesView desView) {
        if (event == null || desView == null) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getRawX() - downX;
            int slop = ViewConfiguration.get(desView.getContext()).getScaledTouchSlop();
            if (dx < -slop) {
                desView.smoothNext();
            } else if (dx > slop) {
                desView.smoothPre();
            }
        }
    }
}
