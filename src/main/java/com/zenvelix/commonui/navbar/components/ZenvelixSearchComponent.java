/*
 * Exposes a search bar in the nav bar's center through chained setters, most of which forward to
 * the bar or to one of its child views. Around that forwarding it manages input state. Enabling
 * input moves the caret to the end when input was off. The optional left/right mode hides the left
 * side while searching and shows it again afterwards, sliding the parent view into place.
 * leftVisible remembers the side last shown, so a repeated switch to the same side reports no
 * change and does not animate.
 */
package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.auto.service.AutoService;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.commonui.searchbar.tag.SearchTagData;
import com.zenvelix.commonui.searchbar.tag.TagItemClickListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;

import java.util.List;

/**
 * Center component wrapping a search bar; most setters delegate to it and return this for
 * chaining. It can also swap the nav bar's left and right sides when search input starts or ends.
 */
public class ZenvelixSearchComponent extends BaseCenterComponent implements IZenvelixSearchComponent {
    /**
     * Used only to show or hide the soft keyboard.
     */
    protected final Context mContext;

    /**
     * Null when the two-argument constructor gets noSearchBar true. getView then returns null, and
     * every forwarding method needs a bar set by a subclass.
     */
    protected ZenvelixSearchBar mSearchBar;
    private boolean leftRightAnimEnabled = false;//是否允许搜素时候，切换左右两边的anim
    /**
     * Starts true, as if the left side were showing. setNavBarSideVisibility compares each request
     * against it.
     */
    private boolean leftVisible = true;


    public ZenvelixSearchComponent(Context context) {
        mContext = context;
        mSearchBar = new ZenvelixSearchBar(context);
    }

    public ZenvelixSearchComponent(Context context, boolean noSearchBar) {
        mContext = context;
        if (!noSearchBar) {
            mSearchBar = new ZenvelixSearchBar(context);
        }
    }

    /**
     * With a nav bar attached, it always applies the requested visibilities. It returns true only
     * when the requested side differs from leftVisible. Example: with leftVisible true, a call
     * with false hides LEFT, shows RIGHT and returns true; a second call with false reapplies the
     * same state and returns false. With no nav bar it changes nothing and returns false.
     */
    private boolean setNavBarSideVisibility(boolean showLeft) {
        if (getNavBar() != null) {//动画与按钮一起显示
            if (showLeft) {
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.LEFT, View.VISIBLE);
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.RIGHT, View.GONE);
                if (leftVisible != true) {
                    leftVisible = true;
                    return true;
                }
            } else {
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.LEFT, View.GONE);
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.RIGHT, View.VISIBLE);
                if (leftVisible != false) {
                    leftVisible = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Slides the search bar's parent from a start offset back to 0 over 200 ms. The start is
     * -dip2px(24) when the left side appears and dip2px(21) when the right side appears.
     */
    private void animateLeftRightSwitch(boolean showLeft, Animator.AnimatorListener listener) {
        float startX, endX;
        if (showLeft) {
            endX = 0;
            startX = -UIUtils.dip2px(24);
        } else {
            endX = 0;
            startX = UIUtils.dip2px(21);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startX, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translationX = (Float) animation.getAnimatedValue();
                // The parent can be null if the view is detached while the animation runs, in
                // which case that frame is skipped.
                if (getView().getParent() != null) {
                    ((View) getView().getParent()).setTranslationX(translationX);
                }
            }
        });

        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }


    /**
     * The built kit fades the bar through BaseCenterComponent.setContentAlpha; the plain search bar
     * has no theme colours to follow the progress (the themed bar stays out of the build).
     */
    @Override
    protected void onProgressChanged(float progress) {
    }

    /**
     * Enables input before adding the watcher, so registering a watcher also makes the bar
     * editable.
     */
    public ZenvelixSearchComponent addTextChangeListener(TextWatcher watcher) {
        setEnableInput(true);
        mSearchBar.getInputEditText().addTextChangedListener(watcher);
        return this;
    }

    public ZenvelixSearchComponent removeTextChangeListener(TextWatcher watcher) {
        mSearchBar.getInputEditText().removeTextChangedListener(watcher);
        return this;
    }

    public Bundle getJumpBundle() {
        return mSearchBar.getJumpBundle();
    }

    public IconFontTextView getDeleteIcon() {
        return mSearchBar.getDeleteIcon();
    }

    public IconFontTextView getRightIcon() {
        return mSearchBar.getRightIcon();
    }

    public ZenvelixSearchBar getSearchBar() {
        return mSearchBar;
    }

    @Override
    public View getView() {
        return mSearchBar;
    }

    public final TextView getInputEditText() {
        return mSearchBar.getInputEditText();
    }

    public String getSearchHintText() {
        CharSequence hintText = mSearchBar.getInputEditText().getHint();
        // Returns an empty string instead of null when there is no hint. getSearchText does the
        // same for the text.
        return hintText == null ? "" : hintText.toString();
    }

    public String getSearchText() {
        CharSequence searchText = mSearchBar.getInputEditText().getText();
        return searchText == null ? "" : searchText.toString();
    }

    public boolean needAnim() {
        return mSearchBar.needAnim();
    }

    public ZenvelixSearchComponent parseIntent(Intent intent) {
        mSearchBar.parseIntent(intent);
        return this;
    }

    /**
     * Clears the text and disables input, then asks for the left side. The keyboard is hidden only
     * from onAnimationEnd, so it is hidden only when the switch actually animates.
     */
    public ZenvelixSearchComponent requestSearchEditUnFouced() {
        setSearchText("");
        setEnableInput(false);//关闭输入框
        switchLeftRightVisibility(true, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.hideInputMethod(mContext, getView());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return this;

    }

    /**
     * Takes an android.animation listener, unlike the nineoldandroids listeners used by the
     * left/right switch.
     */
    public ZenvelixSearchComponent runExitAnimations(android.animation.Animator.AnimatorListener listener) {
        mSearchBar.runExitAnimations(listener);
        return this;
    }

    public void scrollToRight() {
        mSearchBar.scrollToRight();
    }

    public ZenvelixSearchComponent setDeleteIconClickListener(View.OnClickListener listener) {
        mSearchBar.getDeleteIcon().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setEnableInput(boolean enable) {
        // state is true when editing was off before this call. The caret moves to the end only on
        // an off-to-on change, so enabling an already enabled bar leaves the selection where it
        // is.
        boolean state = !mSearchBar.isEditEnable();
        mSearchBar.setType(enable ? ZenvelixSearchBar.TYPE_ENABLED : ZenvelixSearchBar.TYPE_DISABLED);
        if (enable && state) {
            mSearchBar.selectionToEnd();
        }
        return this;
    }

    public ZenvelixSearchComponent setInputLayoutClickListener(View.OnClickListener l) {
        mSearchBar.setInputLayoutClickListener(l);
        return this;
    }

    public ZenvelixSearchComponent setRightIconClickListener(View.OnClickListener listener) {
        mSearchBar.getRightIcon().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setRightIconFont(String text) {
        mSearchBar.setRightIconFont(text);
        return this;
    }


    public ZenvelixSearchComponent setSearchBarDataChangedListener(ZenvelixSearchBar.SearchBarDataChangedListener listener) {
        mSearchBar.setSearchBarDataChangedListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setSearchChangeListener(ZenvelixSearchBar.OnSearchChangeListener searchChangeListener) {
        mSearchBar.setSearchChangeListener(searchChangeListener);
        return this;
    }

    public ZenvelixSearchComponent setSearchHintText(String text) {
        mSearchBar.getInputEditText().setHint(text);
        return this;
    }

    public ZenvelixSearchComponent setSearchLayoutClickListener(View.OnClickListener l) {
        mSearchBar.setSearchLayoutClickListener(l);
        return this;
    }

    /**
     * Moves the caret after the last character. Example: for the text "abc" the selection becomes
     * 3. Empty text, or an input view that is not an EditText, leaves the selection unchanged.
     */
    public ZenvelixSearchComponent setSearchSelectionEnd() {
        String text = getSearchText();
        int len = 0;
        if (!TextUtils.isEmpty(text)) {
            len = text.length();
        }
        if (len > 0) {
            TextView editText = mSearchBar.getInputEditText();
            if (editText instanceof EditText) {
                ((EditText) editText).setSelection(len);
            }
        }
        return this;
    }

    public ZenvelixSearchComponent setSearchText(String text) {
        mSearchBar.getInputEditText().setText(text);
        return this;
    }

    public ZenvelixSearchComponent setSelectCityLayoutClickListener(View.OnClickListener l) {
        mSearchBar.getSelectCityTitleView().setOnClickListener(l);
        return this;
    }

    public ZenvelixSearchComponent setSelectCityName(String text) {
        mSearchBar.setSelectCityName(text);
        return this;
    }

    public ZenvelixSearchComponent setSelectDate(String from, String to) {
        mSearchBar.setSelectDate(from, to);
        return this;
    }

    public ZenvelixSearchComponent setSelectDateLayoutClickListener(View.OnClickListener l) {
        mSearchBar.getSelectDateLayout().setOnClickListener(l);
        return this;
    }

    public void setVoiceHintText(CharSequence cs) {

    }

    public ZenvelixSearchComponent setSelectLayoutClickListener(View.OnClickListener l) {
        mSearchBar.getSelectLayout().setOnClickListener(l);
        return this;
    }

    @Deprecated
    public ZenvelixSearchComponent setSelectLayoutItemClickListener(View.OnClickListener cityOnClickListener, View.OnClickListener dateOnClickListener) {
        mSearchBar.getSelectCityTitleView().setOnClickListener(cityOnClickListener);
        mSearchBar.getSelectDateLayout().setOnClickListener(dateOnClickListener);
        return this;
    }

    public ZenvelixSearchComponent setSelectPersonNum(String adultNum, String childNum) {
        mSearchBar.setSelectPersonNum(adultNum, childNum);
        return this;
    }

    public ZenvelixSearchComponent setSelectPersonNumLayoutClickListener(View.OnClickListener l) {
        mSearchBar.getSelectPersonNumLayout().setOnClickListener(l);
        return this;
    }

    public ZenvelixSearchComponent setTagDataList(List<SearchTagData> list) {
        mSearchBar.setTagDataList(list);
        return this;
    }

    public ZenvelixSearchComponent setTagItemClickListener(TagItemClickListener tagItemClickListener) {
        mSearchBar.setTagItemClickListener(tagItemClickListener);
        return this;
    }

    public ZenvelixSearchComponent setVacationSelectClickListener(View.OnClickListener vacationSelectClickListener) {
        mSearchBar.setVacationSelectClickListener(vacationSelectClickListener);
        return this;
    }

    public ZenvelixSearchComponent setVacationSelectData(String startTime, String endTime) {
        mSearchBar.setVacationSelectData(startTime, endTime);
        return this;
    }

    /**
     * Replaces any right icon listener with one that only hides the keyboard.
     */
    @Deprecated
    public ZenvelixSearchComponent setVoiceEnable(boolean enable) {
        mSearchBar.setVoiceEnable(enable);
        setRightIconClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 隐藏键盘
                UIUtils.hideInputMethod(mContext, getInputEditText());

            }
        });
        return this;
    }


    /**
     * A non-null listener turns voice on and null turns it off. In both cases the listener, even
     * when null, is set on the right icon.
     */
    public ZenvelixSearchComponent setVoiceIconClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mSearchBar.setVoiceEnable(true);
        } else {
            mSearchBar.setVoiceEnable(false);
        }
        setRightIconClickListener(onClickListener);
        return this;
    }

    public ZenvelixSearchComponent showSearchIcon(boolean show) {
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space in the layout.
        mSearchBar.getSearchIcon().setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * Applies the side for showLeft directly, so the initial state does not animate. A tap on
     * the search layout then turns input on, switches to the right side and opens the keyboard
     * once that animation ends.
     */
    public ZenvelixSearchComponent enableSearchLeftRightAnim(boolean showLeft) {
        this.leftRightAnimEnabled = true;
        this.setNavBarSideVisibility(showLeft);
        this.setEnableInput(false);
        // Replaces any search layout listener set earlier. Later calls to
        // setSearchLayoutClickListener replace this one in turn.
        this.setSearchLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ZenvelixSearchComponent.this.setEnableInput(true);
                switchLeftRightVisibility(false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only if the switch animated. If the right side was already showing,
                        // no animation runs and the keyboard is not opened here.
                        UIUtils.showInputMethod(mContext, mSearchBar.getInputEditText());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        return this;
    }

    /**
     * Animates only when the side really changed and enableSearchLeftRightAnim has been called.
     * Otherwise the visibilities are still applied, but the listener is never invoked.
     */
    public ZenvelixSearchComponent switchLeftRightVisibility(boolean showLeft, Animator.AnimatorListener listener) {
        if (this.setNavBarSideVisibility(showLeft)) {
            if (leftRightAnimEnabled) {
                animateLeftRightSwitch(showLeft, listener);
            }
        }
        return this;
    }

    /**
     * The theme's colours are for the themed search bar, which stays out of the build.
     */
    @Override
    public void apply(IZenvelixTheme theme) {
    }

    /**
     * AutoService registers this class as an IZenvelixSearchComponent.Builder service, so
     * ServiceLoader can find it. Each create call builds a new component with a search bar.
     */
    @AutoService(IZenvelixSearchComponent.Builder.class)
    public static class ZenvelixSearchComponentBuilder implements IZenvelixSearchComponent.Builder {
        @Override
        public IZenvelixSearchComponent create(Context context) {
            return new ZenvelixSearchComponent(context);
        }
    }
}
