/*
 * Shows the permission explanation as a view laid over the activity's content instead of in a
 * dialog, reusing the parent's text builders. show inflates the layout, attaches it with fixed
 * margins and fills both text views. dismiss hides and detaches that same view, so it does nothing
 * unless show ran first.
 */
package mivevan.android.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;

public class HangupPermissionDialogBuilder extends PermissionDialogBuilder {

    View hangupView;

    public HangupPermissionDialogBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        // Inflated without a parent so that addContentView below can attach it with its own layout
        // params.
        hangupView = LayoutInflater.from(activity).inflate(R.layout.permission_hangup_view,
                null, false);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // The margins are given in dp and converted to pixels for the current screen before use.
        lp.topMargin = UiUtils.dip2px(activity, 44);
        lp.leftMargin = UiUtils.dip2px(activity, 14);
        lp.rightMargin = UiUtils.dip2px(activity, 14);
        // The view is kept in the field so that dismiss removes this exact instance.
        activity.addContentView(hangupView, lp);

        TextView tvTitle = (TextView)hangupView.findViewById(R.id.tv_permission_desc);
        String title = buildPermissionMessage();
        // An empty or null message hides the view rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvMessage = (TextView)hangupView.findViewById(R.id.tv_permission_names);
        String message = buildPermissionNames();
        if (!TextUtils.isEmpty(message)) {
            tvMessage.getPaint().setFakeBoldText(true);
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Any error while hiding or detaching is swallowed, so dismiss never throws to the caller.
        try {
            if (hangupView != null) {
                hangupView.setVisibility(View.GONE);
                ViewParent parent = hangupView.getParent();
                if (parent instanceof ViewGroup) {
                    // While the activity is finishing the view is not removed and stays hidden
                    // only by the GONE visibility set above.
                    if (!activity.isFinishing()) {
                        ((ViewGroup) parent).removeView(hangupView);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }
}
