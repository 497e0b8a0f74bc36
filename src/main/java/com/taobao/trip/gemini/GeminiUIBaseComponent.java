/*
 * A FrameLayout base that, from every constructor, inflates the layout resource given by
 * getLayoutResId into itself and then calls onViewCreated; when inflation throws, a TextView
 * naming the id is added instead.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public abstract class GeminiUIBaseComponent extends FrameLayout implements IGeminiComponent {
    public GeminiUIBaseComponent(Context context) {
        super(context);
        init();
    }

    /**
     * Runs inside the constructor, so subclass overrides of getLayoutResId and onViewCreated
     * execute before the subclass's own field initializers and constructor body.
     */
    private void init() {
        onCreateView(this);
        onViewCreated(this);
    }

    private void onCreateView(@Nullable ViewGroup parent) {
        int layoutId = getLayoutResId();
        try {
            if (layoutId <= 0) {
                showErrorView(layoutId);
            }
            // With this view as the parent, View.inflate attaches the inflated layout to it.
            inflate(getContext(), layoutId, parent);
        } catch (Throwable e) {
            showErrorView(layoutId);
        }
    }

    private void onDestroy() {
    }

    private void showErrorView(int viewResId) {
        TextView textView = new TextView(getContext());
        textView.setText(String.format("inflate layout(%s) id failed.", viewResId));
        addView(textView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public GeminiUIBaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeminiUIBaseComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
