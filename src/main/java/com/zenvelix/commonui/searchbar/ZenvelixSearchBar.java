/*
 * Search bar widget that switches between an editable EditText and a read-only ghost TextView
 * according to type, and shows either a delete icon or an optional right icon depending on whether
 * there is text. Text edits, the keyboard search action and focus loss are passed on to two
 * optional listeners. For a page-to-page transition, getJumpBundle records the screen bounds of
 * the inner background, search icon and scroll view on one page. On the next page, parseIntent
 * reads them back, scales and offsets the same views onto those bounds before the first draw, then
 * animates them to their laid-out place. runExitAnimations plays the stored offsets back the other
 * way, and every field is filled by initView, which each constructor runs first.
 */
package com.zenvelix.commonui.searchbar;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.searchbar.tag.SearchBarHorizontalScrollView;
import com.zenvelix.commonui.searchbar.tag.SearchBarTagViewStub;
import com.zenvelix.commonui.searchbar.tag.SearchTagData;
import com.zenvelix.commonui.searchbar.tag.TagItemClickListener;
import com.zenvelix.commonui.uikit.ZenvelixLinearLayout;
import com.zenvelix.commonui.uikit.ZenvelixView;
import com.zenvelix.commonui.uikit.features.ZenvelixCircleCornerFeature;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.uikit.feature.features.AbsFeature;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixSearchBar extends FrameLayout {

    private static final String TAG = "ZenvelixSearchBar";

    public static final int TYPE_ENABLED = 1;
    public static final int TYPE_DISABLED = 0;

    /**
     * Starts disabled, so a new bar shows the ghost view until setType(TYPE_ENABLED) is called;
     * any int other than TYPE_ENABLED also counts as disabled.
     */
    private int type = TYPE_DISABLED;

    private String bgColor;
    private View inputLayout;
    private EditText inputView;
    private TextView ghostInputView;
    private View borderNormal;
    private IconFontTextView searchIcon;
    private IconFontTextView deleteIcon;
    private IconFontTextView rightIcon;
    private ZenvelixLinearLayout searchLayout;
    private ZenvelixView innerBg;
    private SearchBarTagViewStub tagStub;
    private SearchBarSelectViewStub selectStub;
    private SearchBarVacationViewStub vacationSelectStub;

    private SearchBarHorizontalScrollView scrollView;

    /**
     * Each array holds {scaleX, scaleY, translationX, translationY} as set at entry by
     * applyAnimTransform and is kept so runExitAnimations can animate back to it; it is null when
     * that view was hidden or no usable bounds arrived.
     */
    private float[] innerBgAnim;
    private float[] searchIconAnim;
    private float[] scrollViewAnim;
    /**
     * Set only by parseIntent when background bounds were passed in, and read through needAnim.
     */
    private boolean animEnabled = false;

    /**
     * Records only whether the right icon may be shown; the visibility itself is set by
     * onAttachedToWindow, textWatcher and setRightIconFont, so setRightIconEnable alone changes
     * nothing on screen.
     */
    private boolean rightIconEnabled = false;

    public boolean isRightIconEnable() {
        return rightIconEnabled;
    }

    public void setRightIconEnable(boolean rightIconEnabled) {
        this.rightIconEnabled = rightIconEnabled;
    }

    public ZenvelixSearchBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Deprecated
    public Bundle getJumpBundle(Activity currActivity) {
        return getJumpBundle();
    }

    /**
     * The keys match those parseIntent reads, so the bundle is meant to go into the extras of the
     * Intent that opens the next bar; an entry holds null when its view is not VISIBLE, and the
     * receiver then skips that view.
     */
    public Bundle getJumpBundle() {
        Bundle bundle = new Bundle();
        bundle.putIntArray("zenvelix_search_bar_bg_view", getScreenBounds(innerBg));
        bundle.putIntArray("zenvelix_search_bar_search_icon", getScreenBounds(searchIcon));
        bundle.putIntArray("zenvelix_search_bar_input", getScreenBounds(scrollView));
        return bundle;
    }

    /**
     * Returns {x, y, width, height} in screen pixels, or null for a null or non-VISIBLE view; for
     * example, a view at screen (40, 120) sized 600x80 gives {40, 120, 600, 80}.
     */
    private int[] getScreenBounds(View view) {
        int[] location = null;
        if (view != null && view.getVisibility() == VISIBLE) {
            location = new int[2];
            view.getLocationOnScreen(location);
            location = new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
        }
        return location;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isEditEnable()) {
            CharSequence text = inputView.getText();
            if (null != text && text.length() > 0) {
                deleteIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
            } else {
                deleteIcon.setVisibility(View.GONE);
                if (isRightIconEnable()) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
            }
        } else {
            deleteIcon.setVisibility(View.GONE);
            if (isRightIconEnable()) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.GONE);
            }
        }
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * Attached only to inputView, so edits to the ghost view never reach it; onTextChanged applies
     * the same icon rule as onAttachedToWindow.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (type == TYPE_ENABLED && s.length() > 0) {
                deleteIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
            } else {
                deleteIcon.setVisibility(View.GONE);
                if (isRightIconEnable()) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the whole current text on each edit, not just the changed range.
            if (dataChangedListener != null) {
                dataChangedListener.afterTextChanged(inputView.getText().toString());
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        inputView.removeTextChangedListener(textWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * Only the background bounds decide whether the entry animation runs; the icon and input
     * bounds are optional, and each is skipped on its own when it is absent or not four long. The
     * work waits for a one-shot pre-draw listener, so layout has run and the views' own screen
     * positions are final.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) return;
        final int[] fromPageInnerViewData = intent.getIntArrayExtra("zenvelix_search_bar_bg_view");
        final int[] fromPageSearchIconViewData = intent.getIntArrayExtra("zenvelix_search_bar_search_icon");
        final int[] fromPageInputViewData = intent.getIntArrayExtra("zenvelix_search_bar_input");

        if (fromPageInnerViewData != null && fromPageInnerViewData.length == 4) {
            animEnabled = true;
            innerBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the transforms are applied only once, not on every later
                    // frame.
                    innerBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    innerBgAnim = applyAnimTransform(innerBg, fromPageInnerViewData, true);
                    searchIconAnim = applyAnimTransform(searchIcon, fromPageSearchIconViewData, true);
                    scrollViewAnim = applyAnimTransform(scrollView, fromPageInputViewData, false);

                    if (innerBgAnim != null) {
                        animateToIdentity(innerBg);
                    }

                    if (searchIconAnim != null) {
                        animateToIdentity(searchIcon);
                    }

                    if (scrollViewAnim != null) {
                        animateToIdentity(scrollView);
                    }

                    // Returning false cancels this frame's draw, so the first frame shown already
                    // has the views at their starting transforms and they do not flash at their
                    // laid-out place.
                    return false;
                }
            });
        }
    }

    /**
     * Makes the view appear over fromLocationSize and returns what it set, or null. Without
     * isFullSize the view is only translated. With it, the scale is the size ratio, and because
     * scaling uses the default centre pivot the offset also takes off half the shrink. Example: a
     * view at (0, 200) sized 400x100 with from {20, 100, 200, 50} gives scale 0.5, translationX
     * 20-0-100 = -80, translationY 100-200-25 = -125, so its scaled top-left lands on (20, 100).
     * Any exception is logged and null is returned.
     */
    private float[] applyAnimTransform(View view, int[] fromLocationSize, boolean isFullSize) {
        float[] params = null;
        int[] location = getScreenBounds(view);
        if (location != null) {
            try {
                if (location.length == 4 && fromLocationSize != null && fromLocationSize.length == 4) {
                    float scaleX = 1.0f;
                    float scaleY = 1.0f;
                    float translationX = fromLocationSize[0] - location[0];
                    float translationY = fromLocationSize[1] - location[1];
                    if (isFullSize) {
                        scaleX = 1.0f * fromLocationSize[2] / location[2];
                        scaleY = 1.0f * fromLocationSize[3] / location[3];
                        translationX = fromLocationSize[0] - location[0] - (int) ((1 - scaleX) * (float) location[2] / 2.0f);
                        translationY = fromLocationSize[1] - location[1] - (int) ((1 - scaleY) * (float) location[3] / 2.0f);
                    }

                    view.setScaleX(scaleX);
                    view.setScaleY(scaleY);
                    view.setTranslationX(translationX);
                    view.setTranslationY(translationY);

                    params = new float[]{scaleX, scaleY, translationX, translationY};
                }
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
        return params;
    }

    /**
     * When no entry animation ran, the listener is called at once with a null animator, so it must
     * be non-null and must accept a null argument. Only the background animation carries the
     * listener; all three run for 300 ms, so its end marks the end of the exit.
     */
    public void runExitAnimations(Animator.AnimatorListener animatorListener) {
        if (!needAnim() || innerBgAnim == null) {
            animatorListener.onAnimationEnd(null);
            return;
        }
        animateTo(innerBg, innerBgAnim, animatorListener);

        if (searchIconAnim != null) {
            animateTo(searchIcon, searchIconAnim, null);
        }

        if (scrollViewAnim != null) {
            animateTo(scrollView, scrollViewAnim, null);
        }
    }

    /**
     * location is read in the order {scaleX, scaleY, translationX, translationY}; a null listener
     * replaces any listener the view's animator had before.
     */
    private void animateTo(View view, float[] location, Animator.AnimatorListener animatorListener) {
        try {
            view.animate().setDuration(300).scaleX(location[0]).scaleY(location[1]).translationX(location[2]).translationY(location[3]).setListener(animatorListener).start();
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    /**
     * Shows the view and animates it over 300 ms back to scale 1 and zero translation, which is
     * its laid-out position.
     */
    private void animateToIdentity(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        try {
            view.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f).translationX(0).translationY(0).start();
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    public boolean needAnim() {
        return animEnabled;
    }

    private void initView(@NonNull Context context) {
        // Layout must be inflated before any findViewById below, or the lookups return null.
        View.inflate(context, R.layout.zenvelix_search_bar_view, this);
        searchLayout = (ZenvelixLinearLayout) findViewById(R.id.zenvelix_search_bar_main_layout);
        searchLayout.addFeature(new ZenvelixCircleCornerFeature());

        innerBg = (ZenvelixView) findViewById(R.id.zenvelix_search_bar_inner_bg);
        innerBg.addFeature(new ZenvelixCircleCornerFeature());
        scrollView = findViewById(R.id.zenvelix_search_bar_scroll_view);
        inputLayout = findViewById(R.id.zenvelix_search_bar_input_layout);
        inputView = (EditText) findViewById(R.id.zenvelix_search_bar_input_view);
        ghostInputView = (TextView) findViewById(R.id.zenvelix_search_bar_ghost_input_view);

        searchIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_search_icon);
        vacationSelectStub = findViewById(R.id.zenvelix_search_bar_vacation_select_layout);
        selectStub = findViewById(R.id.zenvelix_search_bar_select_layout);
        tagStub = findViewById(R.id.zenvelix_search_bar_tag_layout_view_stub);
        deleteIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_delete_icon);
        rightIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_voice_icon);

        deleteIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        // Clearing the editable text fires textWatcher, which hides the delete icon and shows the
        // right icon if it is enabled.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getInputEditText().setText("");
            }
        });

        // bgColor starts null, so this call always differs and sets a colour straight away.
        setSearchBarBgColor("#FFF7D4");

        innerBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so the older method name
                // is used below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    innerBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    innerBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                updateBgColor();
                // After the first layout, the colour is applied again and, 150 ms later, the
                // horizontal scroll view is scrolled to its right end.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToRight();
                    }
                }, 150);
            }
        });
        // Applies the disabled starting state: the ghost view is shown and inputView is hidden.
        updateEditState();

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. The search listener gets the text first and
                // marks the action consumed; then, if a data listener exists, the keyboard is
                // hidden and its return value replaces isConsumed, so a false from it overrides
                // the true set above.
                boolean isConsumed = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (searchChangeListener != null) {
                        searchChangeListener.onSearchChange(getInputEditText().getText().toString());
                        isConsumed = true;
                    }
                    if (dataChangedListener != null) {
                        UIUtils.hideInputMethod(getContext(), inputView);
                        isConsumed = dataChangedListener.onEditorAction(v, actionId, event);
                    }

                }

                return isConsumed;
            }
        });

        // The minimum width is the input layout width minus 44 dp, worked out once after the first
        // layout, so later width changes do not update it.
        inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                inputView.setMinWidth(inputLayout.getWidth() - UIUtils.dip2px(44f));
            }
        });

        borderNormal = findViewById(R.id.zenvelix_search_bar_border_normal);
        // -1 hides the border until a positive drawable id is given.
        setSearchBarBorderResId(-1);
    }

    /**
     * Exactly one of inputView and ghostInputView is visible. Edit mode also focuses inputView,
     * and the ghost view is made clickable so click listeners set on it fire.
     */
    private void updateEditState() {
        final boolean isEditEnable = isEditEnable();
        inputView.setEnabled(isEditEnable);
        inputView.setClickable(isEditEnable);
        inputView.setCursorVisible(isEditEnable);
        inputView.setLongClickable(isEditEnable);
        if (isEditEnable) {
            inputView.setVisibility(VISIBLE);
            inputView.requestFocus();
            ghostInputView.setVisibility(GONE);
        } else {
            inputView.setVisibility(GONE);
            ghostInputView.setVisibility(VISIBLE);
            ghostInputView.setClickable(true);
        }
    }

    /**
     * A null or unparsable bgColor throws in parseColor; the exception is logged and the default
     * colour is used.
     */
    private void updateBgColor() {
        if (innerBg == null) {
            return;
        }
        Integer pickColor = null;
        try {
            pickColor = Color.parseColor(bgColor);
        } catch (Throwable throwable) {
            UniApi.getLogger().warn(TAG, throwable);
        }

        if (pickColor == null) {
            pickColor = Color.parseColor("#FFF7D4");
        }

        innerBg.setBackgroundColor(pickColor);
    }

    /**
     * Does nothing when the value is unchanged, compared by content, with two nulls counted as
     * equal.
     */
    public final void setSearchBarBgColor(String bgColor) {
        if (!TextUtils.equals(this.bgColor, bgColor)) {
            this.bgColor = bgColor;
            updateBgColor();
        }
    }

    /**
     * A zero or negative id hides the border view.
     */
    public final void setSearchBarBorderResId(int resId) {
        if (borderNormal == null) {
            return;
        }
        if (resId > 0) {
            borderNormal.setVisibility(View.VISIBLE);
            borderNormal.setBackgroundResource(resId);
        } else {
            borderNormal.setVisibility(View.GONE);
        }
    }

    /**
     * getInputEditText points at a different view once type changes, so hint, text and colours are
     * read from the old active view first and copied to the new one. The focus listener is also
     * moved to the new view. Example: going from disabled to enabled copies the ghost text into
     * inputView, and on an attached bar the watcher then shows the delete icon if that text is
     * non-empty.
     */
    public final void setType(int type) {
        if (this.type != type) {
            CharSequence hint = getInputEditText().getHint();
            CharSequence text = getInputEditText().getText();
            int hintTextColor = getInputEditText().getCurrentHintTextColor();
            int textColor = getInputEditText().getCurrentTextColor();
            this.type = type;
            updateEditState();
            bindFocusListener();
            getInputEditText().setHint(hint);
            getInputEditText().setText(text);
            getInputEditText().setHintTextColor(hintTextColor);
            getInputEditText().setTextColor(textColor);
            if (dataChangedListener != null) {
                dataChangedListener.onEditEnableChange(isEditEnable());
            }
        }
    }

    public void setInputLayoutClickListener(View.OnClickListener clickListener) {
        inputView.setOnClickListener(clickListener);
        ghostInputView.setOnClickListener(clickListener);
        inputLayout.setOnClickListener(clickListener);
    }

    public void selectionToEnd() {
        CharSequence text = inputView.getText();
        if (!TextUtils.isEmpty(text)) {
            inputView.setSelection(text.length());
        }
    }

    /**
     * Unlike setInputLayoutClickListener, this puts the listener on the whole bar instead of the
     * input layout; both replace any click listener already on inputView and the ghost view.
     */
    public void setSearchLayoutClickListener(View.OnClickListener clickListener) {
        inputView.setOnClickListener(clickListener);
        ghostInputView.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public void setVacationSelectClickListener(View.OnClickListener clickListener) {
        // The stub may return null, and then no listener is set.
        View layoutView = vacationSelectStub.getLayoutView();
        if (layoutView != null) {
            layoutView.setOnClickListener(clickListener);
        }
    }

    public void setVacationSelectData(String startTime, String endTime) {
        vacationSelectStub.setSelectData(startTime, endTime);
    }

    public View getSelectLayout() {
        return selectStub.getSelectLayout();
    }

    public TextView getSelectCityTitleView() {
        return selectStub.getSelectCityTitleView();
    }

    public View getSelectDateLayout() {
        return selectStub.getSelectDateLayout();
    }

    public TextView getSelectDateInView() {
        return selectStub.getSelectDateInView();
    }

    public TextView getSelectDateOutView() {
        return selectStub.getSelectDateOutView();
    }

    public View getSelectPersonNumLayout() {
        return selectStub.getSelectPersonNumLayout();
    }

    public void setSelectCityName(String cityName) {
        selectStub.setSelectCityName(cityName);
    }

    public void setSelectDate(String startTime, String endTime) {
        selectStub.setSelectDate(startTime, endTime);
    }

    public void setSelectPersonNum(String adultNum, String childNum) {
        selectStub.setSelectPersonNum(adultNum, childNum);
    }

    public void setTagItemClickListener(TagItemClickListener tagItemClickListener) {
        tagStub.setItemClickListener(tagItemClickListener);
    }

    public void setTagDataList(List<SearchTagData> searchTagDataList) {
        tagStub.setTagDataList(searchTagDataList);
    }

    public boolean isEditEnable() {
        return type == TYPE_ENABLED;
    }

    public IconFontTextView getSearchIcon() {
        return searchIcon;
    }

    public ZenvelixLinearLayout getSearchLayout() {
        return searchLayout;
    }

    public void setVoiceEnable(boolean enabled) {
        // Passing false sends null, which disables and hides the right icon.
        setRightIconFont(enabled ? getResources().getString(R.string.icon_yuyin) : null);
    }

    @Deprecated
    public IconFontTextView getVoiceIcon() {
        return rightIcon;
    }

    /**
     * Null or empty text disables the right icon. The icon is shown only when it is enabled and
     * the delete icon is not visible, the same rule textWatcher uses.
     */
    public void setRightIconFont(String iconFont) {
        try {
            setRightIconEnable(!TextUtils.isEmpty(iconFont));
            rightIcon.setText(iconFont);
            if (!rightIconEnabled || deleteIcon.getVisibility() == VISIBLE) {
                rightIcon.setVisibility(GONE);
            } else {
                rightIcon.setVisibility(VISIBLE);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    public IconFontTextView getDeleteIcon() {
        return deleteIcon;
    }

    public IconFontTextView getRightIcon() {
        return rightIcon;
    }

    /**
     * Returns the view that matches the current type; read text, hint and colours through it so
     * they stay correct after setType.
     */
    public final TextView getInputEditText() {
        return isEditEnable() ? inputView : ghostInputView;
    }

    public void scrollToRight() {
        scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
    }

    /**
     * The same instance is added to both the outer layout and the inner background. Each is
     * skipped if it already has a feature of that class, and a failure on one is logged without
     * stopping the other.
     */
    public void addFeature(AbsFeature feature) {
        if (feature == null) {
            return;
        }
        try {
            if (searchLayout != null && searchLayout.findFeature(feature.getClass()) == null) {
                searchLayout.addFeature(feature);
            }
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }

        try {
            if (innerBg != null && innerBg.findFeature(feature.getClass()) == null) {
                innerBg.addFeature(feature);
            }
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }

    }

    /**
     * Both listeners are optional; while one is null, its callbacks are skipped.
     */
    private SearchBarDataChangedListener dataChangedListener;
    private OnSearchChangeListener searchChangeListener;

    /**
     * afterTextChanged gets the full text after each edit, onEditorAction's result decides whether
     * the search action is consumed, and onEditEnableChange fires after setType actually changes
     * the type.
     */
    public interface SearchBarDataChangedListener {
        void afterTextChanged(String s);

        boolean onEditorAction(TextView v, int actionId, KeyEvent event);

        void onEditEnableChange(boolean enable);
    }

    public interface OnSearchChangeListener {
        void onSearchChange(String newWord);
    }


    public void setSearchBarDataChangedListener(SearchBarDataChangedListener l) {
        dataChangedListener = l;
    }

    public void setSearchChangeListener(OnSearchChangeListener l) {
        searchChangeListener = l;
        // Rebinds focus reporting, so passing null removes it from both views.
        bindFocusListener();
    }

    /**
     * Both views are cleared first. When a search listener exists, only the currently active input
     * then gets the focus listener, and it reports the text on focus loss.
     */
    private void bindFocusListener() {
        inputView.setOnFocusChangeListener(null);
        ghostInputView.setOnFocusChangeListener(null);
        if (searchChangeListener != null) {
            getInputEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (searchChangeListener != null) {
                            try {
                                // Reads the text of the view that lost focus; an exception from
                                // the listener is logged, not passed on.
                                searchChangeListener.onSearchChange(((TextView) v).getText().toString());
                            } catch (Throwable throwable) {
                                UniApi.getLogger().warn(TAG, throwable);
                            }
                        }
                    }
                }
            });
        }
    }
}
