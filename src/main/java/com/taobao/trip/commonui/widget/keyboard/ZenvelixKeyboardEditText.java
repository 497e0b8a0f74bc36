/*
 * A composite input field: inflates a layout holding a label, a single-line edit box and a clear
 * area, styles them in code, and empties the box when the clear area is tapped. setKeyboardType
 * replaces the FormatTextWatcher tied to the edit box according to the key type, and removes the
 * previous one first so repeated calls do not leave old watchers attached. Callers fill and listen
 * to the inner views through the getters.
 */
package com.taobao.trip.commonui.widget.keyboard;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.KeyboardUtil.KeyType;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.style.StyleColors;

public class ZenvelixKeyboardEditText extends FrameLayout {

    private TextView textView;
    private EditText editText;
    private FrameLayout closeLayout;

    /**
     * Last type passed to setKeyboardType; null until the first call.
     */
    private KeyType keyType;
    /**
     * Current watcher; null until the first setKeyboardType call, which is why the removal is
     * guarded.
     */
    private FormatTextWatcher textWatcher;

    public ZenvelixKeyboardEditText(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ZenvelixKeyboardEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZenvelixKeyboardEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.commonui_keyboard_edittext, this);
        textView = view.findViewById(R.id.textView);
        editText = view.findViewById(R.id.editText);
        closeLayout = view.findViewById(R.id.clearLayout);
        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);
        // Sizes are converted from dp to pixels because COMPLEX_UNIT_PX takes raw pixels, so 21 dp
        // and 15 dp keep the same physical size on screens of any density.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(context, 21));
        textView.setTextColor(StyleColors.LABEL_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(context, 15));
        closeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editText.setText("");
            }
        });
    }

    public View getCloseView() {
        return closeLayout;
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    @NonNull
    public TextView getTextView() {
        return textView;
    }

    /**
     * Each call builds a fresh watcher over the same edit box and passes 20 in both branches; only
     * the spacing type and the filter reset differ.
     */
    public void setKeyboardType(KeyType keyType) {
        this.keyType = keyType;
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        // IDENTY gets ID-card-number spacing. Every other type, null included, takes the default
        // branch, which also clears the input filters by setting an empty array.
        if (this.keyType == KeyType.IDENTY) {
            textWatcher = new FormatTextWatcher(editText, 20);
            textWatcher.setSpaceType(FormatTextWatcher.SpaceType.IDCardNumberType);
        } else {
            textWatcher = new FormatTextWatcher(editText, 20);
            editText.setFilters(new InputFilter[] {});
            textWatcher.setSpaceType(FormatTextWatcher.SpaceType.defaultType);
        }
    }
}
