/* Stand-in for the UC web kernel (com.uc.webview.export): built on the platform android.webkit.WebView. */
package com.uc.webview.export.extension;

public interface IARDetector {
    interface ResultListener {
        void onInit(int result);

        void onResult(String result);
    }

    class ARSessionFrame {
    }

    abstract class ARDetector implements IARDetector {
        protected ResultListener mListener;

        public void setResultListener(ResultListener listener) {
            mListener = listener;
        }

        public abstract void init(int nContextWidth, int nContextHeight, int format, int angle, int nMode);

        public abstract void setARSessionFrame(ARSessionFrame frame);

        public abstract void setOption(String options);

        public abstract void resume();

        public abstract void pause();

        public abstract void stop();
    }
}
