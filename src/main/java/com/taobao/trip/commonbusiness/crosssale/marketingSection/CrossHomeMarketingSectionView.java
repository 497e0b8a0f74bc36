/*
 * Renders a marketing card: a header (background image, title text or title image) over two or
 * three clickable item tiles, and reports exposure and click events for each part. fetchData
 * stores the request parameters, then hands them to the presenter; renderView later takes the
 * section data and fills the header and tiles. The stored parameters are the only shared state:
 * getSpmAB and getBizType read them to build tracking ids and to choose between the two-tile and
 * three-tile layouts. If renderView runs before fetchData, those ids fall back to empty strings
 * and the two-tile layout is used. Images are loaded through Phenix by the static
 * setImageUrlIntoView, which sizes the target view and calls back once loading succeeds or fails.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.CommonFakeBoldTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

public class CrossHomeMarketingSectionView extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private TextView mCardTitle;
    private ZenvelixImageView mCardBgImage;
    private ZenvelixImageView mCardTitleImage;
    /**
     * Created in initView with a reference to this view; fetchData delegates the request to it.
     */
    private CrossHomeMarketingSectionPresenter mMarketingSectionPresenter;

    /**
     * Null until fetchData runs. getBizType and getSpmAB treat null, or an empty field, as an
     * empty string.
     */
    private marketingSectionRequestParams mRequestParams;

    public CrossHomeMarketingSectionView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    public CrossHomeMarketingSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CrossHomeMarketingSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Every constructor ends here. The layout is inflated with attachToRoot false and then added
     * with addView, so it is attached exactly once. The child views are looked up once and kept in
     * fields for renderView.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_cross_home_marketing_section, this, false);
        addView(mRootView);

        mCardTitle = mRootView.findViewById(R.id.tv_section_title);
        mCardBgImage = mRootView.findViewById(R.id.iv_background_pic);
        mCardTitleImage = mRootView.findViewById(R.id.stv_section_title_img);

        mMarketingSectionPresenter = new CrossHomeMarketingSectionPresenter(this);
    }

    /**
     * Fills one of the two fixed slots in the layout: index 0 uses item_one and gif_first, and any
     * other index uses item_two and gif_second. The tracking id is the spm, then ".activity.",
     * then index+1, then "_" and the section type if one is present. For example, spm "a.b", index
     * 0 and type "coupon" give "a.b.activity.1_coupon". An exposure event is sent on every bind.
     */
    private void bindDoubleItem(CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean bean, int index) {
        String sectionType = TextUtils.isEmpty(bean.getSectionType()) ? "" : "_" + bean.getSectionType();
        trackExposure3("CrossHomeMarketingSectionItem", getSpmAB() + ".activity." + (index + 1) + sectionType);
        View itemView;
        ImageView gifView;
        if (index == 0) {
            itemView = mRootView.findViewById(R.id.item_one);
            gifView = mRootView.findViewById(R.id.gif_first);
        } else {
            itemView = mRootView.findViewById(R.id.item_two);
            gifView = mRootView.findViewById(R.id.gif_second);
        }

        TextView mainTitle = itemView.findViewById(R.id.tv_title);
        TextView subTitle = itemView.findViewById(R.id.tv_subtitle);
        SuperTextView stIcon = itemView.findViewById(R.id.st_icon);
        CommonFakeBoldTextView sign = itemView.findViewById(R.id.tv_sign);
        CommonFakeBoldTextView amount = itemView.findViewById(R.id.tv_amount);

        SuperTextView buttonView = itemView.findViewById(R.id.button);
        LinearLayout buttonContainer = itemView.findViewById(R.id.button_container);
        SuperTextView stvFrame = itemView.findViewById(R.id.stv_frame);

        itemView.setVisibility(VISIBLE);


        // 1. 设置文字和颜色
        if (!TextUtils.isEmpty(bean.getMainTitleText())) {
            mainTitle.setText(bean.getMainTitleText());
        }
        if (!TextUtils.isEmpty(bean.getMainTitleColor())) {
            mainTitle.setTextColor(Color.parseColor(bean.getMainTitleColor()));
        }

        if (!TextUtils.isEmpty(bean.getSubTitleText())) {
            subTitle.setText(bean.getSubTitleText());
        }
        if (!TextUtils.isEmpty(bean.getSubTitleColor())) {
            subTitle.setTextColor(Color.parseColor(bean.getSubTitleColor()));
        }

        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            stIcon.setUrlImage(bean.getIconUrl());
        }

        if (!TextUtils.isEmpty(bean.getSignText())) {
            sign.setVisibility(VISIBLE);
            // A full-width yen sign from the data is shown as the half-width yen sign.
            if (TextUtils.equals(bean.getSignText(), "￥")) {
                sign.setText("¥");
            } else {
                sign.setText(bean.getSignText());
            }
        } else {
            sign.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bean.getSignColor())) {
            sign.setTextColor(Color.parseColor(bean.getSignColor()));
        }
        if (!TextUtils.isEmpty(bean.getAmountText())) {
            amount.setVisibility(VISIBLE);
            amount.setText(bean.getAmountText());

            // Measuring with 0,0 (UNSPECIFIED in both directions) gives the text's natural width
            // before layout. Text wider than 140px is then shrunk.
            amount.measure(0, 0);
            int measuredWidth = amount.getMeasuredWidth();
            if (measuredWidth > 140) {
                // Integer division, and the result is applied in sp. A measured width of 210 gives
                // 2940/210 = 14sp. A width of 300 gives 9, which is raised to the 10sp floor.
                float size = 2940 / measuredWidth;
                if (size < 10) {
                    size = 10;
                }
                amount.setTextSize(size);
            }
        } else {
            amount.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bean.getAmountColor())) {
            amount.setTextColor(Color.parseColor(bean.getAmountColor()));
        }
        if (!TextUtils.isEmpty(bean.getButtonText())) {
            buttonView.setText(bean.getButtonText());
        }
        if (!TextUtils.isEmpty(bean.getButtonTextColor())) {
            buttonView.setTextColor(Color.parseColor(bean.getButtonTextColor()));
        }
        if (!TextUtils.isEmpty(bean.getButtonColor())) {
            buttonView.setSolid(Color.parseColor(bean.getButtonColor()));
        }

        // 2. 设置路由
        if (!TextUtils.isEmpty(bean.getButtonjumpUrl())) {
            // The tile is clickable only when a jump URL exists. A click sends the same tracking
            // id as the exposure, then opens the webview page with the URL in the "url" bundle
            // key.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(itemView, "CrossHomeMarketingSectionItem", getSpmAB() + ".activity." + (index + 1) + sectionType);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getButtonjumpUrl());
                    UniApi.getZenvelixNavigator().openPageDefault(mContext, "page://act_webview", bundle);
                }
            });
        }

        // 3. 设置按钮背景色
        if (!TextUtils.isEmpty(bean.getButtonBgColor())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Radii are given as x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the right-hand corners are rounded, to 6dp.
            gradientDrawable.setCornerRadii(new float[]{0, 0, UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(6), 0, 0});
            gradientDrawable.setColors(new int[]{Color.WHITE, Color.parseColor(bean.getButtonBgColor())});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            buttonContainer.setBackground(gradientDrawable);
        }

        // 4. 设置边框色
        if (!TextUtils.isEmpty(bean.getFrameColor())) {
            stvFrame.setStrokeColor(Color.parseColor(bean.getFrameColor()));
        }

        // 5. 设置gif
        if (!TextUtils.isEmpty(bean.getAnimationUrl())) {
            // Width 0 with a height of 72dp makes setImageUrlIntoView fix the height and derive
            // the width from the image's aspect ratio. hideIfFail hides the gif view when loading
            // fails.
            setImageUrlIntoView(gifView, bean.getAnimationUrl(), 0, UIUtils.dip2px(72), true, new ImgLoadListner() {
                @Override
                public void loadDone(ImageView imageView) {
                    if (imageView == null) {
                        return;
                    }
                    // Only an animated drawable is played. It runs for a single loop while the
                    // view fades in over 100ms. After one loop's duration the view fades out again
                    // over 100ms.
                    if (imageView.getBackground() instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable drawable = (AnimatedImageDrawable) imageView.getBackground();
                        drawable.setLoopCount(1);
                        drawable.start();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(gifView, View.ALPHA, 0f, 1f);
                        animator.setDuration(100);
                        animator.start();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator alpha = ObjectAnimator.ofFloat(gifView, View.ALPHA, 1f, 0f);
                                alpha.setDuration(100);
                                alpha.start();
                            }
                        }, drawable.getLoopDuration());
                    }
                }
            });
        }

    }

    /**
     * Unlike the two-tile case, this inflates a new vertical item on each call and appends it to
     * triple_item_container. renderView empties that container first, so repeated renders do not
     * pile up items.
     */
    private void addTripleItem(CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean bean, int index) {
        String sectionType = TextUtils.isEmpty(bean.getSectionType()) ? "" : "_" + bean.getSectionType();
        trackExposure3("CrossHomeMarketingSectionItem", getSpmAB() + ".activity." + (index + 1) + sectionType);
        LinearLayout verticalLayout = mRootView.findViewById(R.id.triple_item_container);
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_cross_home_marketing_section_vertical, verticalLayout, false);
        // Zero width with weight 1 makes every appended item share the row's width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        itemView.setLayoutParams(layoutParams);
        verticalLayout.addView(itemView);
        TextView mainTitle = itemView.findViewById(R.id.tv_title);
        TextView subTitle = itemView.findViewById(R.id.tv_subtitle);
        SuperTextView buttonView = itemView.findViewById(R.id.button);
        SuperTextView stvFrame = itemView.findViewById(R.id.stv_frame);

        // Only titles, button and frame are bound here; this layout has no sign, amount, icon, gif
        // or button gradient.
        itemView.setVisibility(VISIBLE);
        // 1. 设置文字和颜色
        if (!TextUtils.isEmpty(bean.getMainTitleText())) {
            mainTitle.setText(bean.getMainTitleText());
        }
        if (!TextUtils.isEmpty(bean.getMainTitleColor())) {
            mainTitle.setTextColor(Color.parseColor(bean.getMainTitleColor()));
        }
        if (!TextUtils.isEmpty(bean.getSubTitleText())) {
            subTitle.setText(bean.getSubTitleText());
        }
        if (!TextUtils.isEmpty(bean.getSubTitleColor())) {
            subTitle.setTextColor(Color.parseColor(bean.getSubTitleColor()));
        }
        if (!TextUtils.isEmpty(bean.getButtonText())) {
            buttonView.setText(bean.getButtonText());
        }
        if (!TextUtils.isEmpty(bean.getButtonTextColor())) {
            buttonView.setTextColor(Color.parseColor(bean.getButtonTextColor()));
        }
        if (!TextUtils.isEmpty(bean.getButtonColor())) {
            buttonView.setSolid(Color.parseColor(bean.getButtonColor()));
        }

        // 2. 设置路由
        if (!TextUtils.isEmpty(bean.getButtonjumpUrl())) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(itemView, "CrossHomeMarketingSectionItem", getSpmAB() + ".activity." + (index + 1) + sectionType);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getButtonjumpUrl());
                    UniApi.getZenvelixNavigator().openPageDefault(mContext, "page://act_webview", bundle);
                }
            });
        }

        // 4. 设置边框色
        if (!TextUtils.isEmpty(bean.getFrameColor())) {
            stvFrame.setStrokeColor(Color.parseColor(bean.getFrameColor()));
        }
    }


    /**
     * Sends a click event with an empty property map; the spm string travels as the last argument.
     */
    private void trackClick(View view, String eventName, String spmAB) {
        HashMap<String, String> properties = new HashMap<>();
        UniApi.getUserTracker().uploadClickProps(view, eventName, properties, spmAB);
    }

    /**
     * The same name is passed as both event name arguments, with an empty property map.
     */
    private void trackExposure3(String trackName, String spmAB) {
        HashMap<String, String> properties = new HashMap<>();
        UniApi.getUserTracker().trackExposure(spmAB, trackName, trackName, properties);
    }

    private String getBizType() {
        return mRequestParams != null && !TextUtils.isEmpty(mRequestParams.getBizType()) ? mRequestParams.getBizType() : "";
    }

    private String getSpmAB() {
        return mRequestParams != null && !TextUtils.isEmpty(mRequestParams.getSpm()) ? mRequestParams.getSpm() : "";
    }

    /**
     * Static helper. It returns without loading and without calling the listener when the view is
     * null or the URL is empty. The loaded drawable is set as the view's background, not as its
     * image.
     */
    public static void setImageUrlIntoView(final ImageView imageView, String imageUrl, final int width, final int height, final boolean hideIfFail, final ImgLoadListner demoteToImageCallBack) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(imageUrl)) return;

        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                boolean success = false;
                // Stays GONE, and success stays false, when the event or its drawable is null. In
                // that case the layout params are reapplied unchanged.
                int visible = View.GONE;
                ViewGroup.LayoutParams p = imageView.getLayoutParams();
                if (succPhenixEvent != null && (succPhenixEvent.getDrawable() != null)) {
                    visible = View.VISIBLE;
                    success = true;
                    imageView.setBackground(succPhenixEvent.getDrawable());

                    Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                    // When a positive width is given it is fixed. The height is then the given
                    // height, or width times the bitmap's height/width ratio. For example, width
                    // 300 with a 600x200 bitmap gives height 100.
                    if (width > 0) {
                        p.width = width;
                        if (height > 0) {
                            p.height = height;
                        } else if ((bitmap != null) && (bitmap.getWidth() > 0)) {
                            p.height = width * bitmap.getHeight() / bitmap.getWidth();
                        } else {
                            // Falls back to the drawable's intrinsic size. Any Throwable, such as
                            // an integer divide by zero when the intrinsic width is 0, is
                            // swallowed and leaves the height as it was.
                            try {
                                p.height = width * succPhenixEvent.getDrawable().getIntrinsicHeight() / succPhenixEvent.getDrawable().getIntrinsicWidth();
                            } catch (Throwable ignore) {
                            }
                        }
                    } else if (height > 0) {
                        p.height = height;
                        if ((bitmap != null) && (bitmap.getHeight() > 0)) {
                            p.width = height * bitmap.getWidth() / bitmap.getHeight();
                        } else {
                            p.width = height * succPhenixEvent.getDrawable().getIntrinsicWidth() / succPhenixEvent.getDrawable().getIntrinsicHeight();
                        }
                    }
                }
                if (hideIfFail) {
                    imageView.setVisibility(visible);
                }
                imageView.setLayoutParams(p);
                // The callback runs on both the success and the failure path. It receives the
                // view, so callers can inspect the background that was set.
                if (demoteToImageCallBack != null) {
                    demoteToImageCallBack.loadDone(imageView);
                }
                return success;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (hideIfFail) {
                    imageView.setVisibility(View.GONE);
                }
                if (demoteToImageCallBack != null) {
                    demoteToImageCallBack.loadDone(imageView);
                }
                return false;
            }
        }).fetch();
    }


    /**
     * The parameters are stored before the presenter is asked to fetch, so tracking ids and the
     * biz-type layout choice are available when renderView runs.
     */
    public void fetchData(marketingSectionRequestParams requestParams) {
        mRequestParams = requestParams;
        mMarketingSectionPresenter.fetchData(requestParams);
    }

    public void renderView(CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData sectionResult) {
        // The instanceof test also rejects null, hiding the whole section.
        if (!(sectionResult instanceof CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData)) {
            setVisibility(GONE);
            return;
        }
        try {
            if (sectionResult.getItems() == null) {
                setVisibility(GONE);
                return;
            }
            // The tile count is capped at 2, or at 3 when the biz type is "flight". For example, a
            // flight result with 5 items gives 3 tiles, and any other type with 3 items gives 2. A
            // count of 0 or 1 matches neither branch below, so only the header is shown.
            int itemSize = sectionResult.getItems().size() > 2 ? 2 : sectionResult.getItems().size();
            if (TextUtils.equals(getBizType(), "flight")) {
                itemSize = sectionResult.getItems().size() > 3 ? 3 : sectionResult.getItems().size();
            }
            setVisibility(VISIBLE);
            trackExposure3("CrossHomeMarketingSectionMain", getSpmAB() + ".activity.main_plate_" + getBizType());

            //1. 设置背景图
            if (!TextUtils.isEmpty(sectionResult.getBackgroundImgUrl())) {
                mCardBgImage.setImageUrl(sectionResult.getBackgroundImgUrl());
            }

            // 2. 设置文字和颜色
            if (!TextUtils.isEmpty(sectionResult.getMainTitleText())) {
                mCardTitle.setText(sectionResult.getMainTitleText());
            }
            if (!TextUtils.isEmpty(sectionResult.getMainTitleColor())) {
                mCardTitle.setTextColor(Color.parseColor(sectionResult.getMainTitleColor()));
            }
            if (!TextUtils.isEmpty(sectionResult.getMainTitleImgUrl())) {
                mCardTitleImage.setImageUrl(sectionResult.getMainTitleImgUrl());
            }

            List<CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean> dataList = sectionResult.getItems();

            // Both containers are hidden first, so only the one matching the tile count becomes
            // visible again.
            mRootView.findViewById(R.id.double_item_container).setVisibility(GONE);
            mRootView.findViewById(R.id.triple_item_container).setVisibility(GONE);

            if (itemSize == 2) {
                mRootView.findViewById(R.id.double_item_container).setVisibility(VISIBLE);
                // Both slots are hidden before binding, and bindDoubleItem makes each bound slot
                // visible again.
                mRootView.findViewById(R.id.item_one).setVisibility(GONE);
                mRootView.findViewById(R.id.item_two).setVisibility(GONE);

                for (int i = 0; i < itemSize; i++) {
                    bindDoubleItem(dataList.get(i), i);
                }
            }else if (itemSize == 3) {
                mRootView.findViewById(R.id.triple_item_container).setVisibility(VISIBLE);
                LinearLayout verticalLayout = mRootView.findViewById(R.id.triple_item_container);
                // Clears the items added by earlier renders before adding new ones.
                verticalLayout.removeAllViews();
                for (int i = 0; i < itemSize; i++) {
                    addTripleItem(dataList.get(i), i);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Called by setImageUrlIntoView after each load attempt that reaches Phenix, whether it
     * succeeded or failed.
     */
    public interface ImgLoadListner {
        void loadDone(ImageView iv);
    }

}
