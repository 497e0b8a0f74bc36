/*
 * Shows one date tag: a centre date plus one text label, whose slot depends on which side the tag
 * is for and on the tag's showFlag. setData first hides all four labels, then shows only those
 * whose text is non-empty. Because of that, a reused view never keeps text showing from an earlier
 * tag.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;

public class TrainCrossExtentionDateTag extends RelativeLayout {
    private Context context;
    private TextView centerDate;
    private TextView leftTag;
    private TextView rightTag;
    private TextView rightDate;

    public TrainCrossExtentionDateTag(Context context) {
        this(context, null);
    }

    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so the layout is inflated and the labels are looked
     * up once per instance, before setData can run.
     */
    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.train_cross_extention_date_tag_view, this);
        findTagViews();
    }

    private void findTagViews() {
        leftTag = (TextView) findViewById(R.id.train_cross_extention_tag_left);
        rightTag = (TextView) findViewById(R.id.train_cross_extention_tag_right);
        rightDate = (TextView) findViewById(R.id.train_cross_extention_tag_rightDate);
        centerDate = (TextView) findViewById(R.id.train_cross_extention_tag_centerDate);
    }

    /**
     * @param isLeft 是否是左边
     * @param tag    标签；
     */
    public void setData(TrainCrossExtentionBean.DateTag tag, boolean isLeft) {
        // A null tag hides the whole view and returns before the labels are touched, so they keep
        // their previous text and visibility.
        if (tag == null) {
            setVisibility(GONE);
            return;
        }
        leftTag.setVisibility(GONE);
        rightTag.setVisibility(GONE);
        rightDate.setVisibility(GONE);
        centerDate.setVisibility(GONE);

        // The date shows whenever it is non-empty, on either side.
        if (!TextUtils.isEmpty(tag.date)) {
            centerDate.setVisibility(VISIBLE);
            centerDate.setText(tag.date);
        }else{
            centerDate.setVisibility(GONE);
        }

        // On the left side, showFlag true puts the text in leftTag and false puts it in rightDate.
        // Empty text leaves both hidden from the reset above.
        if (isLeft) {
            if (tag.showFlag) {// 1:显示左右标签；0显示右日期；
                if (!TextUtils.isEmpty(tag.text)) {
                    leftTag.setVisibility(VISIBLE);
                    leftTag.setText(tag.text);
                }else{
                    leftTag.setVisibility(GONE);
                }
            } else {
                if (!TextUtils.isEmpty(tag.text)) {
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(tag.text);
                }
            }
        } else {
            // On the right side, showFlag true uses rightTag and false uses rightDate. With empty
            // text, neither is shown.
            if (!TextUtils.isEmpty(tag.text)) {
                if (tag.showFlag) {
                    rightTag.setVisibility(VISIBLE);
                    rightTag.setText(tag.text);
                } else {
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(tag.text);
                }
            }

        }
    }
}
