/*
 * Full-screen popup overlay with an optional title (image from a URL, image resource or text),
 * subtitle, scrollable content, up to two bottom buttons and a close icon. The nested builder
 * stores settings through chained setters. Its create method inflates the layout, shows or hides
 * each part from those settings, and wires click handlers that detach the view from its parent to
 * dismiss it. The caller adds the returned view to a ViewGroup. Listeners and dismiss flags are
 * read from the builder when a click happens, not when create runs.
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

public class ZenvelixPopView extends RelativeLayout {
    private TextView titleText;
    private ZenvelixImageView titleImage;
    private TextView subTitleText;
    private ZenvelixButton bottomLeftButton;
    private ZenvelixButton bottomRightButton;
    private IconFontTextView closeIcon;
    private ZenvelixMaxHeightScrollView contentScrollView;
    private View titleView;
    private View bottomLayout;

    public ZenvelixPopView(Context context) {
        super(context);
        initView();
    }

    public ZenvelixPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZenvelixPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and caches its children, which the nested builder reads
     * directly. Because the overlay is clickable, it consumes touches so views beneath it do not
     * receive them.
     */
    private void initView() {
        inflate(getContext(), R.layout.zenvelix_pop_view, this);
        setBackgroundColor(0x99000000);
        setClickable(true);
        titleView = findViewById(R.id.zenvelix_pop_title);
        titleText = (TextView) findViewById(R.id.zenvelix_pop_title_tv);
        titleImage = (ZenvelixImageView) findViewById(R.id.zenvelix_pop_title_iv);
        subTitleText = (TextView) findViewById(R.id.zenvelix_pop_subtitle_tv);
        contentScrollView = (ZenvelixMaxHeightScrollView) findViewById(R.id.zenvelix_pop_content_sv);
        bottomLayout = findViewById(R.id.zenvelix_pop_bottom_ll);
        bottomLeftButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_left_tx);
        bottomRightButton = (ZenvelixButton) findViewById(R.id.zenvelix_pop_bottom_right_tx);
        closeIcon = (IconFontTextView) findViewById(R.id.zenvelix_pop_close_ift);
    }

    /**
     * Collects popup settings; nothing is built until create. Both dismiss flags default to true,
     * so a bottom button closes the popup after its listener runs unless it is told otherwise.
     */
    public static class ZenvelixPopViewBuilder {
        /**
         * Last view built by create; it is returned when create gets a null context, so that call
         * yields the previous popup or null.
         */
        private ZenvelixPopView popView;
        private String titleText;
        private String subTitle;
        private String titleUrl;
        private Integer titleRes;
        private String bottomRightText;
        private String bottomLeftText;
        private OnSingleClickListener closeClickListener;
        private OnSingleClickListener bottomLeftListener;
        private OnSingleClickListener bottomRightListener;
        private OnSingleClickListener bgClickListener;
        private View contentView;
        private boolean hideClose = false;
        private boolean bottomLeftDismiss = true;
        private boolean bottomRightDismiss = true;

        public ZenvelixPopViewBuilder() {

        }


        /**
         * Builds a new popup on each call. The title source is chosen in order: URL, then
         * resource, then text. The bottom area takes one of four forms, depending on which button
         * texts are non-empty.
         */
        public ZenvelixPopView create(final Context context) {
            if (context != null) {
                final ZenvelixPopView popView = new ZenvelixPopView(context);
                this.popView = popView;
                // Background taps go to bgClickListener when one is set; otherwise they dismiss
                // the popup. The field is read at click time, so a later setBgClickListener call
                // still takes effect on this view.
                popView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if(bgClickListener != null) {
                            bgClickListener.onSingleClick(v);
                        } else {
                            if (popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                            }
                        }
                    }
                });
                // A clickable title consumes its own taps, so they never reach the background
                // handler and dismiss the popup.
                popView.titleView.setClickable(true);
                // Both flags are used below to choose the maximum height of the content area.
                boolean hasTitle = true;
                boolean hasBottom = true;
                if (!TextUtils.isEmpty(titleUrl)) {
                    popView.titleImage.setVisibility(View.VISIBLE);
                    // The image loads asynchronously. The text title is hidden right away, and the
                    // image is set and sized only when a final, non-intermediate drawable arrives.
                    Phenix.instance().load(titleUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                                popView.titleImage.setImageBitmap(bitmapDrawable.getBitmap());
                                // Scale the title image width to keep its aspect ratio at a fixed height
                                int containerHeight = Utils.dip2px(context, 21);
                                // For example, at screen density 3 the container is 63px, so a
                                // 200x50 image gets 63*200/50 = 252px. The integer division
                                // truncates any fraction.
                                int width = containerHeight * bitmapDrawable.getIntrinsicWidth() / bitmapDrawable.getIntrinsicHeight();
                                RelativeLayout.LayoutParams layoutParams = (LayoutParams) popView.titleImage.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.width = width;
                                }
                            }
                            return true;
                        }
                    }).fetch();
                    popView.titleText.setVisibility(View.GONE);
                } else if (titleRes != null) {
                    popView.titleImage.setVisibility(View.VISIBLE);
                    popView.titleImage.setImageResource(titleRes);
                } else if (TextUtils.isEmpty(titleText)) {
                    hasTitle = false;
                    popView.titleView.setVisibility(View.GONE);
                } else {
                    popView.titleImage.setVisibility(View.GONE);
                    popView.titleText.setVisibility(View.VISIBLE);
                    popView.titleText.setText(titleText);
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    popView.subTitleText.setText(subTitle);
                } else {
                    popView.subTitleText.setVisibility(View.GONE);
                }
                // With both texts, the left button uses the bordered secondary style and the right
                // one the solid style, and each has its own listener and dismiss flag.
                if (!TextUtils.isEmpty(bottomLeftText) && !TextUtils.isEmpty(bottomRightText)) {
                    popView.bottomLeftButton.setText(bottomLeftText);
                    popView.bottomLeftButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnBorderSecondary, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88);
                    // The listener runs before removal, so it still sees the popup attached to its
                    // parent.
                    popView.bottomLeftButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(bottomLeftListener != null) {
                                bottomLeftListener.onSingleClick(v);
                            }
                            if (bottomLeftDismiss && popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                            }
                        }
                    });
                    popView.bottomRightButton.setText(bottomRightText);
                    popView.bottomRightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    popView.bottomRightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(bottomRightListener != null) {
                                bottomRightListener.onSingleClick(v);
                            }
                            if (bottomRightDismiss && popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(bottomLeftText)) {
                    // With only left text, the left button is hidden and the right button shows
                    // that text in the solid style, but it runs the left listener and follows the
                    // left dismiss flag.
                    popView.bottomLeftButton.setVisibility(View.GONE);
                    popView.bottomRightButton.setText(bottomLeftText);
                    popView.bottomRightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    popView.bottomRightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(bottomLeftListener != null) {
                                bottomLeftListener.onSingleClick(v);
                            }
                            if (bottomLeftDismiss && popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(bottomRightText)) {
                    // With only right text, the same single solid button is used with the right
                    // listener and the right dismiss flag.
                    popView.bottomLeftButton.setVisibility(View.GONE);
                    popView.bottomRightButton.setText(bottomRightText);
                    popView.bottomRightButton.setZenvelixStyle(ZenvelixButton.EZenvelixBtnStyle.EZenvelixBtnSolidImportant, ZenvelixButton.EZenvelixBtnHeight.EZenvelixBtnHeight88, true);
                    popView.bottomRightButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(bottomRightListener != null) {
                                bottomRightListener.onSingleClick(v);
                            }
                            if (bottomRightDismiss && popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                            }
                        }
                    });
                } else {
                    // With no button text at all, the bottom area is removed, and hasBottom false
                    // lets the content grow taller below.
                    hasBottom = false;
                    popView.bottomLayout.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    // Without a bottom area, the content may grow to 441dp if there is also no
                    // title, or to 392dp with a title. When buttons are shown, no maximum height
                    // is set here.
                    if(!hasBottom && !hasTitle) {
                        popView.contentScrollView.setMaxHeight(Utils.dip2px(context, 441));
                    } else if(!hasBottom) {
                        popView.contentScrollView.setMaxHeight(Utils.dip2px(context, 392));
                    }
                    // The content view is added as given; Android throws if it already has a
                    // parent, so a view can be used in only one popup at a time.
                    popView.contentScrollView.addView(contentView);
                }

                if (hideClose) {
                    popView.closeIcon.setVisibility(View.GONE);
                } else {
                    popView.closeIcon.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Unlike the bottom buttons, this removes the popup first and calls
                            // closeClickListener only when the popup was attached.
                            if (popView.getParent() != null) {
                                ((ViewGroup) popView.getParent()).removeView(popView);
                                if(closeClickListener!=null){
                                    closeClickListener.onSingleClick(v);
                                }
                            }
                        }
                    });
                }
            }
            // This popView is the builder field, because the local variable's scope ends with the
            // if block; so with a null context the view from an earlier create is returned, or
            // null.
            return popView;
        }

        public ZenvelixPopViewBuilder setTitleText(String title) {
            this.titleText = title;
            return this;
        }
        public ZenvelixPopViewBuilder setBgClickListener(OnSingleClickListener bgClickListener) {
            this.bgClickListener = bgClickListener;
            return this;
        }

        public ZenvelixPopViewBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public ZenvelixPopViewBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        public ZenvelixPopViewBuilder setTitleRes(Integer titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Sets only the text; any listener or dismiss flag set earlier stays in place.
         */
        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft) {
            this.bottomLeftText = bottomLeft;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft,
                                                  OnSingleClickListener onSingleClickListener) {
            this.bottomLeftText = bottomLeft;
            this.bottomLeftListener = onSingleClickListener;
            return this;
        }


        /**
         * Passing false keeps the popup open after the left button's listener runs.
         */
        public ZenvelixPopViewBuilder setBottomLeft(String bottomLeft,
                                                  OnSingleClickListener onSingleClickListener,
                                                  boolean bottomLeftDismiss) {
            this.bottomLeftText = bottomLeft;
            this.bottomLeftListener = onSingleClickListener;
            this.bottomLeftDismiss = bottomLeftDismiss;

            return this;
        }


        /**
         * Sets only the text; any listener or dismiss flag set earlier stays in place.
         */
        public ZenvelixPopViewBuilder setBottomRight(String bottomRight) {
            this.bottomRightText = bottomRight;
            return this;
        }

        public ZenvelixPopViewBuilder setCloseClickListener(OnSingleClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        public ZenvelixPopViewBuilder setBottomRight(String bottomRight,
                                                   OnSingleClickListener onSingleClickListener) {
            this.bottomRightText = bottomRight;
            this.bottomRightListener = onSingleClickListener;
            return this;
        }

        /**
         * Passing false keeps the popup open after the right button's listener runs.
         */
        public ZenvelixPopViewBuilder setBottomRight(String bottomRight,
                                                   OnSingleClickListener onSingleClickListener,
                                                   boolean bottomRightDismiss) {
            this.bottomRightText = bottomRight;
            this.bottomRightListener = onSingleClickListener;
            this.bottomRightDismiss = bottomRightDismiss;
            return this;
        }


        /**
         * When true, the close icon is hidden and no close handler is attached.
         */
        public ZenvelixPopViewBuilder setHideClose(boolean hideClose) {
            this.hideClose = hideClose;
            return this;
        }
    

        /**
         * create places this view inside the max-height scroll view only if it is non-null.
         */
        public ZenvelixPopViewBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }
    }
}
