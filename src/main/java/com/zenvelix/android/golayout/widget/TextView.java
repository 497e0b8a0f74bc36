/*
 * An AppCompatTextView that also applies underscore-prefixed attributes. Padding and background go
 * through GoAttributeSelfUtils, the text size comes from _text_size, and a _text_rtf flag makes
 * setText parse its input as HTML.
 */
package com.zenvelix.android.golayout.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.utils.GoAttributeSelfUtils;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

import mivevan.android.uniapi.UniApi;

public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        this(context, null);
    }

    /**
     * The initializer runs after the super constructor, so text set from XML during construction
     * is treated as plain. applyTextAttributes sets the real value afterwards.
     */
    private boolean richText = false;

    public TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        GoAttributeSelfUtils.measurePadding(this, goAttributes);
        GoAttributeSelfUtils.parseBackground(this, goAttributes);
        applyTextAttributes(goAttributes);
    }

    private void applyTextAttributes(GoAttributes goAttributes) {
        if (goAttributes == null) {
            return;
        }

        if (goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }
        int textSize = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_text_size"), -1);
        // -1 marks a missing or unparsable size. A value such as "28" becomes setTextSize(PX,
        // calculate(28)), so the size is applied in pixels after conversion.
        if (textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseScreenCalculate.calculate(textSize));
        }

        richText = GoAttributesUtils.parseBooleanAttribute(goAttributes.uiAttrs.get("_text_rtf"), false);
        CharSequence charSequence = getText();
        if (charSequence != null) {
            // Setting the current text again sends it through the overridden setText now that
            // richText is known, so text from XML is parsed as HTML when _text_rtf is true.
            setText(charSequence);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (richText) {
            try {
                // Html.fromHtml parses the plain string form, so spans already on the text are
                // dropped. A null text throws here and falls back to the plain call.
                super.setText(Html.fromHtml(text.toString()), type);
            } catch (Throwable throwable) {
                UniApi.getLogger().error("TextView", throwable);
                super.setText(text, type);
            }
        } else {
            super.setText(text, type);
        }
    }
}
