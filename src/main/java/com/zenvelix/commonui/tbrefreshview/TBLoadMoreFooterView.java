package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The plain load-more footer: one line of text that follows the load state.
 */
public class TBLoadMoreFooterView extends TBBaseLoadMoreFooter {

    private final TextView mText;

    public TBLoadMoreFooterView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStateChanged(LoadMoreState oldState, LoadMoreState newState) {
        switch (newState) {
            case PUSH_TO_LOAD:
                mText.setText("上拉加载更多");
                break;
            case RELEASE_TO_LOAD:
                mText.setText("松开加载");
                break;
            case LOADING:
                mText.setText("正在加载");
                break;
            default:
                mText.setText("");
                break;
        }
    }
}
