/*
 * Supplies Flutter with platform views that each wrap a new TextView showing a fixed demo string;
 * create ignores the view id and creation arguments.
 */
package mivevan.android.launcher;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TextPlatformViewFactory extends PlatformViewFactory {

    public TextPlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new TextPlatformView(context);
    }

    private static class TextPlatformView implements PlatformView {
        /**
         * Created once in the constructor and returned by every getView call.
         */
        private TextView textView;

        public TextPlatformView(Context context) {
            textView = new TextView(context);
            textView.setText("PlatformView Demo");
        }

        @Override
        public View getView() {
            return textView;
        }

        /**
         * No cleanup is done here.
         */
        @Override
        public void dispose() {

        }
    }

}
