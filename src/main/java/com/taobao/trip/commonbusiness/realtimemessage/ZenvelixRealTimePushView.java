/*
 * In-app push banner with an icon, a title and a content line. setData fills the texts and the
 * click listener at once. The icon is fetched through Phenix, cropped to a circle, and its
 * visibility is set later by the Phenix listeners: shown after a final successful load, hidden
 * when loading fails. An empty URL hides the icon without any fetch.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class ZenvelixRealTimePushView extends FrameLayout {

    private ZenvelixImageView mIconIv;
    private TextView mTitleTv;
    private TextView mContentTv;
    private View mRootView;

    public ZenvelixRealTimePushView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ZenvelixRealTimePushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZenvelixRealTimePushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate attaches the layout to this view and returns this FrameLayout, so mRootView is
        // the banner itself and the children are found inside it.
        mRootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_message_push_in_app, this);
        mIconIv = mRootView.findViewById(R.id.message_push_in_app_icon);
        mTitleTv = mRootView.findViewById(R.id.message_push_in_app_title);
        mContentTv = mRootView.findViewById(R.id.message_push_in_app_content);
    }

    /**
     * Texts and listener are set right away, so the banner can be shown before the icon arrives.
     */
    public void setData(String title, String content, String iconUrl, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(iconUrl)) {
            // CropCircleBitmapProcessor makes the fetched bitmap circular before the success
            // listener sees it.
            Phenix.instance().load(iconUrl).bitmapProcessors(new CropCircleBitmapProcessor()).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // The icon is shown only for a non-null drawable that passes the isIntermediate() check.
                    // Any other success leaves visibility as it was.
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                        mIconIv.setVisibility(VISIBLE);
                        mIconIv.setImageBitmap(bitmapDrawable.getBitmap());
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // A failed load hides the icon so it takes no space in the layout.
                    mIconIv.setVisibility(GONE);
                    return true;
                }
            }).fetch();
        } else{
            // No icon URL means no fetch at all, and the icon is hidden at once.
            mIconIv.setVisibility(GONE);
        }

        mTitleTv.setText(title);
        mContentTv.setText(content);
        // The listener is set on the root, so a tap anywhere on the banner triggers it.
        mRootView.setOnClickListener(onClickListener);
    }

}
