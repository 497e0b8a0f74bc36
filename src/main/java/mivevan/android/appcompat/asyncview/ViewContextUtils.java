package mivevan.android.appcompat.asyncview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity behind a view's context, through ViewContext hosts and context wrappers.
 */
public class ViewContextUtils {

    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context host = context instanceof ViewContext ? ((ViewContext) context).getHostContext() : null;
            context = host != null ? host : ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
