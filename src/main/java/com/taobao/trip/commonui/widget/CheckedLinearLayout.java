/*
 * Row layout that exposes the checked state of one CheckBox child through Checkable, so the row as
 * a whole can be checked and toggled. After inflation it uses the child with id
 * android.R.id.checkbox, or appends a centered one if none exists. It then makes that box
 * non-focusable and non-clickable so touches go to the row. Every Checkable call, and setEnabled,
 * forwards to that box.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable, CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;

    public CheckedLinearLayout(Context context) {
        super(context, null);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // checkBox is assigned only here, so isChecked, setChecked, toggle and setEnabled need the
        // view to have been inflated first.
        checkBox = (CheckBox) this.findViewById(android.R.id.checkbox);
        if (checkBox == null) {
            checkBox = new CheckBox(getContext());
            checkBox.setId(android.R.id.checkbox);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setLayoutParams(layoutParams);
            // Added last, so a created box sits at the end of the row.
            addView(checkBox);
        }
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
