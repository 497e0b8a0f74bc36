/*
 * Builds and fills a bottom card for one map point of interest: image, name, score, booking and
 * pass-card badges, comment count, tags or city description, address and distance. genRootView
 * must run before bindData or refreshCardData, because it inflates the layout and caches the child
 * views that each refresh writes to. Each bind registers three click listeners for the current
 * item. The card body and the detail button open the item's jump info. The navigation button
 * passes the cached device location and the item's coordinates to an external map app.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

/**
 * 地图 poi card
 */
public class PoiCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {


    /**
     * Stores the context that is later used to inflate the layout, format the distance text and
     * start jumps.
     */
    public PoiCardAdapter(Context context){
        this.mContext = context;
    }


    /**
     * Badge flags arrive as strings; only the exact value "true" shows a badge, and any other
     * value, including null, hides it.
     */
    private static final String TRUE = "true";

    private Context mContext;

    private View mRootView;

    private CornerMaskZenvelixImageView mPoiIcon;

    private TextView mPoiName;

    private TextView mPoiScores;

    private TextView mPoiPrice;

    private TextView mPoiDesc;

    private ImageView mPoiOrder;

    private ImageView mPoiPasscard;

    private TextView mPoiAddress;


    private TextView mPoiDistance;

    private LinearLayout mPoiCommentScoreLayout;

    private RelativeLayout mPoi2Detail;

    private RelativeLayout mPoi2Navigation;

    private RelativeLayout mCardContainer;


    /**
     * The no-argument form leaves mContext unset, so only the context constructor produces an
     * adapter that can inflate its card.
     */
    private PoiCardAdapter() {
    }

    /**
     * Listeners are replaced on every bind, so each button always acts on the item currently shown
     * rather than on an earlier one.
     */
    private void bindClickListeners(final PoiListViewBean.PoiListItemBean itemBean) {
        mCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump info, a tap on the card does nothing and records no click event;
                // the detail button below behaves the same way.
                if(itemBean.jumpInfo != null){
                    MapSpmHandler.uploadClickProps(v,"mapPoiCard",null, CommonMapUtils.generateSpm("map_poi_card","card",-1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemBean.jumpInfo);
                }
            }
        });
        mPoi2Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemBean.jumpInfo != null){
                    MapSpmHandler.uploadClickProps(v,"poiCardDetailBtn",null, CommonMapUtils.generateSpm("poiCardDetailBtn","detail_btn",-1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, itemBean.jumpInfo);
                }
            }
        });
        mPoi2Navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // For a city item while the map config reports abroad, navigation stops here,
                // before any click is logged.
                if("city".equals(itemBean.destType) && CommonMapConfig.getInstance().getCommonMapConfig().isAbroad()){
                    return;
                }
                MapSpmHandler.uploadClickProps(v,"poiCardNavBtn",null, CommonMapUtils.generateSpm("poiCardNavBtn","map_poi_card",-1));
                LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
                // The click is already logged at this point, but without a cached location no map
                // app is opened.
                if(locationVO == null) return;
                LatLng latLngFrom = new LatLng(locationVO.getLatitude(),locationVO.getLongtitude());
                LatLng latLngTo = null;
                // Coordinates arrive as strings. A null or non-numeric value such as "abc" throws,
                // the exception is logged, and latLngTo stays null, so no map app opens.
                try{
                    latLngTo = new LatLng(Double.parseDouble(itemBean.latitude), Double.parseDouble(itemBean.longitude));
                } catch (Exception e){
                    UniApi.getLogger().e("PoiCardAdapter",e.getStackTrace().toString());
                }
                if(latLngTo != null){
                    // The start point gets a fixed label, and the destination is labelled with the
                    // item's title.
                    CommonMapUtils.openMapApp(mContext,latLngFrom,"我的位置",latLngTo,itemBean.imageTitle);
                }
            }
        });
    }

    @Override
    public View genRootView() {
        // Inflates the card layout and caches each child view in a field; the image corners are
        // set to radius 10.
        mRootView = View.inflate(mContext, R.layout.commonbusiness_common_map_poi_card, null);
        mPoiIcon = (CornerMaskZenvelixImageView) mRootView.findViewById(R.id.iv_poi_image_icon);
        mPoiIcon.setRadius(10);
        mPoiName = (TextView) mRootView.findViewById(R.id.tv_poi_name);
        mPoiScores = (TextView) mRootView.findViewById(R.id.tv_poi_card_score);
        mPoiPrice = (TextView) mRootView.findViewById(R.id.tv_poi_card_price);
        mPoiDesc = (TextView) mRootView.findViewById(R.id.tv_poi_card_desc);
        mPoiOrder = (ImageView) mRootView.findViewById(R.id.ivi_poi_can_order);
        mPoiPasscard = (ImageView) mRootView.findViewById(R.id.iv_poi_pass_card);
        mPoiAddress = (TextView) mRootView.findViewById(R.id.tv_poi_card_address);
        mPoiDistance = (TextView) mRootView.findViewById(R.id.tv_poi_card_distance);
        mPoiCommentScoreLayout = (LinearLayout) mRootView.findViewById(R.id.ll_comment_score);
        mPoi2Detail = (RelativeLayout) mRootView.findViewById(R.id.rl_card_check_detail);
        mPoi2Navigation = (RelativeLayout) mRootView.findViewById(R.id.rl_card_navigation);
        mCardContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_poi_card_container);
        return mRootView;
    }

    /**
     * Every optional field either shows or hides its view. This stops values from a previously
     * shown item lingering on the reused card. The item must be non-null.
     */
    public void refreshCardData(PoiListViewBean.PoiListItemBean itemBean) {
        mRootView.setVisibility(View.VISIBLE);
        // poi icon
        mPoiIcon.setImageUrl(itemBean.imagesPath);
        // poi name
        mPoiName.setText(itemBean.imageTitle);
        // poi 分数
        if (!TextUtils.isEmpty(itemBean.score)) {
            mPoiScores.setText(itemBean.score);
            mPoiCommentScoreLayout.setVisibility(View.VISIBLE);
        } else {
            mPoiCommentScoreLayout.setVisibility(View.GONE);
        }
        // poiTagInfo
        if (itemBean.poiTagInfo != null) {
            if (TRUE.equals(itemBean.poiTagInfo.canBook)) {
                mPoiOrder.setVisibility(View.VISIBLE);
                mPoiOrder.setImageResource(R.drawable.map_ic_poi_book);
            } else {
                mPoiOrder.setVisibility(View.GONE);
            }
            if (TRUE.equals(itemBean.poiTagInfo.hasPassCardDis)) {
                mPoiPasscard.setVisibility(View.VISIBLE);
                mPoiPasscard.setImageResource(R.drawable.commonmap_poi_passcard_lable);
            } else {
                mPoiPasscard.setVisibility(View.GONE);
            }
        } else {
            mPoiOrder.setVisibility(View.GONE);
            mPoiPasscard.setVisibility(View.GONE);
        }
        // poi commentCounts
        if (!TextUtils.isEmpty(itemBean.commentCounts)) {
            // The view named for price actually shows the comment count.
            mPoiPrice.setVisibility(View.VISIBLE);
            mPoiPrice.setText(itemBean.commentCounts);
        } else {
            mPoiPrice.setVisibility(View.GONE);
        }
        // poi tags (at most 3) or city description
        if (CollectionUtils.isNotEmpty(itemBean.tagInfoList)) {
            mPoiDesc.setVisibility(View.VISIBLE);
            // The text is cleared before appending, because the same view is reused for each item.
            mPoiDesc.setText("");
            // The loop stops at the first empty tag or after three tags. Tags ["A","","C"] give "A
            // ", and ["A","B","C","D"] give "A B C ", each keeping a trailing space.
            for (int i = 0; i < itemBean.tagInfoList.size(); i++) {
                if (i < 3 && !TextUtils.isEmpty(itemBean.tagInfoList.get(i).text)) {
                    mPoiDesc.append(itemBean.tagInfoList.get(i).text+ " ");
                } else {
                    break;
                }
            }
        } else if("city".equals(itemBean.destType) && itemBean.desc != null){
            mPoiDesc.setVisibility(View.VISIBLE);
            mPoiDesc.setText(itemBean.desc);
        } else {
            mPoiDesc.setVisibility(View.GONE);
        }
        // poi addr
        mPoiAddress.setText(itemBean.address);
        // poi 距离
        if (!TextUtils.isEmpty(itemBean.distance)) {
            // The distance is inserted into a localized format string. An empty distance clears
            // the text, but the view stays visible.
            mPoiDistance.setText(String.format(mContext.getString(R.string.common_map_poi_distance_text),itemBean.distance));
        } else {
            mPoiDistance.setText("");
        }
        // bindClickListeners
        bindClickListeners(itemBean);
    }


    @Override
    public void bindData(PoiListViewBean.PoiListItemBean itemBean) {
        refreshCardData(itemBean);
        // Exposure logging is attached to the name view after the card has been filled.
        setExposureLogging(mPoiName, "map_poi_card", "card");
    }
}
