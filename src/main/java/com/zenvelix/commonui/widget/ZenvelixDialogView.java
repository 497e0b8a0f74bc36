/*
 * Builds a full-screen dialog overlay: a dimmed view that inflates a fixed layout and exposes its
 * title, content, button and close views to its nested builder. The builder's setters only store
 * values, and create reads them to choose which title and buttons show, to load title images, to
 * attach click handlers and to cap the content height. The dialog is shown by adding the returned
 * view to a parent and dismissed by removing it, which is what the background, button and close
 * handlers do. Those handlers read their listener and dismiss fields from the builder when the
 * click happens, so setting those after create still takes effect, while texts, titles and styles
 * are applied only during create.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

/**
 * 弹窗的View
 */
public class ZenvelixDialogView extends RelativeLayout {

    private View titleLayout;
    private TextView titleTextView;
    private ZenvelixImageView titleImage;
    private ZenvelixImageView titleUrlImage;
    /**
     * create sets this view's maximum height only when no buttons are shown.
     */
    private ZenvelixMaxHeightScrollView contentScrollView;
    private View bottomLayout;
    private View bottomDividerLayout;
    private ZenvelixButton bottomLeftButton;
    private ZenvelixButton bottomRightButton;
    private ZenvelixButton bottomTopButton;
    private ZenvelixButton bottomBottomButton;
    private IconFontTextView closeIcon;
    private IconFontTextView topRightCloseIcon;

    public ZenvelixDialogView(Context context) {
        super(context);
        initViews();
    }

    public ZenvelixDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZenvelixDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.zenvelix_dialog_view, this);
        // The color is ARGB black with partial alpha, so whatever lies beneath shows through
        // dimmed.
        setBackgroundColor(0x99000000);
        // Being clickable, the overlay takes touches instead of passing them to views behind it,
        // and its own click listener can dismiss it.
        setClickable(true);

        // create uses these fields with no null checks, so the layout must supply every id with
        // the view type it is cast to.
        titleLayout = findViewById(R.id.zenvelix_pop_title);
        titleTextView = (TextView) findViewById(R.id.zenvelix_pop_title_tv);
        titleImage = (ZenvelixImageView) findViewById(R.id.zenvelix_pop_title_iv);
        titleUrlImage = (ZenvelixImageView) findViewById(R.id.zenvelix_pop_title_iv_title);
        contentScrollView = (ZenvelixMaxHeightScrollView) findViewById(R.id.zenvelix_pop_content_sv);
        bottomLayout = findViewById(R.id.zenvelix_pop_bottom_ll);
        bottomDividerLayout = findViewById(R.id.zenvelix_pop_bottom_vl);
        bottomLeftButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_left_tx);
        bottomRightButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_right_tx);
        bottomTopButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_top_tx);
        bottomBottomButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_bottom_tx);
        closeIcon = (IconFontTextView) findViewById(R.id.zenvelix_pop_close_ift);
        topRightCloseIcon = (IconFontTextView) findViewById(R.id.zenvelix_pop_title_close);
    }

    /**
     * Chained setters collect options and create applies them. The builder keeps the last view it
     * created in dialogView, and every click handler it attaches removes that view.
     */
    public static class ZenvelixDialogViewBuilder {
        private ZenvelixDialogView dialogView;
        /**
         * The two colors are passed unparsed to setTextBgColor, and a null text counts as empty in
         * the checks in create.
         */
        private String titleText, btnText0, btnText1, titleUrl, btnColor0, btnColor1, titleNewUrl;
        private boolean btnStyle = false;
        private boolean hideClose = false;
        private boolean showTopRightClose = false;
        /**
         * Buttons dismiss the dialog by default; only the three-argument setBtnText overloads
         * change this.
         */
        private boolean dismissOnBtn0Click = true, dismissOnBtn1Click = true;
        private View contentView;
        private OnSingleClickListener btn0Listener, btn1Listener, closeListener, topRightCloseListener, bgClickListener;
        /**
         * Boxed so that null can mean no resource title.
         */
        private Integer titleRes;

        /**
         * With a null context no view is built, and the method returns the view from an earlier
         * create call on this builder, or null.
         */
        public ZenvelixDialogView create(final Context context) {
            if (context != null) {
                dialogView = new ZenvelixDialogView(context);
                dialogView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // A background click runs bgClickListener instead of dismissing; with no
                        // listener the dialog removes itself, and it does nothing if it is not
                        // attached.
                        if (bgClickListener != null) {
                            bgClickListener.onSingleClick(view);
                        } else if (dialogView.getParent() != null) {
                            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                        }
                    }
                });
                boolean buttonVisible = false;
                boolean titleVisible = false;
                // Making the title area clickable means taps on it are consumed there instead of
                // reaching the overlay's background listener and dismissing the dialog.
                dialogView.titleLayout.setClickable(true);

                // This second title image does not depend on the title chain below, and it does
                // not set titleVisible, so it has no effect on the content height cap.
                if (!TextUtils.isEmpty(titleNewUrl)) {
                    dialogView.titleUrlImage.setVisibility(View.VISIBLE);
                    Phenix.instance()
                            .load(titleNewUrl)
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent event) {
                                    // Intermediate events are ignored, so only the final drawable
                                    // sets the bitmap and the width.
                                    if (event.getDrawable() != null && !event.isIntermediate()) {
                                        BitmapDrawable result = event.getDrawable();
                                        dialogView.titleUrlImage.setImageBitmap(result.getBitmap());
                                        int baseHeight = Utils.dip2px(context, 21f);
                                        // The width keeps the aspect ratio at a fixed 21dp height.
                                        // At 2 px per dp the height is 42 px, and a 210x50 image
                                        // gets 42 * 210 / 50 = 176 px; multiplying before dividing
                                        // avoids truncating 210 / 50 to 4, which would give 168.
                                        int width = baseHeight * result.getIntrinsicWidth() / result.getIntrinsicHeight();
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogView.titleUrlImage.getLayoutParams();
                                        if (layoutParams != null) {
                                            layoutParams.width = width;
                                        }
                                    }
                                    return true;
                                }
                            })
                            .fetch();
                } else {
                    dialogView.titleUrlImage.setVisibility(View.GONE);
                }
                // Title precedence is titleUrl, then titleRes, then titleText, and with none of
                // them the whole title area is hidden.
                if (!TextUtils.isEmpty(titleUrl)) {
                    dialogView.titleImage.setVisibility(View.VISIBLE);
                    Phenix.instance()
                            .load(titleUrl)
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent event) {
                                    if (event.getDrawable() != null && !event.isIntermediate()) {
                                        BitmapDrawable result = event.getDrawable();
                                        dialogView.titleImage.setImageBitmap(result.getBitmap());
                                        int baseHeight = Utils.dip2px(context, 21f);
                                        int width = baseHeight * result.getIntrinsicWidth() / result.getIntrinsicHeight();
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogView.titleImage.getLayoutParams();
                                        if (layoutParams != null) {
                                            layoutParams.width = width;
                                        }
                                    }
                                    return true;
                                }
                            })
                            .fetch();
                    dialogView.titleTextView.setVisibility(View.GONE);
                    titleVisible = true;
                } else {
                    if (titleRes != null) {
                        dialogView.titleImage.setVisibility(View.VISIBLE);
                        dialogView.titleImage.setImageResource(titleRes);
                        titleVisible = true;
                    } else if (TextUtils.isEmpty(titleText)) {
                        // The title area is hidden and titleVisible stays false, which gives the
                        // content the larger cap below when there are no buttons either.
                        dialogView.titleLayout.setVisibility(View.GONE);
                    } else {
                        dialogView.titleImage.setVisibility(View.GONE);
                        dialogView.titleTextView.setVisibility(View.VISIBLE);
                        dialogView.titleTextView.setText(titleText);
                        titleVisible = true;
                    }
                }

                ZenvelixButton leftButton, rightButton;
                // btnStyle picks the stacked pair over the side-by-side pair. leftButton and
                // rightButton then refer to the shown pair, so the right role maps to the top
                // button when stacked.
                if (btnStyle) {
                    dialogView.bottomLayout.setVisibility(View.GONE);
                    dialogView.bottomDividerLayout.setVisibility(View.VISIBLE);
                    leftButton = dialogView.bottomBottomButton;
                    rightButton = dialogView.bottomTopButton;
                } else {
                    dialogView.bottomLayout.setVisibility(View.VISIBLE);
                    dialogView.bottomDividerLayout.setVisibility(View.GONE);
                    leftButton = dialogView.bottomLeftButton;
                    rightButton = dialogView.bottomRightButton;
                }
                // With both texts, button 0 takes the gray left or bottom slot and button 1 the
                // yellow right or top slot.
                if (!TextUtils.isEmpty(btnText0) && !TextUtils.isEmpty(btnText1)) {
                    buttonVisible = true;
                    leftButton.setText(btnText0);
                    leftButton.setTextBgColor(btnColor0);
                    leftButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerGray, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88);
                    leftButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (btn0Listener != null) {
                                // The listener runs first, and the dialog is then removed only if
                                // dismissOnBtn0Click is set and the view is still attached.
                                btn0Listener.onSingleClick(view);
                            }
                            if (dismissOnBtn0Click && dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                            }
                        }
                    });

                    rightButton.setText(btnText1);
                    rightButton.setTextBgColor(btnColor1);
                    rightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    rightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (btn1Listener != null) {
                                btn1Listener.onSingleClick(view);
                            }
                            if (dismissOnBtn1Click && dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(btnText0)) {
                    buttonVisible = true;
                    // With a single text the left slot is hidden and that text goes on the yellow
                    // slot, while it still uses button 0's listener and dismiss flag.
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(btnText0);
                    rightButton.setTextBgColor(btnColor0);
                    rightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    rightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (btn0Listener != null) {
                                btn0Listener.onSingleClick(view);
                            }
                            if (dismissOnBtn0Click && dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(btnText1)) {
                    buttonVisible = true;
                    // The same single-button layout, but wired to button 1's listener and dismiss
                    // flag.
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(btnText1);
                    rightButton.setTextBgColor(btnColor1);
                    rightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnRoundCornerYellow, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    rightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (btn1Listener != null) {
                                btn1Listener.onSingleClick(view);
                            }
                            if (dismissOnBtn1Click && dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                            }
                        }
                    });
                } else {
                    // With no button text both containers are hidden and buttonVisible stays false
                    // for the height cap below.
                    dialogView.bottomLayout.setVisibility(View.GONE);
                    dialogView.bottomDividerLayout.setVisibility(View.GONE);
                }

                if (contentView != null) {
                    // A cap is set only when no buttons are shown: 441dp with no title either,
                    // 392dp with a title. With buttons, this code sets no cap.
                    if (!buttonVisible && !titleVisible) {
                        dialogView.contentScrollView.setMaxHeight(Utils.dip2px(context, 441));
                    } else if (!buttonVisible) {
                        dialogView.contentScrollView.setMaxHeight(Utils.dip2px(context, 392));
                    }
                    // The content view is added as is; the framework rejects a child that already
                    // has a parent, so it must be detached before create.
                    dialogView.contentScrollView.addView(contentView);
                }

                // A hidden close icon gets no listener. A shown one removes the dialog before it
                // calls closeListener, and only when the dialog is attached, which is the reverse
                // of the button order.
                if (hideClose) {
                    dialogView.closeIcon.setVisibility(View.GONE);
                } else {
                    dialogView.closeIcon.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                                if (closeListener != null) {
                                    closeListener.onSingleClick(view);
                                }
                            }
                        }
                    });
                }

                // The top-right icon is hidden unless it is requested. When shown it behaves like
                // the close icon but calls its own listener.
                if (showTopRightClose) {
                    dialogView.topRightCloseIcon.setVisibility(View.VISIBLE);
                    dialogView.topRightCloseIcon.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (dialogView.getParent() != null) {
                                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                                if (topRightCloseListener != null) {
                                    topRightCloseListener.onSingleClick(view);
                                }
                            }
                        }
                    });
                } else {
                    dialogView.topRightCloseIcon.setVisibility(View.GONE);
                }

            }
            return dialogView;
        }

        /**
         * Replaces the default dismiss on background click, so this listener has to remove the
         * dialog itself if it should close.
         */
        public ZenvelixDialogViewBuilder setBgClickListener(OnSingleClickListener bgClickListener) {
            this.bgClickListener = bgClickListener;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnColor0(String btnColor0) {
            this.btnColor0 = btnColor0;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnColor1(String btnColor1) {
            this.btnColor1 = btnColor1;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnStyle(boolean btnStyle) {
            this.btnStyle = btnStyle;
            return this;
        }

        /**
         * Leaves btn0Listener and dismissOnBtn0Click unchanged, so values from an earlier overload
         * call are kept.
         */
        public ZenvelixDialogViewBuilder setBtnText0(String btnText0) {
            this.btnText0 = btnText0;
            return this;
        }

        public ZenvelixDialogViewBuilder setBtnText1(String btnText1) {
            this.btnText1 = btnText1;
            return this;
        }

        public ZenvelixDialogViewBuilder setCloseClickListener(OnSingleClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public ZenvelixDialogViewBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ZenvelixDialogViewBuilder setHideClose(boolean hideClose) {
            this.hideClose = hideClose;
            return this;
        }

        /**
         * Used only when no titleUrl is set, and it takes precedence over titleText.
         */
        public ZenvelixDialogViewBuilder setTitleRes(Integer titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public ZenvelixDialogViewBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public ZenvelixDialogViewBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        /**
         * Loads into a separate image that shows next to whichever title the other setters select.
         */
        public ZenvelixDialogViewBuilder setTitleUrlNew(String titleNewUrl) {
            this.titleNewUrl = titleNewUrl;
            return this;
        }

        public ZenvelixDialogViewBuilder setSubTitle(String titleText) {
            return this;
        }

        public ZenvelixDialogViewBuilder setTopRightCloseClickListener(OnSingleClickListener topRightCloseListener) {
            this.topRightCloseListener = topRightCloseListener;
            return this;
        }

        public ZenvelixDialogViewBuilder setshowTopRightClose(boolean showTopRightClose) {
            this.showTopRightClose = showTopRightClose;
            return this;
        }

        /**
         * to replace {@link #setBtnText0(String)} add ability to set btn click listener which auto close dialog after clicked.
         *
         * @param btnText0
         * @param btnListener
         */
        public ZenvelixDialogViewBuilder setBtnText0(String btnText0, OnSingleClickListener btnListener) {
            // dismissOnBtn0Click is not touched, so the button closes the dialog unless the
            // three-argument overload set it to false.
            this.btnText0 = btnText0;
            this.btn0Listener = btnListener;
            return this;
        }

        /**
         * to replace {@link #setBtnText1(String)} add ability to set btn click listener which auto close dialog after clicked.
         *
         * @param btnText1
         * @param btnListener
         */
        public ZenvelixDialogViewBuilder setBtnText1(String btnText1, OnSingleClickListener btnListener) {
            // dismissOnBtn1Click is not touched, so the button closes the dialog unless the
            // three-argument overload set it to false.
            this.btnText1 = btnText1;
            this.btn1Listener = btnListener;
            return this;
        }

        /**
         * to replace {@link #setBtnText0(String)} add ability to set btn click listener which closes the dialog after clicked if dismissOnclick is true.
         *
         * @param btnText0
         * @param btnListener
         * @param dismissOnclick
         */
        public ZenvelixDialogViewBuilder setBtnText0(String btnText0, OnSingleClickListener btnListener, boolean dismissOnclick) {
            // With dismissOnclick false the listener still runs, but the dialog stays attached
            // until something else removes it.
            this.btnText0 = btnText0;
            this.btn0Listener = btnListener;
            this.dismissOnBtn0Click = dismissOnclick;
            return this;
        }

        /**
         * to replace {@link #setBtnText1(String)} add ability to set btn click listener which closes the dialog after clicked if dismissOnClick is true.
         *
         * @param btnText1
         * @param btnListener
         * @param dismissOnClick
         */
        public ZenvelixDialogViewBuilder setBtnText1(String btnText1, OnSingleClickListener btnListener, boolean dismissOnClick) {
            this.btnText1 = btnText1;
            this.btn1Listener = btnListener;
            this.dismissOnBtn1Click = dismissOnClick;
            return this;
        }
    }
}
