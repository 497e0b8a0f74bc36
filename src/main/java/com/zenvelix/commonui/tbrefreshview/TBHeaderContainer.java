package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The plain refresh header: one line of text that follows the refresh state; it has no second
 * floor.
 */
public class TBHeaderContainer extends TBHeaderBaseContainer {

    private final TextView mText;

    public TBHeaderContainer(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStateChanged(RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PULL_TO_REFRESH:
                mText.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mText.setText("松开刷新");
                break;
            case REFRESHING:
                mText.setText("正在刷新");
                break;
            default:
                mText.setText("");
                break;
        }
    }

    @Override
    public void setProgress(float progress) {
        mText.setAlpha(Math.max(0f, Math.min(1f, progress)));
    }

    @Override
    public View getSecondFloorView() {
        return mText;
    }

    @Override
    public View getZenvelixFloorView() {
        return mText;
    }
}
