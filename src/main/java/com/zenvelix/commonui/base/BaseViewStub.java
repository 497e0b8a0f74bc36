package com.zenvelix.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A placeholder in a layout that inflates its real layout the first time data is bound, taking
 * the placeholder's place and layout parameters in the parent. Binding null hides the inflated view
 * (or leaves the placeholder uninflated).
 */
public abstract class BaseViewStub<T> extends View {
    private View inflatedView;

    public BaseViewStub(Context context) {
        this(context, null);
    }

    public BaseViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public abstract int getLayoutResource();

    protected abstract void onViewCreated(@NonNull View inflatedView);

    protected abstract void onBindData(@NonNull T data);

    /** The inflated layout, or null before the first bind. */
    public View getView() {
        return inflatedView;
    }

    public void bindData(T data) {
        if (data == null) {
            if (inflatedView != null) {
                inflatedView.setVisibility(GONE);
            }
            return;
        }
        if (inflatedView == null) {
            inflate();
        } else {
            inflatedView.setVisibility(VISIBLE);
        }
        onBindData(data);
    }

    private void inflate() {
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
        if (parent != null) {
            int index = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                parent.addView(inflatedView, index, params);
            } else {
                parent.addView(inflatedView, index);
            }
        }
        onViewCreated(inflatedView);
    }
}
