/*
 * Renders a tips row from a RateTipsWidgetModel. The optional header title is shown bold and grey
 * on its own line, and the header message follows with its last four characters tinted blue. The
 * constructors inflate the layout once through initView. bindData then fills the text, logs an
 * exposure and installs a click handler that records a click and opens the model's header link.
 * Models of any other type are ignored, so the view keeps whatever it showed before.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

/**
 * 点评接口返回的文案的那个部分
 */
public class RateTipsWidget extends BaseRateWidget {

    /**
     * Number of trailing characters of the header message that receive the blue colour span.
     */
    private static final int SUFFIX_NUM = 4;

    private View mRootView;
    private TextView mTvTipsText;

    public RateTipsWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateTipsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public RateTipsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void bindData(int position, final BaseRateWidgetModel model) {
        if (model instanceof RateTipsWidgetModel) {

            RateTipsWidgetModel rateModel = (RateTipsWidgetModel) model;
            // data is dereferenced below without a null check, so a model whose data is null
            // throws here.
            final PictureRateListReview.HideRateInfoBean data = rateModel.data;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(data.getHidePageHeaderTitle())) {
                // The appended newline pushes the message onto the next line, and both spans cover
                // the newline as well as the title.
                SpannableString spannableString_0 = new SpannableString(data.getHidePageHeaderTitle() + '\n');
                spannableString_0.setSpan(new ForegroundColorSpan(Color.parseColor("#5C5F66")), 0, spannableString_0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString_0.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString_0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString_0);
            }

            if (!TextUtils.isEmpty(data.getHidePageHeaderMsg())) {
                SpannableString spannableString_1 = new SpannableString(data.getHidePageHeaderMsg());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00A2FF"));
                // Only messages longer than four characters are coloured. For example, a
                // 10-character message gets the span from index 6 to 10, while a message of
                // exactly four characters stays in the default colour.
                if (spannableString_1.length() > SUFFIX_NUM) {
                    spannableString_1.setSpan(foregroundColorSpan, spannableString_1.length() - SUFFIX_NUM, spannableString_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableStringBuilder.append(spannableString_1);
            }

            mTvTipsText.setText(spannableStringBuilder);


            // Each bind replaces the previous listener, so a rebound view always jumps with the
            // data captured by the latest bind.
            mRootView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    String spmB = ((RateTipsWidgetModel) model).spmB;
                    // The click uses the same tracking string as the exposure below, "181." + spmB
                    // + ".folded_tips.d0", so the two events can be paired.
                    RateUserTrackUtil.uploadClick(view, "folded_tips", "181." + spmB + ".folded_tips.d0");
                    JumpUtils.jumpbyUrl(getContext(), data.getHidePageHeaderLink(), null);
                }

            });


            String spmB = ((RateTipsWidgetModel) model).spmB;
            RateUserTrackUtil.exposureLogging(mRootView, "181." +spmB + ".folded_tips.d0");

        }
    }

    @Override
    public void initView(Context context) {
        // Inflating with this as the root attaches the layout and returns this widget, so
        // mRootView is the widget itself and the click listener covers the whole row.
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_tips, this);
        mTvTipsText = mRootView.findViewById(R.id.tv_tips_text);
    }
}
