/*
 * Builds a failure alert from an inflated layout with a message, an optional title and two
 * buttons, and forwards button taps to a caller-supplied callback. The constructor stores the
 * message, left-button type, title flag and callback before inflating, because initViews reads all
 * four. The left button reports its type through leftBtnAction, and the other button calls
 * toDaiGou.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.rseller2.R;

public class TrainZhanZuoFailedView extends LinearLayout {
    /**
     * Left-button action codes; the stored code is passed back unchanged through leftBtnAction,
     * and it decides the left button's label in initViews.
     */
    public static final int TO_THINK = 1;
    public static final int TO_LOGIN_12306 = 2;
    public static final int TO_DEL_CONTACT = 3;
    private String content;

    /**
     * The content is shown as-is in the tip text view, and the callback is invoked on each button
     * tap.
     */
    public TrainZhanZuoFailedView(Context context, @NonNull String content, int leftActionType, boolean showTitle, TrainZhanzuoFailedCallback callback) {
        super(context);
        mTrainZhanzuoFailedCallback = callback;
        this.content = content;
        this.mLeftBtnType = leftActionType;
        this.isShowTitle = showTitle;
        initViews();
    }

    /**
     * Inflates into this LinearLayout itself, so the layout's views become children of this view.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.train_zhanzuo_failed_alert, this);
        ((TextView) view.findViewById(R.id.train_passenger_zhanzuo_tip)).setText(content);
        view.findViewById(R.id.to_login_12306).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the type given at construction, letting one button serve whichever
                // action the caller configured.
                mTrainZhanzuoFailedCallback.leftBtnAction(mLeftBtnType);
            }
        });
        view.findViewById(R.id.to_daigou).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrainZhanzuoFailedCallback.toDaiGou();
            }
        });
        // Only types 2 and 3 relabel the left button; TO_THINK or any other value keeps the label
        // defined in the layout.
        if (mLeftBtnType == TrainZhanZuoFailedView.TO_LOGIN_12306) {
            ((TextView) view.findViewById(R.id.to_login_12306)).setText("换12306账号");
        } else if (mLeftBtnType == TrainZhanZuoFailedView.TO_DEL_CONTACT) {
            ((TextView) view.findViewById(R.id.to_login_12306)).setText("删除常旅客");
        }
        // The title view is either shown or fully removed from layout, not just hidden.
        if (isShowTitle) {
            view.findViewById(R.id.zhanzuo_failed_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.zhanzuo_failed_title).setVisibility(View.GONE);
        }
    }

    private int mLeftBtnType;
    private boolean isShowTitle;
    private TrainZhanzuoFailedCallback mTrainZhanzuoFailedCallback;

    /**
     * Receives the two button taps; leftBtnAction gets one of the TO_* codes passed to the
     * constructor.
     */
    public interface TrainZhanzuoFailedCallback {
        void leftBtnAction(int type);

        void toDaiGou();
    }
}
