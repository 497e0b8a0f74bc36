/*
 * Fills one inflated review cell from a RateCellWidgetModel: the author header, rating, text,
 * media grids, merchant replies, a follow-up review, the comment and like bar, the source line and
 * a commodity card. Each constructor calls initView, which inflates the layout into this widget,
 * caches the child views and attaches one reusable photo adapter to each grid. bindData then sets
 * every part, handing the media, replies, likes and commodity to helper methods. All tracking
 * helpers build an spm of the form "181.<spmB>.rates.<part>_<index>" plus URL-encoded bizArgs.
 * Expand states and like results are written back into the model, so a later rebind of the same
 * model shows the same state.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.photobrowser.bean.CommonuiJumpInfo;
import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserBundleUtils;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserUtils;
import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.adapter.CommentPhotosViewAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.LikeOperateUtils;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUiUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.view.BaseExpandStateChangeListener;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;
import com.taobao.trip.commonbusiness.commonrate.view.ZenvelixGradientTextView;
import com.taobao.trip.commonbusiness.commonrate.view.VideoPlayView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateCellWidget extends BaseRateWidget {


    /**
     * When a model's spmB equals this value, resolveIndex takes indexInPoi instead of indexInList,
     * and bindImages caps each grid at 3 pictures instead of 9.
     */
    public static final String POI_SPMB = "9659619";
    /**
     * Whole-cell click target; its listener in bindData tracks the click and jumps to
     * jumpToDetailUrl.
     */
    private FrameLayout mLlCommentContainer;
    /**
     * Visible when either the comment or the like view is enabled. bindData gives it an empty
     * click listener.
     */
    private RelativeLayout mCommentAndLikeContainer;
    //头像（店铺酒店头像）
    private ZenvelixImageView mAvatar;
    //昵称+星级
    private LinearLayout mLlNickContainer;
    //昵称
    private TextView mTvNickName;
    //会员标签
    private ZenvelixImageView mMemberLabel;
    //点评星级的容器
    private LinearLayout mLlRatingContainer;
    //点评星级（评分按星级展示时）
    private ZenvelixRatingBar mFrbRateStar;
    //点评分数
    private TextView mTvScore;
    //点评副标签
    private TextView mTvSubText;
    //顶部点评理由图标
    private ZenvelixImageView mCommonbizRateIconTop;
    //点评内容（点评描述）+点评前缀理由
    private ZenvelixGradientTextView mFgtvContentInfo;
    //点评图片容器
    private RelativeLayout mRlMainImagesContainer;
    /**
     * Holds the follow-up review's media grid. It is hidden directly when hasReview is false, and
     * by bindImages when there is no media.
     */
    private RelativeLayout mRlReviewImagesContainer;
    //点评图片
    private ExpandGridView mGvPhotos;
    //图片数量
    private TextView mTvImageNum;
    //再次点评
    private TextView mTvReviewTitle;
    /**
     * Follow-up review text. It gets no label prefix, and its expand state is kept in
     * reviewContentIsExpand.
     */
    private ZenvelixGradientTextView mFgtvContentInfoReview;
    /**
     * Follow-up review grid, backed by mReviewGridAdapter.
     */
    private ExpandGridView mGvPhotosReview;
    /**
     * Shows the total picture count for the follow-up grid when bindImages truncates the list.
     */
    private TextView mTvImageNumReview;
    //商家回复容器点评（主）
    private LinearLayout mLlReplyContainerForMain;
    //回复内容 酒店+商家
    private ZenvelixGradientTextView mFgtvHotelReplyForMain, mFgtvStoreReplyForMain;
    //商家回复容器（再次）
    private LinearLayout mLlReplyContainer;
    //回复
    private ZenvelixGradientTextView mFgtvHotelReply,mFgtvStoreReply;
    //时间、来源
    private TextView mTvInjection;
    //评论布局
    private LinearLayout mLlCommentLayout;
    /**
     * Comment icon. It is looked up in initView but not changed by bindData.
     */
    private IconFontTextView mIftvComment;
    /**
     * Reply count. It is set INVISIBLE rather than GONE when the count is 0, so the layout keeps
     * its space.
     */
    private TextView mIftvCommentNum;
    //点赞布局
    private LinearLayout mLlLikeLayout;
    /**
     * Like icon drawn from an icon font. The glyph string and colour switch between the voted and
     * not-voted states.
     */
    private IconFontTextView mFlvLike;
    /**
     * Like count. It is INVISIBLE at 0 and is updated in place after a like or unlike succeeds.
     */
    private TextView mTvLikeNum;
    //商品item
    private RelativeLayout mRlCommodityItem;
    /**
     * Commodity image, loaded from auction.getIcon().
     */
    private ZenvelixImageView mFivCommodityIcon;
    /**
     * Label over the commodity icon. It goes INVISIBLE when the label is empty.
     */
    private TextView mTvCommodityText;
    /**
     * Commodity title, after HTML entities are decoded by repHtmlStr.
     */
    private TextView mTvCommodityTitle;
    /**
     * Price shown in yuan: "￥" plus formatPrice of the raw value.
     */
    private TextView mTvCommodityPrice;
    /**
     * Tip text that is shown and hidden together with the price.
     */
    private TextView mTvCommodityTipText;
    //跳转箭头
    private IconFontTextView mIftvCommodityArrow;
    //评价来源
    private ZenvelixImageView mFivSourceIcon;
    /**
     * Source name. It is hidden when the name is empty, even if the source icon is shown.
     */
    private TextView mTvSourceText;
    /**
     * Wraps the source icon and name. It is visible whenever sourceInfo is non-null.
     */
    private LinearLayout mLlSourceInfo;


    /**
     * Context given to the constructor. Used for jumps, dp conversion and toasts; video playback
     * needs it to be an Activity.
     */
    private Context mContext;
    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so this
     * field is the widget itself; its visibility shows or hides the whole cell.
     */
    private View mRootView;
    //头像圆形裁剪
    private PhenixOptions mPhenixOptions = new PhenixOptions();

    /**
     * Created once in initView for mGvPhotos and reused on every bind; setData or setVideoCoverImg
     * replaces its contents.
     */
    private CommentPhotosViewAdapter mGridAdapter;
    /**
     * Same role as mGridAdapter, for the follow-up review grid.
     */
    private CommentPhotosViewAdapter mReviewGridAdapter;
    /**
     * Shared by the click listeners of both grids. It is cleared and rebuilt from the clicked
     * grid's full URL list on each image click, then handed to the photo browser.
     */
    private ArrayList<ZenvelixPhotoBrowserBean> photoBrowserBeanList = new ArrayList<>();

    /**
     * Each of the three constructors runs initView right after super, so all view fields and
     * adapters exist before bindData is called.
     */
    public RateCellWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateCellWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateCellWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindData(int position, final BaseRateWidgetModel baseRateWidgetModel) {
        if(baseRateWidgetModel instanceof RateCellWidgetModel) {
            final RateCellWidgetModel rateCellWidgetModel = (RateCellWidgetModel)baseRateWidgetModel;
            // The position argument is not used for the index. It comes from the model, as chosen
            // by resolveIndex.
            final int currentPosition = resolveIndex(rateCellWidgetModel, position);
            // Reverses the GONE that an earlier bind with a different model type may have set.
            mRootView.setVisibility(View.VISIBLE);
            //点击进入点评详情
            mLlCommentContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Without a detail jump, the click is ignored and not tracked.
                    if (null != rateCellWidgetModel.jumpToDetailUrl) {
                        Map<String, String> params = new HashMap<>();
                        params.put("index", String.valueOf(currentPosition));
                        params.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
                        RateUserTrackUtil.uploadClick(v, "rate_item",
                                "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, params);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                    }
                }
            });

            // mPhenixOptions carries the circle-crop processor set up in initView, so the avatar
            // shows as a circle.
            mAvatar.setImageUrl(rateCellWidgetModel.avatarUrl, mPhenixOptions);
            mAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (null != rateCellWidgetModel.avatarJumpInfo) {
                        trackClick(rateCellWidgetModel, v,"avatar", currentPosition);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.avatarJumpInfo);
                    }
                }
            });
            // Exposure is logged even when avatarJumpInfo is null and the avatar cannot be clicked
            // through.
            trackExposure2(rateCellWidgetModel, mAvatar,"avatar", currentPosition);

            //昵称
            mTvNickName.setText(rateCellWidgetModel.nickName);
            //会员标签
            if (!TextUtils.isEmpty(rateCellWidgetModel.userLevelIcon)) {
                RateUiUtil.loadImageByAdaptiveWidth(rateCellWidgetModel.userLevelIcon, mMemberLabel, ScreenUtils.dpToPx(mContext, 15));
                mMemberLabel.setVisibility(View.VISIBLE);
            } else {
                mMemberLabel.setVisibility(View.GONE);
            }

            //星级和分数
            if (rateCellWidgetModel.starNum != 0) {
                mFrbRateStar.setStar(rateCellWidgetModel.starNum);
                mTvScore.setText(rateCellWidgetModel.score + "分");
                mFrbRateStar.setVisibility(VISIBLE);
                mTvScore.setVisibility(VISIBLE);
                mLlRatingContainer.setVisibility(View.VISIBLE);
                // Resets the nickname row's margins, because a reused cell may still carry the 9dp
                // top margin from the no-rating branch.
                LinearLayout.LayoutParams llNickContainerLP = (LinearLayout.LayoutParams)mLlNickContainer.getLayoutParams();
                llNickContainerLP.setMargins(0, 0, 0, 0);
                mLlNickContainer.setLayoutParams(llNickContainerLP);
            } else {
                mFrbRateStar.setVisibility(GONE);
                mTvScore.setVisibility(GONE);
                //没有星级且没有标签容器时整体mLlRatingContainer是隐藏的了，需要整体下移
                mLlRatingContainer.setVisibility(View.GONE);
                // With no rating and no sub text, the nickname row gets a 9dp top margin. With sub
                // text present, its margins are not touched here.
                if (TextUtils.isEmpty(rateCellWidgetModel.subText)) {
                    LinearLayout.LayoutParams llNickContainerLP = (LinearLayout.LayoutParams)mLlNickContainer.getLayoutParams();
                    llNickContainerLP.setMargins(0, ScreenUtils.dpToPx(mContext, 9f), 0, 0);
                    mLlNickContainer.setLayoutParams(llNickContainerLP);
                }
            }

            // Set on every bind, with whatever URL the model holds, so a reused cell's old icon is
            // replaced.
            mCommonbizRateIconTop.setImageUrl(rateCellWidgetModel.topRateIconUrl);

            if (!TextUtils.isEmpty(rateCellWidgetModel.subText)) {
                mTvSubText.setText(rateCellWidgetModel.subText);
                mTvSubText.setVisibility(VISIBLE);
            } else {
                mTvSubText.setVisibility(GONE);
            }

            //内容摘要
            StringBuilder topic = new StringBuilder();
            //拼装话题
            if (CollectionUtils.isNotEmpty(rateCellWidgetModel.labels)) {
                for (String label : rateCellWidgetModel.labels) {
                    topic.append(label);
                    topic.append(" ");
                }
            }

            // The third argument restores the expand state stored in the model, so a reused cell
            // does not collapse text the user expanded.
            mFgtvContentInfo.setText(rateCellWidgetModel.mainContent, topic.toString(), rateCellWidgetModel.mainContentIsExpand);
            // Hidden only when both the content and the label prefix are empty; labels alone keep
            // the view shown.
            if (TextUtils.isEmpty(rateCellWidgetModel.mainContent) && TextUtils.isEmpty(topic.toString())) {
                mFgtvContentInfo.setVisibility(View.GONE);
            } else {
                mFgtvContentInfo.setVisibility(View.VISIBLE);
            }
            mFgtvContentInfo.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "collapse");
                    }
                    // Stores the new state so the next bind of this model passes it back through
                    // setText.
                    rateCellWidgetModel.mainContentIsExpand = isExpand;
                }

                @Override
                public void onContentClick(View v) {
                    if (null != rateCellWidgetModel.jumpToDetailUrl) {
                        Map<String, String> params = new HashMap<>();
                        params.put("index", String.valueOf(currentPosition));
                        params.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
                        RateUserTrackUtil.uploadClick(v, "rate_item",
                                "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, params);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                    }
                }
            });
            trackExposure2(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition);
            //主点评区域的媒体信息（图片、视频）
            bindImages(rateCellWidgetModel.pictureUrl, rateCellWidgetModel.videoUrl, rateCellWidgetModel.imgUrlList,
                    mGvPhotos, mGridAdapter, mTvImageNum, mRlMainImagesContainer, rateCellWidgetModel, currentPosition, true);

            //主点评区域的回复
            bindReply(rateCellWidgetModel, true, mFgtvHotelReplyForMain, mFgtvStoreReplyForMain, mLlReplyContainerForMain, currentPosition);

            //再次点评
            if (rateCellWidgetModel.hasReview) {
                mTvReviewTitle.setText(rateCellWidgetModel.reviewAddTitle);
                // A null prefix is passed because the follow-up review has no labels. Its expand
                // state is kept separately in reviewContentIsExpand.
                mFgtvContentInfoReview.setText(rateCellWidgetModel.reviewAddContent, null, rateCellWidgetModel.reviewContentIsExpand);
                mFgtvContentInfoReview.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(boolean isExpand) {
                        if (isExpand) {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "expand");
                        } else {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "collapse");
                        }
                        rateCellWidgetModel.reviewContentIsExpand = isExpand;
                    }
                });
                mTvReviewTitle.setVisibility(View.VISIBLE);
                mFgtvContentInfoReview.setVisibility(View.VISIBLE);

                trackExposure2(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition);

                //再点区域的媒体信息（图片、视频）
                bindImages(rateCellWidgetModel.reviewPictureUrl, rateCellWidgetModel.reviewVideoUrl, rateCellWidgetModel.reviewImgUrlList,
                        mGvPhotosReview, mReviewGridAdapter, mTvImageNumReview,
                        mRlReviewImagesContainer, rateCellWidgetModel, currentPosition, false);
            } else {
                // Only the title, text, media container and count label are hidden; the grid
                // inside the container stays as last set.
                mTvReviewTitle.setVisibility(View.GONE);
                mFgtvContentInfoReview.setVisibility(View.GONE);
                mRlReviewImagesContainer.setVisibility(View.GONE);
                mTvImageNumReview.setVisibility(View.GONE);
            }

            //再点评区域的回复
            bindReply(rateCellWidgetModel, false, mFgtvHotelReply, mFgtvStoreReply, mLlReplyContainer, currentPosition);

            //时间来源
            if (!TextUtils.isEmpty(rateCellWidgetModel.timeAndFrom)) {
                mTvInjection.setText(rateCellWidgetModel.timeAndFrom);
                mTvInjection.setVisibility(View.VISIBLE);
            } else {
                mTvInjection.setVisibility(View.GONE);
            }

            // The comment layout is shown whenever showReplyView is set, even when replyCount is
            // 0.
            if (rateCellWidgetModel.showReplyView) {
                if (rateCellWidgetModel.replyCount > 0) {
                    mIftvCommentNum.setText(String.valueOf(rateCellWidgetModel.replyCount));
                    mIftvCommentNum.setVisibility(View.VISIBLE);
                } else {
                    mIftvCommentNum.setVisibility(View.INVISIBLE);
                }

                mLlCommentLayout.setVisibility(View.VISIBLE);
                mLlCommentLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The click is ignored, and not tracked, when there is no comment jump.
                        if (rateCellWidgetModel.jumpToComment != null) {
                            trackClick(rateCellWidgetModel, v,  "comment", currentPosition);
                            JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToComment);
                        }
                    }
                });

                trackExposure2(rateCellWidgetModel, mLlCommentLayout, "comment", currentPosition);
            } else {
                mLlCommentLayout.setVisibility(View.GONE);
            }

            bindLike(rateCellWidgetModel, currentPosition);

            // The container depends on showLikeView alone, while bindLike also requires like to be
            // non-null. So the container can be visible with only the comment layout, or empty.
            if (rateCellWidgetModel.showReplyView || rateCellWidgetModel.showLikeView) {
                mCommentAndLikeContainer.setVisibility(View.VISIBLE);
                //拦截点击，避免触发整条点评的跳转
                mCommentAndLikeContainer.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                    }
                });
            } else {
                mCommentAndLikeContainer.setVisibility(GONE);
            }

            // A non-null sourceInfo always shows the source row, even when both the icon and the
            // name are empty.
            if (rateCellWidgetModel.sourceInfo != null) {
                if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceIcon)) {
                    mFivSourceIcon.setImageUrlSkipAutoSize(rateCellWidgetModel.sourceInfo.sourceIcon);
                    mFivSourceIcon.setVisibility(VISIBLE);
                } else {
                    mFivSourceIcon.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceName)) {
                    mTvSourceText.setText(rateCellWidgetModel.sourceInfo.sourceName);
                    mTvSourceText.setVisibility(VISIBLE);
                } else {
                    mTvSourceText.setVisibility(GONE);
                }
                mLlSourceInfo.setVisibility(VISIBLE);
            } else {
                mLlSourceInfo.setVisibility(GONE);
            }

            bindCommodityItem(rateCellWidgetModel, currentPosition);

            Map<String, String> map = new HashMap<>();
            map.put("index", String.valueOf(currentPosition));
            // bizArgs here is built from the position argument, while "index" and the spm use
            // currentPosition.
            map.put("bizArgs", buildBizArgs(rateCellWidgetModel, position));
            RateUserTrackUtil.exposureLogging(mRootView, "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition,  map);
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * A null auction hides the whole card. Otherwise the icon label, title and price each go
     * INVISIBLE when empty, so the card's layout stays fixed.
     */
    private void bindCommodityItem(final RateCellWidgetModel rateCellWidgetModel, final int currentPosition) {
        if (rateCellWidgetModel.auction != null) {
            mFivCommodityIcon.setImageUrl(rateCellWidgetModel.auction.getIcon());
            if (!TextUtils.isEmpty(rateCellWidgetModel.auction.getIconLabel())) {
                mTvCommodityText.setText(rateCellWidgetModel.auction.getIconLabel());
                mTvCommodityText.setVisibility(VISIBLE);
            } else {
                mTvCommodityText.setVisibility(INVISIBLE);
            }
            if (!TextUtils.isEmpty(rateCellWidgetModel.auction.getTitle())) {
                // Decodes entities such as "&amp;" before display. The empty check above also
                // keeps null away from repHtmlStr.
                String titleStr = repHtmlStr(rateCellWidgetModel.auction.getTitle());
                mTvCommodityTitle.setText(titleStr);
                mTvCommodityTitle.setVisibility(VISIBLE);
            } else {
                mTvCommodityTitle.setVisibility(INVISIBLE);
            }

            String price = String.valueOf(rateCellWidgetModel.auction.getPrice());
            if (!TextUtils.isEmpty(price)) {
                // A raw price of "12345" is shown as "￥123", since formatPrice divides by 100 and
                // drops the fraction.
                mTvCommodityPrice.setText("￥" + formatPrice(price));
                mTvCommodityPrice.setVisibility(VISIBLE);
                mTvCommodityTipText.setVisibility(VISIBLE);
            } else {
                mTvCommodityPrice.setVisibility(INVISIBLE);
                mTvCommodityTipText.setVisibility(INVISIBLE);
            }
            mRlCommodityItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    trackClick(rateCellWidgetModel, v, "commodity", currentPosition);
                    // Jumps with whatever auction.getJumpInfo() returns. There is no null check as
                    // there is for the other jumps.
                    JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.auction.getJumpInfo());
                }
            });
            mRlCommodityItem.setVisibility(VISIBLE);

            // Uses trackPageExposure, which reports under page "Page_" plus pageName, unlike the
            // other parts, which use trackExposure2.
            trackPageExposure(rateCellWidgetModel, mRlCommodityItem, "commodity", currentPosition);
        } else {
            mRlCommodityItem.setVisibility(GONE);
        }

    }

    /**
     * isMainContent selects between two parallel sets of model fields: the ForMain set under the
     * main review, and the plain set under the follow-up. Each reply's title gets ":" appended as
     * its prefix, so title "X" shows "X:" before the content. Expanding or collapsing is tracked
     * as "reply_expand" and written back to the matching IsExpand field.
     */
    private void bindReply(final RateCellWidgetModel rateCellWidgetModel, final boolean isMainContent,
                           final ZenvelixGradientTextView hotelReply, final ZenvelixGradientTextView storeReply,
                           LinearLayout replyContainer, final int currentPosition) {
        boolean hasHotelReply = (isMainContent ? rateCellWidgetModel.hasHotelReplyForMain : rateCellWidgetModel.hasHotelReply);
        boolean hasStoreReply = (isMainContent ? rateCellWidgetModel.hasStoreReplyForMain : rateCellWidgetModel.hasStoreReply);
        if (hasHotelReply) {
            String content = isMainContent ? rateCellWidgetModel.hotelReplyContentForMain : rateCellWidgetModel.hotelReplyContent;
            hotelReply.setText(content, isMainContent ?
                            rateCellWidgetModel.hotelReplyTitleForMain + ":" : rateCellWidgetModel.hotelReplyTitle + ":",
                    isMainContent ? rateCellWidgetModel.hotelReplyIsExpandForMain : rateCellWidgetModel.hotelReplyIsExpand);
            hotelReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, hotelReply, "reply_expand", currentPosition, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, hotelReply, "reply_expand", currentPosition, "collapse");
                    }
                    if (isMainContent) {
                        rateCellWidgetModel.hotelReplyIsExpandForMain = isExpand;
                    } else {
                        rateCellWidgetModel.hotelReplyIsExpand = isExpand;
                    }
                }
            });

            trackExposure2(rateCellWidgetModel, hotelReply,"reply_expand", currentPosition);
            hotelReply.setVisibility(View.VISIBLE);
        } else {
            hotelReply.setVisibility(View.GONE);
        }
        if (hasStoreReply) {
            String content = isMainContent ? rateCellWidgetModel.storeReplyContentForMain : rateCellWidgetModel.storeReplyContent;
            storeReply.setText(content, isMainContent ?
                            rateCellWidgetModel.storeReplyTitleForMain + ":" : rateCellWidgetModel.storeReplyTitle + ":",
                    isMainContent ? rateCellWidgetModel.storeReplyIsExpandForMain : rateCellWidgetModel.storeReplyIsExpand);
            storeReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, storeReply, "reply_expand", currentPosition, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, storeReply, "reply_expand", currentPosition, "collapse");
                    }
                    if (isMainContent) {
                        rateCellWidgetModel.storeReplyIsExpandForMain = isExpand;
                    } else {
                        rateCellWidgetModel.storeReplyIsExpand = isExpand;
                    }
                }
            });

            trackExposure2(rateCellWidgetModel, storeReply, "reply_expand", currentPosition);
            storeReply.setVisibility(View.VISIBLE);
            // storeReply was just made visible, so in effect this tests only whether the hotel
            // reply was shown earlier in this call. If it was, a 9dp gap separates the two; if
            // not, the margin is reset to 0 for reused cells.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storeReply.getLayoutParams();
            if (storeReply.getVisibility() == View.VISIBLE && hotelReply.getVisibility() == View.VISIBLE) {
                lp.topMargin = ScreenUtils.dpToPx(mContext, 9);
            } else {
                lp.topMargin = 0;
            }
            storeReply.setLayoutParams(lp);
        } else {
            storeReply.setVisibility(View.GONE);
        }

        // The container is hidden only when neither reply exists, so an empty frame never shows.
        if (!hasHotelReply && !hasStoreReply) {
            replyContainer.setVisibility(View.GONE);
        } else {
            replyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one media grid. The video branch is taken only when both videoUrl and coverUrl are
     * non-empty; otherwise the picture list is used. The click listener is replaced on every bind,
     * so it always holds the URLs and model of the latest bind.
     */
    private void bindImages(final String coverUrl, final String videoUrl, final List<String> imgUrlList,
                            ExpandGridView gvPhotos, final CommentPhotosViewAdapter gridAdapter, TextView imageNum,
                            RelativeLayout rlImagesContainer, final RateCellWidgetModel rateCellWidgetModel,
                            final int currentPosition, final boolean isMainContent) {
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(coverUrl)) {
            if (CollectionUtils.isNotEmpty(imgUrlList)) {
                int imageNumber = imgUrlList.size();

                // Caps the grid and shows the total. With POI spmB and 5 pictures, 3 are shown
                // with "5图". Otherwise 12 pictures give 9 shown with "12图", and exactly 9 shows
                // all 9 with no label. A POI list of 3 or fewer falls through to the full-list
                // branch.
                if (POI_SPMB.equals(rateCellWidgetModel.spmB) && imageNumber > 3) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        list.add(imgUrlList.get(i));
                    }
                    gridAdapter.setData(list);
                    imageNum.setText(imageNumber + "图");
                    imageNum.setVisibility(View.VISIBLE);
                }else if (imageNumber > 9) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        list.add(imgUrlList.get(i));
                    }
                    gridAdapter.setData(list);
                    imageNum.setText(imageNumber + "图");
                    imageNum.setVisibility(View.VISIBLE);
                } else {
                    gridAdapter.setData(imgUrlList);
                    imageNum.setVisibility(View.GONE);
                }
                gvPhotos.setVisibility(View.VISIBLE);
                rlImagesContainer.setVisibility(View.VISIBLE);
                if (isMainContent) {
                    trackExposure2(rateCellWidgetModel, gvPhotos, "image", currentPosition);

                } else {
                    trackExposure2(rateCellWidgetModel, gvPhotos, "review_image", currentPosition);
                }
            } else {
                rlImagesContainer.setVisibility(View.GONE);
                imageNum.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.GONE);
            }
        } else {
            // The grid shows only the video cover and no count label. Exposure is tracked only for
            // the main review's video.
            gridAdapter.setVideoCoverImg(coverUrl);
            gvPhotos.setVisibility(View.VISIBLE);
            imageNum.setVisibility(View.GONE);
            rlImagesContainer.setVisibility(View.VISIBLE);
            if (isMainContent) {
                trackExposure2(rateCellWidgetModel, gvPhotos, "video", currentPosition);
            }
        }
        // Asks for a new layout pass after the adapter data changed above.
        gvPhotos.requestLayout();
        gvPhotos.setFocusable(false);
        gridAdapter.setOnItemClickListener(new CommentPhotosViewAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(View v) {
                // Cleared before the empty check, so beans from an earlier click never reach the
                // browser.
                photoBrowserBeanList.clear();
                if (CollectionUtils.isEmpty(imgUrlList)) {
                    return;
                }
                // Builds beans from the full list, not the truncated 3 or 9, so the browser can
                // page through every picture.
                for (int i = 0; i < imgUrlList.size(); i++) {
                    String url = imgUrlList.get(i);
                    ZenvelixPhotoBrowserBean browserBean = buildPhotoBrowserBean(v, url, rateCellWidgetModel, currentPosition);
                    photoBrowserBeanList.add(browserBean);
                }

                if (isMainContent) {
                    trackClick(rateCellWidgetModel, v, "image", currentPosition);
                } else {
                    trackClick(rateCellWidgetModel, v, "review_image", currentPosition);
                }

                // The clicked view's tag, keyed by its own id, must hold an Integer position;
                // without a tag no browser opens.
                Object indexObject = v.getTag(v.getId());
                if (indexObject != null) {
                    openPhotoBrowser((Integer) indexObject, photoBrowserBeanList);
                }
            }

            @Override
            public void onVideoClick(View v) {
                UniApi.getLogger().d("RateCellWidget", "video is clicked");
                trackClick(rateCellWidgetModel, v, "video", currentPosition);
                // Plays when mainVideoCanPlay is set or there is no error message; the toast
                // appears only when both conditions fail. The player needs an Activity, so any
                // other context makes the click do nothing.
                if (rateCellWidgetModel.mainVideoCanPlay || TextUtils.isEmpty(rateCellWidgetModel.mainVideoErrorMsg)) {
                    if (mContext instanceof Activity) {
                        VideoPlayView videoPlayView = new VideoPlayView((Activity) mContext);
                        videoPlayView.playVideo(videoUrl);
                    }
                } else {
                    UIHelper.showToast(mContext, rateCellWidgetModel.mainVideoErrorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Needs both showLikeView and a non-null like. The click listener asks LikeOperateUtils to
     * like or unlike, and only its success callbacks change the model and the views.
     */
    private void bindLike(final RateCellWidgetModel rateCellWidgetModel, final int currentPosition) {
        if (rateCellWidgetModel.showLikeView && rateCellWidgetModel.like != null) {
            mTvLikeNum.setText(String.valueOf(rateCellWidgetModel.like.getCount()));
            if (rateCellWidgetModel.like.getCount() == 0) {
                mTvLikeNum.setVisibility(View.INVISIBLE);
            } else {
                mTvLikeNum.setVisibility(View.VISIBLE);
            }
            // Voted state shows the filled glyph in #FF401A; not voted shows the outline glyph in
            // #0F131A. The success callbacks below switch between the same two pairs.
            if (rateCellWidgetModel.like.getVoted()) {
                mFlvLike.setText(getContext().getString(R.string.icon_zan));//设置点赞图标已赞
                mFlvLike.setTextColor(Color.parseColor("#FF401A"));
            } else {
                mFlvLike.setText(getContext().getString(R.string.icon_zan1));//设置点赞图标
                mFlvLike.setTextColor(Color.parseColor("#0F131A"));
            }

            mLlLikeLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // like is checked again at click time because the listener outlives this bind
                    // and reads the model's current field.
                    if (rateCellWidgetModel.like == null) {
                        return;
                    }
                    // A new LikeOperateUtils per click. The listener is registered on that
                    // instance right after the request call.
                    LikeOperateUtils operateUtils = new LikeOperateUtils();
                    if (rateCellWidgetModel.like.getVoted()) {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo,  "like", currentPosition, "unlike");
                        operateUtils.unlike(mContext, rateCellWidgetModel.like.getBizType(),
                                rateCellWidgetModel.like.getTargetId());
                    } else {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "like", currentPosition, "like");
                        operateUtils.like(mContext, rateCellWidgetModel.like.getBizType(),
                                rateCellWidgetModel.like.getTargetId(), "zenvelixPoiRate");
                    }
                    operateUtils.addOperateSuccessListener(new LikeOperateUtils.LikeOperateSuccessListener() {
                        @Override
                        public void onLikeSuccess() {
                            // Updates the model and the views only after success. A count of 4
                            // becomes 5, and the count is made visible because it may have been
                            // INVISIBLE at 0.
                            rateCellWidgetModel.like.setVoted(true);
                            mFlvLike.setText(getContext().getString(R.string.icon_zan));
                            mFlvLike.setTextColor(Color.parseColor("#FF401A"));
                            try {
                                rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() + 1);
                                mTvLikeNum.setText(rateCellWidgetModel.like.getCount() + "");
                            } catch (Exception e) {
                                UniApi.getLogger().e("RateCellWidget",  e.toString());
                            }
                            mTvLikeNum.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onUnLikeSuccess() {
                            rateCellWidgetModel.like.setVoted(false);
                            mFlvLike.setText(getContext().getString(R.string.icon_zan1));
                            mFlvLike.setTextColor(Color.parseColor("#0F131A"));
                            try {
                                // A count of 1 becomes 0. Re-reading the text then hides the count
                                // at 0 or below; a parse error is logged instead.
                                rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() - 1);
                                mTvLikeNum.setText(rateCellWidgetModel.like.getCount() + "");
                                if (Integer.parseInt(mTvLikeNum.getText().toString()) <= 0) {
                                    mTvLikeNum.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().e("RateCellWidget", e.toString());
                            }
                        }
                    });
                }
            });

            trackExposure2(rateCellWidgetModel, mLlLikeLayout, "like", currentPosition);

            mLlLikeLayout.setVisibility(View.VISIBLE);
        } else {
            mLlLikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one photo-browser entry with the picture and the review's author, date and text. A
     * detail jump adds a footer link with its own spm and bizArgs. The clicked view's on-screen
     * bounds go in when v is non-null; otherwise a zero-size point at the screen centre is used.
     */
    private ZenvelixPhotoBrowserBean buildPhotoBrowserBean(View v, String url, RateCellWidgetModel rateCellWidgetModel, int currentPosition) {
        ZenvelixPhotoBrowserBean browserBean = new ZenvelixPhotoBrowserBean();
        browserBean.url = url;
        browserBean.avatarUrl = rateCellWidgetModel.avatarUrl;
        browserBean.title = rateCellWidgetModel.nickName;
        browserBean.subTitle = rateCellWidgetModel.date;
        browserBean.detail = rateCellWidgetModel.mainContent;
        if (rateCellWidgetModel.jumpToDetailUrl != null) {
            browserBean.contentJumpInfo = buildJumpInfo(rateCellWidgetModel);
            browserBean.footerTextBlockName = "comment_image_text";
            browserBean.footerTextSpm = "181." + rateCellWidgetModel.spmB + ".comment_image_text.0";
            Map<String, String> utParams = new HashMap<>();
            utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
            browserBean.utParams = utParams;
        }
        if (v != null) {
            int[] location = ZenvelixPhotoBrowserUtils.getLeftAndTop(v, mContext);
            browserBean.left = location[0];
            browserBean.top = location[1];
            browserBean.height = v.getHeight();
            browserBean.width = v.getWidth();
        } else {
            browserBean.left = UIUtils.getScreenWidth(mContext) / 2;
            browserBean.top = UIUtils.getScreenHeight(mContext) / 2;
            browserBean.height = 0;
            browserBean.width = 0;
        }
        return browserBean;
    }

    @NonNull
    private CommonuiJumpInfo buildJumpInfo(RateCellWidgetModel rateCellWidgetModel) {
        CommonuiJumpInfo uiJumpInfo = new CommonuiJumpInfo();
        uiJumpInfo.setJumpH5Url(rateCellWidgetModel.jumpToDetailUrl.getJumpH5Url());
        uiJumpInfo.setJumpNative(rateCellWidgetModel.jumpToDetailUrl.isJumpNative());
        uiJumpInfo.setJumpNativeUrl(rateCellWidgetModel.jumpToDetailUrl.getJumpNativeUrl());
        uiJumpInfo.setNativeVersion(rateCellWidgetModel.jumpToDetailUrl.getNativeVersion());
        uiJumpInfo.setPageName(rateCellWidgetModel.jumpToDetailUrl.getPageName());
        if (rateCellWidgetModel.jumpToDetailUrl.getParams() != null) {
            uiJumpInfo.setParams(rateCellWidgetModel.jumpToDetailUrl.getParams());
        }
        return uiJumpInfo;
    }

    /**
     * For poiId 7, rateId 42 and index 2, the text "{poi_id:7,rate_id:42,index:2}" is URL-encoded
     * to "%7Bpoi_id%3A7%2Crate_id%3A42%2Cindex%3A2%7D". Null fields appear as "null". UTF-8 is
     * always supported, so the catch does not run in practice.
     */
    private String buildBizArgs(RateCellWidgetModel rateCellWidgetModel, int index) {
        String bizArgs = null;
        try {
            bizArgs = URLEncoder.encode("{poi_id:" + rateCellWidgetModel.poiId +",rate_id:" + rateCellWidgetModel.rateId + ",index:"+ index + "}", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bizArgs;
    }

    private int resolveIndex(RateCellWidgetModel rateCellWidgetModel, int position) {
        // Returns indexInPoi when spmB equals POI_SPMB, otherwise indexInList.
        return POI_SPMB.equals(rateCellWidgetModel.spmB) ? rateCellWidgetModel.indexInPoi : rateCellWidgetModel.indexInList;
    }

    private void openPhotoBrowser(int index, ArrayList<ZenvelixPhotoBrowserBean> list) {
        // An index past the end opens nothing; this also covers an empty list.
        if (index >= list.size()) {
            return;
        }
        Bundle bundle = new ZenvelixPhotoBrowserBundleUtils()
                .setLargePicTop(true)
                .setAdjustWidthHeight(true)
                .setIndex(index)
                .setPageName("photoselect")
                .setDataBean(list)
                .setType(ZenvelixPhotoBrowserBundleUtils.TYPE_DETAIL_NEW)
                .setTranslucent(true)
                .create();
        try {
            // The translucent flag is also written straight into the bundle after create(). Any
            // OutOfMemoryError while opening is logged, so the app does not crash.
            bundle.putBoolean("window.translucent", true);
            UniApi.getZenvelixNavigator().openPageDefault(mContext, "page://zenvelix_commonui_photobrowser", bundle);
        } catch (OutOfMemoryError oom) {
            UniApi.getLogger().e("openpic", "点击图片放大内存溢出", oom);
        }
    }

    /**
     * For part "avatar" and index 3, the track name is "rate_avatar_3" and the spm is
     * "181.<spmB>.rates.avatar_3"; the click is sent through RateUserTrackUtil.
     */
    private void trackClick(RateCellWidgetModel rateCellWidgetModel, View targetView, String part,  int index) {
        String spmB = rateCellWidgetModel.spmB;
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String partNameIndex = part + "_" + index;
        String trackName = "rate_" + partNameIndex;
        String spmc = "181." + spmB + ".rates." + partNameIndex;
        RateUserTrackUtil.uploadClick(targetView, trackName, spmc, map);
    }

    /**
     * Same name and spm as trackClick, plus an "action" entry such as "expand", "collapse", "like"
     * or "unlike". It is sent straight to the user tracker, whose argument order puts the map
     * before the spm.
     */
    private void trackClickWithAction(RateCellWidgetModel rateCellWidgetModel, View targetView, String part,
                                      int index, String action) {
        String spmB = rateCellWidgetModel.spmB;
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("action", action);
        map.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String partNameIndex = part + "_" + index;
        String trackName = "rate_" + partNameIndex;
        String spmc = "181." + spmB + ".rates." + partNameIndex;
        UniApi.getUserTracker().uploadClickProps(targetView, trackName, map, spmc);
    }

    /**
     * Exposure with only an spm and params, with no track name. The part strings match trackClick,
     * so the click and exposure records for a part share an spm.
     */
    private void trackExposure2(RateCellWidgetModel rateCellWidgetModel, View viewExposed, String part, int index) {
        String spmB = rateCellWidgetModel.spmB;
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String partNameIndex = part + "_" + index;
        String spmc = "181." + spmB + ".rates." + partNameIndex;
        RateUserTrackUtil.exposureLogging(viewExposed, spmc, map);
    }

    /**
     * Unlike trackExposure2, this names the page as "Page_" plus the model's pageName and passes a
     * track name.
     */
    private void trackPageExposure(RateCellWidgetModel rateCellWidgetModel, View viewExposed, String part, int index) {
        String spmB = rateCellWidgetModel.spmB;
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String partNameIndex = part + "_" + index;
        String trackName = "rate_" + partNameIndex;
        String spmc = "181." + spmB + ".rates." + partNameIndex;
        UniApi.getUserTracker().trackExposure(spmc,  "Page_" + rateCellWidgetModel.pageName, trackName, map);
    }

    @Override
    public void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        mRootView = inflate.inflate(R.layout.commonbiz_rate_cell, this);
        this.mLlCommentContainer = (FrameLayout) mRootView.findViewById(R.id.ll_comment_container);
        this.mAvatar = (ZenvelixImageView) mRootView.findViewById(R.id.fiv_head_avatar);
        this.mLlNickContainer = (LinearLayout) mRootView.findViewById(R.id.ll_nick_container);
        this.mTvNickName = (TextView) mRootView.findViewById(R.id.tv_nick_name);
        this.mMemberLabel = (ZenvelixImageView) mRootView.findViewById(R.id.fiv_member_label);
        this.mLlRatingContainer = (LinearLayout) mRootView.findViewById(R.id.ll_rating_container);
        this.mFrbRateStar = (ZenvelixRatingBar) mRootView.findViewById(R.id.frb__rate_star);
        this.mTvScore = (TextView) mRootView.findViewById(R.id.tv_score);
        this.mTvSubText = (TextView) mRootView.findViewById(R.id.tv_sub_text);
        this.mFgtvContentInfo = (ZenvelixGradientTextView) mRootView.findViewById(R.id.fgtv_content_info);
        this.mRlMainImagesContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_main_images_container);
        this.mRlReviewImagesContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_review_images_container);
        this.mGvPhotos = (ExpandGridView) mRootView.findViewById(R.id.gv_photos);
        this.mTvImageNum = (TextView) mRootView.findViewById(R.id.tv_image_num);
        this.mTvReviewTitle = (TextView) mRootView.findViewById(R.id.tv_review_title);
        this.mFgtvContentInfoReview = (ZenvelixGradientTextView) mRootView.findViewById(R.id.fgtv_content_info_review);
        this.mGvPhotosReview = (ExpandGridView) mRootView.findViewById(R.id.gv_photos_review);
        this.mTvImageNumReview = (TextView) mRootView.findViewById(R.id.tv_image_num_review);
        this.mLlReplyContainerForMain = (LinearLayout) mRootView.findViewById(R.id.ll_reply_container_main);
        this.mFgtvHotelReplyForMain = findViewById(R.id.fgtv_hotel_reply_main);
        this.mFgtvStoreReplyForMain = findViewById(R.id.fgtv_store_reply_main);
        this.mLlReplyContainer = (LinearLayout) mRootView.findViewById(R.id.ll_reply_container);
        this.mFgtvHotelReply = findViewById(R.id.fgtv_hotel_reply);
        this.mFgtvStoreReply = findViewById(R.id.fgtv_store_reply);
        this.mCommentAndLikeContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_comment_and_like_container);
        this.mTvInjection = (TextView) mRootView.findViewById(R.id.tv_injection);
        this.mLlCommentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_comment_layout);
        this.mIftvComment = (IconFontTextView) mRootView.findViewById(R.id.iftv_comment);
        this.mIftvCommentNum = (TextView) mRootView.findViewById(R.id.iftv_comment_num);
        this.mLlLikeLayout = (LinearLayout) mRootView.findViewById(R.id.ll_like_layout);
        this.mFlvLike = (IconFontTextView) mRootView.findViewById(R.id.iftv_like);
        this.mTvLikeNum = (TextView) mRootView.findViewById(R.id.tv_like_num);
        this.mRlCommodityItem = findViewById(R.id.rl_commodity_item);
        this.mFivCommodityIcon = findViewById(R.id.fiv_commodity_icon);
        this.mTvCommodityText = findViewById(R.id.tv_commodity_text);
        this.mTvCommodityTitle = findViewById(R.id.tv_commodity_title);
        this.mTvCommodityPrice = findViewById(R.id.tv_commodity_price);
        this.mTvCommodityTipText = findViewById(R.id.tv_commodity_tip_text);
        this.mCommonbizRateIconTop = findViewById(R.id.commonbiz_rate_icon_top);
        this.mFivSourceIcon = findViewById(R.id.fiv_source_icon);
        this.mTvSourceText = findViewById(R.id.tv_source_text);
        this.mLlSourceInfo = findViewById(R.id.ll_source_info);

        // Circle-crop processor applied to the avatar through mPhenixOptions in bindData.
        mPhenixOptions.bitmapProcessors(
                new CropCircleBitmapProcessor());

        // One adapter per grid, created here and never replaced; bindImages only swaps their data
        // and click listeners.
        mGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotos.setAdapter(mGridAdapter);
        mReviewGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotosReview.setAdapter(mReviewGridAdapter);
    }

    /**
     * Converts a value in cents to whole yuan, truncating toward zero: "12345" gives "123", "199"
     * gives "1", "-150" gives "-1". Dividing by 100 always ends in a finite decimal, so divide()
     * without a MathContext cannot throw. Empty input or a NumberFormatException gives null.
     */
    private static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        String result = null;
        try {
            result = new BigDecimal(price).divide(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toString();
        } catch (NumberFormatException e) {
            UniApi.getLogger().e("transPrice", e.getStackTrace().toString());
        }
        return result;
    }

    /**
     * Decodes six named HTML entities. &amp; is handled after &lt; and &gt;, so "&amp;lt;" ends as
     * "&lt;", not "<"; "A&amp;B" gives "A&B". The patterns hold no regex metacharacters, so
     * replaceAll matches them literally. A null content throws, which is why the caller checks for
     * an empty title first.
     */
    public static String repHtmlStr(String content) {
        String result = content;
        result = result.replaceAll("&middot;", "·");
        result = result.replaceAll("&quot;", "\"");
        result = result.replaceAll("&apos;", "\'");
        // "&amp;" is replaced before "&lt;" and "&gt;", so "&amp;lt;" first becomes "&lt;" and
        // then "<" on the next line.
        result = result.replaceAll("&amp;", "&");
        result = result.replaceAll("&lt;", "<");
        result = result.replaceAll("&gt;", ">");
        return result;
    }

}
