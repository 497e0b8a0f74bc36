/*
 * Inflates a five-step mood rating row, plus containers for the main score and for
 * sub-evaluations; each step is a Lottie animation with a text label. bindViews loads each
 * animation from its asset file. It then appends the animations and the labels to two parallel
 * lists in the same order: angry, speechless, normal, ok, excited. Index i in mLottieViewList and
 * index i in mScoreTextList therefore name the same step, so callers can pair a choice with its
 * label by position.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationWidget extends LinearLayout {
    public LottieAnimationView flvAngry;
    public LottieAnimationView flvExcited;
    public LottieAnimationView flvNormal;
    public LottieAnimationView flvOk;
    public LottieAnimationView flvSpeechless;
    public LinearLayout llMainScoreContainer;
    public LinearLayout llSubEvaluationContainer;
    /**
     * Field initializers run right after super() and before the rest of the constructor body, so
     * both lists exist by the time bindViews appends to them. Each list holds five entries once
     * construction ends.
     */
    public List<LottieAnimationView> mLottieViewList = new ArrayList();
    public List<TextView> mScoreTextList = new ArrayList();
    public TextView tvAngry;
    public TextView tvExcited;
    public TextView tvNormal;
    public TextView tvOk;
    public TextView tvSpeechless;
    public View viewDivider;

    public EvaluationWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_evaluation, this));
        afterBindViews();
    }

    private void bindViews(View contentView) {
        // setElevation appears at API 21. The negative Z places this widget under siblings at
        // default elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
        this.flvAngry = (LottieAnimationView) contentView.findViewById(R.id.flv_angry);
        this.tvAngry = (TextView) contentView.findViewById(R.id.tv_angry);
        this.flvSpeechless = (LottieAnimationView) contentView.findViewById(R.id.flv_speechless);
        this.tvSpeechless = (TextView) contentView.findViewById(R.id.tv_speechless);
        this.flvNormal = (LottieAnimationView) contentView.findViewById(R.id.flv_normal);
        this.tvNormal = (TextView) contentView.findViewById(R.id.tv_normal);
        this.flvOk = (LottieAnimationView) contentView.findViewById(R.id.flv_ok);
        this.tvOk = (TextView) contentView.findViewById(R.id.tv_ok);
        this.flvExcited = (LottieAnimationView) contentView.findViewById(R.id.flv_excited);
        this.tvExcited = (TextView) contentView.findViewById(R.id.tv_excited);
        this.viewDivider = contentView.findViewById(R.id.view_divider);
        this.llSubEvaluationContainer = (LinearLayout) contentView.findViewById(R.id.ll_sub_evaluation_container);
        this.llMainScoreContainer = (LinearLayout) contentView.findViewById(R.id.ll_main_score_container);
        // Each call names an asset file holding the animation. The views must be bound first, or
        // these calls throw on null.
        this.flvAngry.setAnimation("angry.json");
        this.flvSpeechless.setAnimation("speechless.json");
        this.flvNormal.setAnimation("normal.json");
        this.flvOk.setAnimation("ok.json");
        this.flvExcited.setAnimation("excited.json");
        // Insertion order sets the index each step gets. For example, flvNormal is index 2 here
        // and tvNormal is index 2 below. Reorder both lists together, or the pairing breaks.
        this.mLottieViewList.add(this.flvAngry);
        this.mLottieViewList.add(this.flvSpeechless);
        this.mLottieViewList.add(this.flvNormal);
        this.mLottieViewList.add(this.flvOk);
        this.mLottieViewList.add(this.flvExcited);
        this.mScoreTextList.add(this.tvAngry);
        this.mScoreTextList.add(this.tvSpeechless);
        this.mScoreTextList.add(this.tvNormal);
        this.mScoreTextList.add(this.tvOk);
        this.mScoreTextList.add(this.tvExcited);
    }

    private void afterBindViews() {
    }

    public EvaluationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EvaluationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
