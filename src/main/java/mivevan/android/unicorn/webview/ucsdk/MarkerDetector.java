/*
 * Minimal AR detector for the SDK. When a listener is set, init reports 0 and each frame passed to
 * setARSessionFrame yields the fixed result "Result". setOption, resume, pause and stop do
 * nothing.
 */
package mivevan.android.unicorn.webview.ucsdk;

import com.uc.webview.export.extension.IARDetector;

public class MarkerDetector extends IARDetector.ARDetector {
    @Override
    public void init(int nContextWidth, int nContextHeight, int format, int angle, int nMode) {
        if (mListener != null) {
            mListener.onInit(0);
        }
    }

    @Override
    public void setARSessionFrame(IARDetector.ARSessionFrame frame) {
        if (mListener != null) {
            mListener.onResult("Result");
        }
    }

    @Override
    public void setOption(String options) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }


    @Override
    public void stop() {
    }
}
