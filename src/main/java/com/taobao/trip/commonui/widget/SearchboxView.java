/*
 * Builds a search bar that switches between an idle state, where the hint layer (initContent)
 * shows and the right button is hidden, and an editing state entered by requestSearchEditFouced
 * and left by requestSearchEditUnFouced or exitSearchMode. The focused flag holds the current
 * state. Both animated transitions call performEditeAnim, which moves the center frame's left and
 * right margins while fading the left frame. Text edits, focus changes and the search editor
 * action go to an optional SearchTextChangedListener, and the remove and voice icons follow
 * whether the text is empty. Voice results come back through VoiceSearchControl's callback, which
 * fills the text and enters editing if needed.
 */
package com.taobao.trip.commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.voicesearch.VoiceRecorderCallback;
import com.zenvelix.commonui.voicesearch.VoiceSearchControl;
import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.utils.StatusBarUtils;

public class SearchboxView extends RelativeLayout{
    private FrameLayout leftFrame;
    private FrameLayout centerFrame;
    private FrameLayout rightFrame;
    private EditText searchEdit;
    private View contentView;
    private View leftChildView;
    private View rightChildView;
    private View.OnClickListener rightClickListener;
    private ViewGroup searchContent;
    private ViewGroup initContent;
    private Button rightButton;
    private View removeView;
    private View voiceView;
    private View dividerView;
    private SearchTextChangedListener textChangedListener;
    private VoiceSearchControl voiceControl;
    /**
     * Set to true only by requestSearchEditFouced and cleared by requestSearchEditUnFouced and
     * exitSearchMode; the child-view setters read it to decide whether an offset is written to the
     * center frame at once.
     */
    private boolean focused = false;
    /**
     * Still false while initViews runs, so a new instance starts with the voice icon hidden until
     * setShowVoice(true); every later voice-icon update checks this flag.
     */
    private boolean showVoice = false;
    /**
     * When false, performEditeAnim passes zero durations to the margin animators so margins jump
     * to their end values, while the left-frame fade still lasts 200 ms.
     */
    private boolean useAnimation = true;
    /**
     * Created on the constructing thread and used only to delay leaving editing after a search
     * action.
     */
    private Handler handler = new Handler();
    private boolean statusBarEnabled = false;
    /**
     * Set by setLeftFrameChildView; the center frame's idle left margin is this value plus 10,
     * passed through UIUtils.dip2px, and 0 keeps the idle margin at 0.
     */
    private float leftOffset = 0.0f;
    /**
     * Set by setRightFrameChildView; the center frame's idle right margin is this value plus 10,
     * passed through UIUtils.dip2px.
     */
    private float rightOffset = 0.0f;

    private Context context;

    /**
     * When true, the right button leaves editing through exitSearchMode, with no margin animation;
     * it is set only by the two-argument setRightViewOnClickListener.
     */
    private boolean hideOnRightClick=false;

    /**
     * Each constructor stores the context for inflation and the Activity casts, then builds the
     * views once through initViews.
     */
    public SearchboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public SearchboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SearchboxView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }



    /**
     * Returns an unstarted alpha animator from from to to over duration ms. When it ends, target
     * becomes GONE if focus is true and VISIBLE otherwise. Its only caller is performEditeAnim,
     * which runs it inside an AnimatorSet.
     */
    private ObjectAnimator createAlphaAnimator(final boolean focus, final View target,
                                                float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(leftFrame, "alpha", from,to).setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(focus){
                    target.setVisibility(View.GONE);
                }else{
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return animator;
    }

    /**
     * Inflates the layout, adds it with a height of UIUtils.dip2px(context, 48), looks up the
     * child views and wires all listeners. Later methods depend on the fields assigned here.
     */
    private void initViews() {
        voiceControl = new VoiceSearchControl(getContext());
        contentView = LayoutInflater.from(this.context).inflate(R.layout.trip_searchbox_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(this.context, 48));
        params.addRule(ALIGN_PARENT_TOP | CENTER_VERTICAL);
        addView(contentView, params);

        leftFrame = (FrameLayout) contentView.findViewById(R.id.searchbar_left);
        centerFrame = (FrameLayout) contentView.findViewById(R.id.searchbar_center);
        rightFrame = (FrameLayout) contentView.findViewById(R.id.searchbar_right);
        searchContent = (ViewGroup) contentView.findViewById(R.id.trip_ll_search_content);
        searchEdit = (EditText) contentView.findViewById(R.id.trip_et_search_content);
        removeView = (View) contentView.findViewById(R.id.trip_iv_remove);
        searchContent.setVisibility(View.VISIBLE);
        voiceView = (View) contentView.findViewById(R.id.trip_iv_voice);
        // showVoice is still false at this point, so the voice icon is hidden until
        // setShowVoice(true) is called.
        if(!isShowVoice()){
            voiceView.setVisibility(View.GONE);
        }
        voiceView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Toggles focus on this container, not on the edit text, then hides the input
                // method and opens the voice panel. The cast requires the constructor's context to
                // be an Activity.
                if (focused) {
                    setFocusableInTouchMode(false);
                    setFocusable(false);
                    clearFocus();
                } else {
                    setFocusableInTouchMode(true);
                    setFocusable(true);
                    requestFocus();
                }
                UIUtils.hideInputMethod((Activity) context);
                voiceControl.showVoiceContent();
            }

        });
        initContent = (ViewGroup) contentView.findViewById(R.id.trip_fl_search_content_init);
        initContent.setVisibility(View.VISIBLE);
        View initHelperView = contentView.findViewById(R.id.search_init_helper_view);
        initHelperView.setClickable(true);
        // Tapping the helper view over the idle hint layer enters editing state.
        initHelperView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearchEditFouced();
            }
        });
        dividerView = contentView.findViewById(R.id.divider_navigation);


        rightButton = (Button) contentView.findViewById(R.id.searchbar_right_btn);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With hideOnRightClick set, exitSearchMode(true) leaves editing without margin
                // animation; otherwise the animated requestSearchEditUnFouced runs. In both cases
                // the user's listener is called afterwards.
                if(hideOnRightClick){
                    exitSearchMode(hideOnRightClick);
                }else {
                    requestSearchEditUnFouced();
                }
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });

        searchEdit.setEnabled(true);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole current text rather than s. Empty text hides the remove icon
                // and, when voice is enabled, shows the voice icon, so with voice on exactly one
                // of the two is visible after each edit.
                String sss = searchEdit.getText().toString();
                if (TextUtils.isEmpty(sss)) {
                    removeView.setVisibility(View.GONE);
                } else {
                    removeView.setVisibility(View.VISIBLE);
                }
                if (isShowVoice()) {
                    voiceView.setVisibility(TextUtils.isEmpty(sss)?View.VISIBLE:View.GONE);
                }
                if (textChangedListener != null) {
                    textChangedListener.afterTextChanged(sss);
                }
            }
        });

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same empty-text rule to the remove and voice icons whenever the edit
                // text gains or loses focus, then forwards the event.
                String text = searchEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    removeView.setVisibility(View.GONE);
                } else {
                    removeView.setVisibility(View.VISIBLE);
                }
                if (isShowVoice()) {
                    voiceView.setVisibility(TextUtils.isEmpty(text)?View.VISIBLE:View.GONE);
                }
                if (textChangedListener != null) {
                    textChangedListener.onFocusChange(v, hasFocus);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and only when a listener is set. If the
                // listener returns false, editing is left 20 ms later through the handler. The
                // returned value tells the edit text whether the action was consumed, so without a
                // listener it is false.
                boolean consume = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (textChangedListener != null) {
                        consume = textChangedListener.onEditorAction(v, actionId, event);
                        if (!consume) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestSearchEditUnFouced();
                                }
                            }, 20);
                        }
                    }
                }
                return consume;
            }
        });

        removeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        voiceControl.setOnVoiceRecorderCallback(new VoiceRecorderCallback() {
            @Override
            public void onVoiceValue(CharSequence value) {
                // A non-empty result replaces the text and puts the cursor at its end; a
                // 5-character result gives selection 5. Editing state is entered even for an empty
                // result, unless it is already active.
                if (!TextUtils.isEmpty(value)) {
                    searchEdit.setText(value);
                    searchEdit.setSelection(value.length());
                }
                if (!focused) {
                    requestSearchEditFouced();
                }
            }
        });
    }

    /**
     * With hide false this only calls the animated requestSearchEditUnFouced. With hide true it
     * clears focus, hides the keyboard, restores the idle layer and icons, shows the right frame
     * or its child, and hides the right button. The center frame's margins are not animated here
     * and keep their current values.
     */
    private void exitSearchMode(boolean hide){
        if (!hide) {
            requestSearchEditUnFouced();
            return;
        }
        // Focus is cleared only when editing was active, but the remaining idle-state updates run
        // either way.
        if (focused) {
            focused = false;
            setFocusableInTouchMode(false);
            setFocusable(false);
            clearFocus();
        }
        UIUtils.hideInputMethod(context, searchEdit);
        if (rightChildView != null) {
            rightChildView.setVisibility(View.VISIBLE);
        }
        searchEdit.setFocusable(false);
        removeView.setVisibility(View.GONE);
        if (isShowVoice()) {
            voiceView.setVisibility(View.VISIBLE);
        }
        initContent.setVisibility(View.VISIBLE);

        if(rightChildView == null) {
            setRightFrameVisiable(hide,true);
        }else{
            rightChildView.setVisibility(View.VISIBLE);
        }

        rightButton.setEnabled(false);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Writes the total height into the content view's existing params; when the content view has
     * no params, nothing changes.
     */
    private void updateSearchBoxHeight() {
        int height = getSearchBoxViewHeight();
        ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
        if (params != null) {
            params.height = height;
        }
    }

    /**
     * The StatusBarUtils calls run only when the view's context is an Activity, but the height
     * update at the end runs in every case.
     */
    private void updateStatusBar() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity ctx = (Activity) context;
            if (this.statusBarEnabled) {
                StatusBarUtils.g(ctx.getWindow());
            } else {
                StatusBarUtils.r(ctx.getWindow(), getContext());
                StatusBarUtils.n(ctx.getWindow(), false);
            }
        }
        updateSearchBoxHeight();
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when no such dimension exists, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Setting empty text also runs the TextWatcher, which notifies the listener with an empty
     * string. The visibility calls below leave the remove icon hidden and the voice icon shown
     * when voice is enabled.
     */
    public void clearInput(){
        searchEdit.setText("");
        searchEdit.setFocusable(true);
        removeView.setVisibility(View.GONE);
        if (isShowVoice()) {
            voiceView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds an unstarted animator for one margin of target, from start to end. Type 1 is left, 2
     * top, 3 right and 4 bottom; any other type changes no margin but still reapplies the params
     * on each frame. target's layout params must be MarginLayoutParams, or the cast fails.
     */
    public ValueAnimator getEditeValueAnimator(final View target, final int type, int start,
                                                  int end, int duration, Interpolator interpolator) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                switch (type) {
                    case 1:
                        params.leftMargin = value.intValue();
                        break;
                    case 2:
                        params.topMargin = value.intValue();
                        break;
                    case 3:
                        params.rightMargin = value.intValue();
                        break;
                    case 4:
                        params.bottomMargin = value.intValue();
                        break;
                }

                // Reassigning the params makes the view lay out again with the new margin on each
                // frame.
                target.setLayoutParams(params);
            }
        });
        // Only a negative duration is replaced: -1 becomes 300 ms, while 0 is kept and the margin
        // jumps straight to end.
        if (duration < 0) {
            duration = 300;
        }
        va.setDuration(duration);
        if(interpolator != null) {
            va.setInterpolator(interpolator);
        }
        return va;
    }

    public boolean getFocused() {
        return this.focused;
    }

    /**
     * Adds the platform status bar height only in status bar mode: the result is
     * UIUtils.dip2px(context, 48) plus getStatusBarHeight.
     */
    public int getSearchBoxViewHeight() {
        int height = getSerchBoxViewContentHeight();
        if (this.statusBarEnabled) {
            height += getStatusBarHeight(getContext());
        }
        return height;
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public View getSearchVoiceView() {
        return voiceView;
    }

    public int getSerchBoxViewContentHeight() {
        return UIUtils.dip2px(getContext(), 48);
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    /**
     * Once the parent has given this view layout params, the outer view takes the same total
     * height that updateSearchBoxHeight gives the inner content view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() != null) {
            getLayoutParams().height = getSearchBoxViewHeight();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open voice panel and consumes the event; other keys, and Back with
        // the panel closed, get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && voiceControl.isShow()){
            voiceControl.hideVoiceContent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays the left-margin, right-margin and left-frame alpha animations together on target.
     * Entering (focus true) fades the left frame from 1 to 0 and then hides it; leaving fades it
     * from 0 to 1 and then shows it. The input method opens only after the whole set ends, so the
     * keyboard appears after the margins settle.
     */
    public void performEditeAnim(final boolean focus, final View target,
                                    int startLeftMargin, int endLeftMargin, int leftDuration,
                                    Interpolator leftInterpolator,
                                    int startRightMargin, int endRightMargin, int rightDuration,
                                    Interpolator rightInterpolator) {
        if (!useAnimation) {
            leftDuration = 0;
            rightDuration = 0;
        }
        ValueAnimator leftAnimator = getEditeValueAnimator(target, 1, startLeftMargin, endLeftMargin, leftDuration,leftInterpolator);
        ValueAnimator rightAnimator = getEditeValueAnimator(target, 3, startRightMargin, endRightMargin,rightDuration,rightInterpolator);
        ObjectAnimator alphaLeftAnimator = focus?createAlphaAnimator(focus, leftFrame, 1, 0, 200):createAlphaAnimator(focus, leftFrame, 0, 1, 200);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(leftAnimator, rightAnimator, alphaLeftAnimator);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (focus) {
                    UIUtils.showInputMethod(context, searchEdit);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Enters editing state. It does not check focused first, so a repeated call runs the animation
     * again. The icons are set from the current text before the margins animate.
     */
    public void requestSearchEditFouced(){
        focused=true;
        if( rightChildView != null){
            rightChildView.setVisibility(View.GONE);
        }
        initContent.setVisibility(View.GONE);

        setRightFrameVisiable(true,true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchContent.setVisibility(View.VISIBLE);
        String content = searchEdit.getText().toString();
        boolean textEmpty = TextUtils.isEmpty(content);
        if (textEmpty) {
            removeView.setVisibility(View.GONE);
        } else {
            removeView.setVisibility(View.VISIBLE);
        }
        if (isShowVoice()) {
            voiceView.setVisibility(textEmpty?View.VISIBLE:View.GONE);
        }

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setEnabled(true);

        // Margins are in the units UIUtils.dip2px converts. The right margin goes from
        // rightOffset+10 to 65, so rightOffset 40 animates from 50 to 65. The left margin goes
        // from leftOffset+10 to 0, or stays at 0 when leftOffset is 0.
        int startLeftMargin = 0;
        int endLeftMargin = UIUtils.dip2px(context, 0);
        int startRightMargin = UIUtils.dip2px(context, (float) (rightOffset + 10));
        int endRightMargin = UIUtils.dip2px(context, 65);
        if(leftOffset > 0) {
            startLeftMargin = UIUtils.dip2px(context,(float)(leftOffset+10));
        }

        performEditeAnim(true,centerFrame,startLeftMargin,endLeftMargin,220,new LinearInterpolator(),startRightMargin,endRightMargin,220,null);
    }

    /**
     * An open voice panel is closed and nothing else happens, so leaving editing then takes a
     * second call. When not focused, the method returns without any change.
     */
    public void requestSearchEditUnFouced(){
        if(voiceControl.isShow()){
            voiceControl.hideVoiceContent();
            return;
        }
        if(!focused) return;
        focused = false;
        setFocusableInTouchMode(false);
        setFocusable(false);
        clearFocus();
        UIUtils.hideInputMethod(context, searchEdit);
        searchEdit.setFocusable(false);
        removeView.setVisibility(View.GONE);
        if (isShowVoice()) {
            voiceView.setVisibility(View.VISIBLE);
        }
        initContent.setVisibility(View.VISIBLE);

        // Without a right child the whole right frame is hidden; with one, only the child is shown
        // again.
        if(rightChildView == null) {
            setRightFrameVisiable(false, true);
        }else {
            rightChildView.setVisibility(View.VISIBLE);
        }

        rightButton.setEnabled(false);
        rightButton.setVisibility(View.GONE);
        // These values reverse requestSearchEditFouced: the right margin goes from 65 back to
        // rightOffset+10, and the left margin from 0 back to leftOffset+10, or stays 0 when
        // leftOffset is 0.
        int startLeftMargin = UIUtils.dip2px(context,0);
        int endLeftMargin = 0;
        int startRightMargin = UIUtils.dip2px(context,65);
        int endRightMargin = UIUtils.dip2px(context,(float)(rightOffset + 10));
        if(leftOffset > 0) {
            endLeftMargin = UIUtils.dip2px(context,(float)(leftOffset+10));
        }
        performEditeAnim(false, centerFrame, startLeftMargin, endLeftMargin, 220, new LinearInterpolator(),
                startRightMargin, endRightMargin, 220, null);
    }

    public void resetSearchEditHint() {
        searchEdit.setHint("中文/拼音/首字母");
    }

    public void setBackground(BackgorundType type) {
        if(type==BackgorundType.BULE){
            setBackgroundColor(Color.parseColor("#ffc900"));
        }else if(type==BackgorundType.GREY){
            setBackgroundColor(Color.parseColor("#ffc900"));
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the same
     * holds for the other color-string setters below.
     */
    public void setDividerViewBackground(String color){
        dividerView.setBackgroundColor(Color.parseColor(color));
    }

    public void setLeftFrameChildOnClickListener(OnClickListener listener) {
        if (leftChildView != null) {
            leftChildView.setOnClickListener(listener);
        }
    }

    /**
     * Replaces the left frame's content with child, or empties it for null. Passing the current
     * child again returns early, and its new offset is ignored. The offset reaches the center
     * frame at once only in idle state and when positive; otherwise the next transition uses it.
     */
    public void setLeftFrameChildView(View child, float offset) {
        if (leftChildView == child) {
            return;
        }

        leftChildView = child;
        leftFrame.removeAllViews();

        if (leftChildView != null) {
            leftFrame.addView(leftChildView);
        }
        leftOffset = offset;
        if(!focused && offset > 0) {
            ((ViewGroup.MarginLayoutParams)centerFrame.getLayoutParams()).leftMargin = UIUtils.dip2px(context,(float)(offset+10));
        }
    }

    public void setLeftFrameVisiable(boolean visiable) {
        // Showing is refused for an empty left frame, which then keeps its current visibility.
        if (visiable) {
            if (leftFrame.getChildCount() <= 0) {
                return;
            }
            leftFrame.setVisibility(VISIBLE);
        } else {
            leftFrame.setVisibility(GONE);
        }
    }

    public void setRightFrameChildOnClickListener(OnClickListener listener) {
        if (rightChildView != null) {
            rightChildView.setOnClickListener(listener);
        }
    }

    /**
     * Adds child to the right frame without removing earlier children, gives it a right margin of
     * UIUtils.dip2px(context, 10), and makes the frame visible. As with the left side, passing the
     * current child again returns early and ignores the offset.
     */
    public void setRightFrameChildView(View child, float offset) {
        if (rightChildView == child) {
            return;
        }
        rightChildView = child;
        rightFrame.setVisibility(View.VISIBLE);
        if(rightChildView != null) {
            rightFrame.addView(rightChildView);
            ((FrameLayout.LayoutParams)rightChildView.getLayoutParams()).rightMargin = UIUtils.dip2px(context,10);
        }
        rightOffset = offset;
        if(!focused && offset > 0) {
            ((ViewGroup.MarginLayoutParams)centerFrame.getLayoutParams()).rightMargin = UIUtils.dip2px(context,(float)(offset+10));
        }
    }

    public void setRightFrameVisiable(boolean visiable,boolean animation) {
        if (visiable) {
            rightFrame.setVisibility(View.VISIBLE);
        } else {
            rightFrame.setVisibility(View.GONE);
        }
    }

    public void setRightViewOnClickListener(OnClickListener clickListener) {
        this.rightClickListener = clickListener;
    }

    public void setSearchEditHint(CharSequence hint) {
        this.searchEdit.setHint(hint);
    }

    /**
     * Null becomes empty text. setText runs the TextWatcher first, which may show the remove icon;
     * this method then shows the icon only in editing state. The cursor moves to the end, so "abc"
     * gives position 3.
     */
    public void setSearchText(CharSequence content) {
        if (content == null) {
            content = "";
        }
        searchEdit.setText(content);
        String sss = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            if(focused) {
                removeView.setVisibility(View.VISIBLE);
            }else{
                removeView.setVisibility(View.GONE);
            }
        } else {
            removeView.setVisibility(View.GONE);
        }
        Editable text = searchEdit.getText();
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
    }

    public void setSearchTextChangedListener(SearchTextChangedListener textChanged) {
        this.textChangedListener = textChanged;
    }

    /**
     * Records the flag for later updates and applies it to the voice icon at once, whatever the
     * current text.
     */
    public void setShowVoice(boolean show) {
        this.showVoice = show;
        if (show) {
            voiceView.setVisibility(View.VISIBLE);
        } else {
            voiceView.setVisibility(View.GONE);
        }

    }

    /**
     * Status bar mode turns on only when enable is true and StatusBarUtils.h() returns true; the
     * heights are recomputed right away.
     */
    public void setStatusBarEnable(boolean enable) {
        this.statusBarEnabled = enable && StatusBarUtils.h();
        updateStatusBar();
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void setVoiceHint(CharSequence hint) {
        // Null or empty hints are ignored, so the voice panel keeps its previous hint.
        if(!TextUtils.isEmpty(hint)) {
            voiceControl.setVoiceHint(hint.toString());
        }
    }

    public void setsearchEditTextBackground(String color){
        searchContent.setBackgroundColor(Color.parseColor(color));
    }

    public enum BackgorundType{
        BULE,GREY
    }

    /**
     * afterTextChanged receives the full current text after each edit. onEditorAction is called
     * only for the search action, and returning false makes the bar leave editing 20 ms later.
     * onFocusChange mirrors the edit text's focus changes.
     */
    public interface SearchTextChangedListener {
        void afterTextChanged(String text);

        boolean onEditorAction(TextView v, int actionId, KeyEvent event);

        void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * With hideOnClick true, the right button leaves editing through exitSearchMode(true) instead
     * of the animated path; the listener still runs after that.
     */
    public void setRightViewOnClickListener(View.OnClickListener clickListener,boolean hideOnClick) {
        this.rightClickListener = clickListener;
        this.hideOnRightClick = hideOnClick;
    }

    public void setBackground(String color) {
        setBackgroundColor(Color.parseColor(color));
    }
}
