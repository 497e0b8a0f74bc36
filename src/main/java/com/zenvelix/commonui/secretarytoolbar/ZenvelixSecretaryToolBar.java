/*
 * A bottom toolbar with an avatar, a secretary button and a "more" button that opens a full-screen
 * panel listing option strings in a 3-column grid. setCommonDataList fills the grid, or hides the
 * "more" button and shows a fallback text when the list is empty. Tapping "more" attaches the
 * panel to the Activity's content view and animates it in. Tapping the backdrop or a grid item
 * animates it out, and the end of the fade-out hides the panel and, after an item tap, reports
 * that item through OnSecretaryClickListener. The hosting Context must be an Activity, because it
 * is cast to one when sizing items and attaching the panel.
 */
package com.zenvelix.commonui.secretarytoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.photoselect.util.PixelUtil;
import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class ZenvelixSecretaryToolBar extends RelativeLayout implements View.OnClickListener {
    private ImageView avatarImage;
    private TextView leftSecretaryBtn;
    private RelativeLayout commonBtnLayout;
    private TextView commonBtnText;
    private TextView secretaryText;
    private TextView commonText;
    private View rootView;
    private View arrowView;
    public SecretaryHelperCallBack secretaryHelperCallBack;
    private OnSecretaryClickListener clickListener;
    /**
     * Inflated without a parent and reused. Each open attaches it to the Activity's content view,
     * and closing only sets it GONE.
     */
    private View commonLayout;//更多弹层
    private RecyclerView commonOperationList;
    private Animation pushInDownAnim ;
    private Animation pushOutDownAnim;
    private Animation alphaInAnim;
    private Animation alphaOutAnim ;
    private CommonRecycleAdapter commonAdapter;
    private View blurView;
    private View showLayout;

    /**
     * Set by a grid item tap and consumed when the fade-out ends, so onMoreBtnClick fires only
     * after the panel is hidden.
     */
    private boolean pendingMoreClick = false;
    private int clickedPosition;
    private View clickedView;

    /**
     * 16 / 2 is integer division, so 8 is passed for scaling.
     */
    private int itemMarginLeft = ZenvelixScreenCalculate.calculateActualPixels(16 / 2);
    private int itemMarginRight = ZenvelixScreenCalculate.calculateActualPixels(10);
    /**
     * Set once in initView and applied to every grid cell's text view width.
     */
    private int itemWidth = 0;

    public ZenvelixSecretaryToolBar(Context context) {
        super(context);
        // Both results are discarded; these calls have no effect on any field.
        ZenvelixScreenCalculate.calculateActualPixels(16);
        ZenvelixScreenCalculate.calculateActualPixels(14);
        initView(context);
    }

    public ZenvelixSecretaryToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ZenvelixScreenCalculate.calculateActualPixels(16);
        ZenvelixScreenCalculate.calculateActualPixels(14);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns the root passed in, so rootView is this toolbar
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_alisecretary_bottombar, this, true);
        setBackgroundColor(Color.parseColor("#00ffffff"));
        rootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        arrowView = rootView.findViewById(R.id.iconfont_left_arrow);
        // The config value defaults to false, so the arrow stays GONE unless the flag is set.
        boolean persistentEntry = UniApi.getConfigCenter().getBoolean("commonui_config", "secretary_show_arrow", false);
        if (persistentEntry) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
        avatarImage = (ImageView) rootView.findViewById(R.id.zenvelix_custom_avator);
        leftSecretaryBtn = (TextView) rootView.findViewById(R.id.left_secretary_btn);
        commonBtnLayout = (RelativeLayout) rootView.findViewById(R.id.zenvelix_common_btn);
        commonBtnText = (TextView) rootView.findViewById(R.id.text_common_btn);
        secretaryText = (TextView) rootView.findViewById(R.id.secre_text);
        commonText = (TextView)rootView.findViewById(R.id.commontext);
        // Stays hidden until setCommonDataList receives a null or empty list.
        commonText.setVisibility(View.GONE);
        avatarImage.setOnClickListener(this);
        leftSecretaryBtn.setOnClickListener(this);
        commonBtnLayout.setOnClickListener(this);
        // Must run before any open or close, because it creates the panel views and the four
        // animations used by animationIn and animationOut.
        initCommonBtn();
        // One third of the screen width minus a scaled offset. For example, with 1080 px and an
        // offset that scales to 120, each cell is (1080 - 120) / 3 = 320 px.
        itemWidth = (PixelUtil.getWidthPixels((Activity) getContext()) - ZenvelixScreenCalculate.calculateActualPixels(168 / 2)) / 3;
    }

    /**
     * The panel is made visible before the animations start, so they play on a shown view. The
     * caller must attach commonLayout first.
     */
    public void animationIn() {
        commonLayout.setVisibility(View.VISIBLE);
        showLayout.startAnimation(pushInDownAnim);
        blurView.startAnimation(alphaInAnim);
    }

    /**
     * Does not hide the panel itself; alphaOutAnim's end listener sets it GONE.
     */
    public void animationOut() {
        blurView.startAnimation(alphaOutAnim);
        showLayout.startAnimation(pushOutDownAnim);
    }

    public void initCommonBtn() {
        commonLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_resource_buju, null);
        commonOperationList = (RecyclerView) commonLayout.findViewById(R.id.common_operation_layout);
        blurView = commonLayout.findViewById(R.id.common_blur_view);
        showLayout = commonLayout.findViewById(R.id.layout_show);
        // GridLayoutManager extends LinearLayoutManager, so this gives 3 columns.
        LinearLayoutManager mLinearLayoutManager=new GridLayoutManager(getContext(),3);
        mLinearLayoutManager.setReverseLayout(false);
        commonOperationList.setLayoutManager(mLinearLayoutManager);
        alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        alphaOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        pushInDownAnim = AnimationUtils.loadAnimation(getContext(),R.anim.hotel_push_in_down);
        pushOutDownAnim = AnimationUtils.loadAnimation(getContext(),R.anim.hotel_push_out_down);
        // fillAfter keeps each animation's end state, so the panel stays pushed out and the
        // backdrop stays faded until visibility changes.
        alphaInAnim.setFillAfter(true);
        alphaOutAnim.setFillAfter(true);
        pushInDownAnim.setFillAfter(true);
        pushOutDownAnim.setFillAfter(true);
        // Backdrop taps are ignored while fading in and only close the panel once the fade-in has
        // finished.
        alphaInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                blurView.setOnClickListener(null);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                blurView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animationOut();
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing the backdrop listener at the start stops a second tap from restarting the
        // fade-out while it runs.
        alphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                blurView.setOnClickListener(null);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                commonLayout.setVisibility(View.GONE);
                // The stored view and position come from the last grid tap, and the flag is reset
                // so a later backdrop close does not repeat the callback.
                if (clickListener != null && pendingMoreClick) {
                    clickListener.onMoreBtnClick(clickedView, clickedPosition);
                    pendingMoreClick = false;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The secretary button and the avatar both report through onScreataryBtnClick and pass the
        // tapped view.
        if (view == leftSecretaryBtn) {
            if (clickListener != null) {
                clickListener.onScreataryBtnClick(view);
            }
        } else if (view == avatarImage) {
            if (clickListener != null) {
                clickListener.onScreataryBtnClick(view);
            }
        } else if (view == commonBtnLayout) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The panel is kept after closing, so on a second open it is still in the content
            // view. It must be detached first because a view can have only one parent.
            if (commonLayout != null) {
                ViewParent parent = commonLayout.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(commonLayout);
                }
            }
            ((Activity) getContext()).addContentView(commonLayout, layoutParams);
            // The animation starts before onCommonBtnClick runs.
            animationIn();
            if (clickListener != null) {
                clickListener.onCommonBtnClick(view);
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置左边控件文字、更多按钮文字及更多列表数据；
     * 列表为空时隐藏更多按钮并显示commonText。
     */
    public void setCommonDataList(String SecretaryText, String commonBtnDesc, ArrayList<String> commonList) {
        // Null or empty text leaves the current label unchanged.
        if (!TextUtils.isEmpty(SecretaryText)) {
            secretaryText.setText(SecretaryText);
        }
        if (!TextUtils.isEmpty(commonBtnDesc)) {
            commonBtnText.setText(commonBtnDesc);
        }
        // A new adapter is built on each call, replacing the grid contents. A null or empty list
        // hides the "more" button instead.
        if (commonList != null && commonList.size() > 0) {
            commonBtnLayout.setVisibility(View.VISIBLE);
            commonAdapter = new CommonRecycleAdapter(commonList);
            commonText.setVisibility(View.GONE);
            commonOperationList.setAdapter(commonAdapter);
        } else {
            commonBtnLayout.setVisibility(GONE);
            commonText.setVisibility(VISIBLE);
        }
    }

    /**
     * onScreataryBtnClick receives the avatar or the secretary button, despite its parameter name.
     */
    public interface OnSecretaryClickListener {
        public void onScreataryBtnClick(View commonLayout) ;

        public void onMoreBtnClick(View v, int clickedPosition);

        public void onCommonBtnClick(View v);
    }

    public void setOnSecretayClickListener(OnSecretaryClickListener clickListener) {
        this.clickListener = clickListener;

    }

    private class CommonRecycleAdapter extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<String> opearlist;

        public CommonRecycleAdapter(ArrayList<String> opearlist) {
            this.opearlist = opearlist;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            int size = 0;
            if (this.opearlist != null) {
                size = this.opearlist.size();
            }
            return size;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView.setText(opearlist.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                             int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_layout_item, viewGroup, false);
            // The holder takes the listener present when it is created. A holder created while
            // none was set ignores taps.
            return new ViewHolder(view, clickListener);
        }
    }

    /**
     * Sizes each cell from itemWidth and the margin fields. The item layout must give the text
     * view LinearLayout params for the cast to hold.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        public TextView textView;
        public OnSecretaryClickListener mOnSecreClickListener;
        public ViewHolder(View itemView, OnSecretaryClickListener mOnSecreClickListener) {
            super(itemView);
            this.mOnSecreClickListener = mOnSecreClickListener;
            textView = (TextView) itemView.findViewById(R.id.item_layout);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            int leftMargin = itemMarginLeft;
            params1.leftMargin = leftMargin;
            params1.width = itemWidth;
            params1.rightMargin = itemMarginRight;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (mOnSecreClickListener != null) {
                // Records the tap and starts the fade-out. The listener is called later from
                // alphaOutAnim's end.
                pendingMoreClick = true;
                clickedView = v;
                clickedPosition = position;
                animationOut();
            }
        }
    }

    public void setSecretaryBarCallBack(SecretaryHelperCallBack callBack) {
        this.secretaryHelperCallBack = callBack;
    }
}
