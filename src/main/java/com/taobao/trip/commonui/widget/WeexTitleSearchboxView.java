/*
 * Wraps an inflated search-box layout: an edit field with search, clear and function icons inside
 * a container. Callers set the listeners, the watcher, the hint and the function key first, then
 * call setInputAble, which is where the stored listeners get attached. Read-only mode makes the
 * whole container act as a button. Input mode adds a watcher that swaps the clear and function
 * icons and forwards each change to the caller's watcher, and it reports the text when focus is
 * lost or the keyboard search action fires. updateTheme recolors the container background, the
 * icons and the text from a theme.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.IThemeImpl;
import com.zenvelix.thememanager.ThemeManager;

import mivevan.android.uniapi.UniApi;

public class WeexTitleSearchboxView extends FrameLayout implements IThemeImpl {

    /**
     * Receives the full text when the field loses focus or the search action fires; it must be set
     * before setInputAble(true), which installs those handlers only when it is non-null.
     */
    private OnChangeListener searchChangeListener;
    private RelativeLayout searchContainer;
    private View.OnClickListener searchClickListener;
    /**
     * The caller's watcher; it is read on every callback, so it can be set before or after
     * setInputAble.
     */
    private TextWatcher searchWatcher;
    private EditText searchEdit;
    private IconFontTextView clearIcon;
    private IconFontTextView searchIcon;
    private IconFontTextView functionIcon;
    /**
     * True only while showFunction shows a mike or camera icon; it lets the watcher bring the icon
     * back when the text is emptied.
     */
    private boolean hasFunction = false;
    private View.OnClickListener functionClickListener;

    public interface OnChangeListener {
        void onChange(String string);
    }

    public WeexTitleSearchboxView(Context context) {
        super(context);
        initView(context);
    }

    public WeexTitleSearchboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeexTitleSearchboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view, so the ids below are found among its children.
        FrameLayout.inflate(context, R.layout.commonui_weex_search_box, this);
        searchContainer = (RelativeLayout) findViewById(R.id.weex_titlebar_search_view);
        searchEdit = (EditText) findViewById(R.id.weex_titlebar_search_edit);
        searchIcon = (IconFontTextView) findViewById(R.id.weex_titlebar_search_icon);
        functionIcon = (IconFontTextView) findViewById(R.id.weex_titlebar_function_icon);
        clearIcon = (IconFontTextView) findViewById(R.id.weex_titlebar_ift_clear);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In input mode this empties the text, and the watcher then hides the clear icon.
                searchEdit.setText("");
            }
        });

    }

    public RelativeLayout getSearchContainer() {
        return searchContainer;
    }

    public EditText getSearchHintView() {
        return searchEdit;
    }

    public IconFontTextView getSearchIconView() {
        return searchIcon;
    }

    public void setFunctionClickListener(OnClickListener mFunctionClickListener) {
        functionClickListener = mFunctionClickListener;
    }

    public void setHint(String str) {
        searchEdit.setHint(str);
    }

    public void setInputAble(boolean inputAble) {
        // Read-only: the field cannot focus or be edited. With a search click listener set, the
        // field stops taking clicks and the container gets the listener, so a tap anywhere on the
        // box runs it.
        if (!inputAble) {
            searchEdit.setFocusable(false);
            searchEdit.setEnabled(false);
            if (searchClickListener != null) {
                searchEdit.setClickable(false);
                searchEdit.setLongClickable(false);
                searchContainer.setOnClickListener(searchClickListener);
            }
        } else {
            searchEdit.setEnabled(true);
            searchEdit.setFocusable(true);
            searchEdit.setClickable(true);
            searchEdit.setLongClickable(true);
            // A watcher is added, not swapped, on each call with true, so every such call adds one
            // more forwarding of each text change to searchWatcher.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Typing shows the clear icon and hides the function icon; emptying the text
                    // hides the clear icon and shows the function icon again only if showFunction
                    // enabled one.
                    if (s != null && s.length() > 0) {
                        clearIcon.setVisibility(VISIBLE);
                        functionIcon.setVisibility(View.GONE);
                    } else {
                        clearIcon.setVisibility(GONE);
                        if (hasFunction) {
                            functionIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    if (searchWatcher != null) {
                        searchWatcher.afterTextChanged(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (searchWatcher != null) {
                        searchWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (searchWatcher != null) {
                        searchWatcher.onTextChanged(s, start, before, count);
                    }
                }
            });

            if (searchChangeListener != null) {
                // Installed only if the change listener was set before this call; losing focus
                // reports the current text, e.g. leaving the field with "beach" calls
                // onChange("beach").
                searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus && searchChangeListener != null) {
                            searchChangeListener.onChange(searchEdit.getText().toString());
                        }
                    }
                });
                searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME search action is consumed; returning false for other
                        // actions leaves their default handling in place.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (searchChangeListener != null) {
                                searchChangeListener.onChange(searchEdit.getText().toString());
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }


            if (searchClickListener != null) {
                // In input mode the click listener goes on the field itself rather than on the
                // container.
                searchEdit.setOnClickListener(searchClickListener);
            }
        }

        // Attached in both modes, but only if it was set before this call.
        if (functionClickListener != null) {
            functionIcon.setOnClickListener(functionClickListener);
        }
    }

    public void setSearchChangeListener(OnChangeListener mChangeListener) {
        searchChangeListener = mChangeListener;
    }

    public void setSearchClickListener(OnClickListener mSearchClickListener) {
        searchClickListener = mSearchClickListener;
    }

    public void setSearchWatch(TextWatcher watcher) {
        searchWatcher = watcher;
    }

    public void showFunction(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Both known keys show the icon at 20dp and set hasFunction; any other key, null or
            // empty hides the icon and clears the flag.
            if (key.equals("mike")) {
                hasFunction = true;
                functionIcon.setVisibility(View.VISIBLE);
                functionIcon.setText(R.string.icon_yuyin);
                functionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            } else if (key.equals("camera")) {
                hasFunction = true;
                functionIcon.setVisibility(View.VISIBLE);
                functionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                functionIcon.setText(R.string.icon_paizhao);
            } else {
                hasFunction = false;
                functionIcon.setVisibility(View.GONE);
            }
        } else {
            hasFunction = false;
            functionIcon.setVisibility(View.GONE);
        }

    }

    public void showSearch(boolean show) {
        searchIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        // A null theme is ignored.
        if (theme != null) {
            try {
                // All three colors are parsed before anything changes, and the container
                // background must be a GradientDrawable; an unreadable color string or another
                // background type throws before any color is set, and the exception is logged, not
                // rethrown.
                int bg = Color.parseColor(theme.getForegroundColor());
                int textColor = Color.parseColor(theme.getTextColor());
                int hintColor = Color.parseColor(theme.getHintColor());
                ((GradientDrawable) searchContainer.getBackground()).setColor(bg);
                functionIcon.setTextColor(textColor);
                clearIcon.setTextColor(textColor);
                searchIcon.setTextColor(textColor);
                searchEdit.setTextColor(textColor);
                searchEdit.setHintTextColor(hintColor);
            } catch (Exception e) {
                UniApi.getLogger().w("WeexTitleSearchboxView", e.toString());
            }
        }
    }
}
