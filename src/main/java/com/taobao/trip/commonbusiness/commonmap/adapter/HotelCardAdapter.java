/*
 * Fills the bottom map card for one hotel point of interest and wires its taps. genRootView
 * inflates the layout, looks up the child views and attaches the click listeners once. bindData
 * then passes each item to refreshCardData, which stores it in mCardData and shows or hides each
 * field. The listeners read mCardData only when tapped, so one set of listeners serves every
 * rebinding and always acts on the latest item. genRootView must run before bindData, because
 * refreshCardData uses mRootView and the looked-up views.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

public class HotelCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {

    private Context mContext;
    private LinearLayout llCommentScore;
    private View tvHotelCardScoreEnd;
    private TextView tvHotelCardDistance;
    private TextView tvHotelCardAddress;
    private FrameLayout rlCardNavigation;
    private TextView tvHotelCardPrice;
    private TextView tvHotelCardScore;
    private TextView tvHotelName;
    private CornerMaskZenvelixImageView ivHotelImageIcon;
    private LinearLayout rlHotelCardContainer;
    private View mRootView;

    /**
     * Item from the latest refreshCardData call. The card, navigation and phone listeners read it
     * at tap time instead of capturing it.
     */
    private PoiListViewBean.PoiListItemBean mCardData;

    private View tvTel;

    /**
     * The context is used to inflate the layout, read string resources, jump to pages, open the
     * map app and show toasts.
     */
    public HotelCardAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Runs right after inflation. It ends by attaching the listeners, so they are in place before
     * any data is bound.
     */
    private void initViews(View rootView) {
        ivHotelImageIcon = rootView.findViewById(R.id.iv_hotel_image_icon);
        tvHotelName = rootView.findViewById(R.id.tv_hotel_name);
        tvHotelCardScore = rootView.findViewById(R.id.tv_hotel_card_score);
        tvHotelCardPrice = rootView.findViewById(R.id.tv_hotel_card_price);
        tvHotelCardScoreEnd = rootView.findViewById(R.id.tv_hotel_score_text_end);
        llCommentScore = rootView.findViewById(R.id.ll_comment_score);
        tvHotelCardDistance = rootView.findViewById(R.id.tv_hotel_card_distance);
        tvHotelCardAddress = rootView.findViewById(R.id.tv_hotel_card_address);
        rlHotelCardContainer = rootView.findViewById(R.id.rl_hotel_card_container);
        rlCardNavigation = rootView.findViewById(R.id.rl_card_navigation);
        tvTel = rootView.findViewById(R.id.tv_hotel_card_tel);
        setClickListeners();
    }

    private void setClickListeners() {
        rlHotelCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the card does nothing until an item with jumpInfo is bound; otherwise
                // it records the click and then jumps.
                if (mCardData != null && mCardData.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(v, "map_hotel_card", null, CommonMapUtils.generateSpm("map_hotel_card", "card",
                        -1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, mCardData.jumpInfo);
                }
            }
        });

        rlCardNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardData != null) {
                    MapSpmHandler.uploadClickProps(v, "hotelCardNavBtn", null,
                        CommonMapUtils.generateSpm("hotelCardNavBtn", "map_hotel_card",
                            -1));
                    // Navigation uses only the cached location. If none is cached, no route is
                    // opened and a toast asks the user to grant location permission.
                    LocationVO locationvo = LocationManager.getInstance().getCachedLocation();
                    if (locationvo != null) {
                        LatLng fromLatLng = new LatLng(locationvo.getLatitude(), locationvo.getLongtitude());
                        LatLng dstLatLng = null;
                        // Coordinates arrive as strings. A null or non-numeric latitude or
                        // longitude throws here and is logged, leaving dstLatLng null, so no map
                        // app opens.
                        try {
                            dstLatLng = new LatLng(Double.parseDouble(mCardData.latitude),
                                Double.parseDouble(mCardData.longitude));
                        } catch (Exception e) {
                            UniApi.getLogger().e("HotelCardAdapter", e.getStackTrace().toString());
                        }
                        if (dstLatLng != null) {
                            // The origin gets a fixed label for the user's own position, and the
                            // destination is labelled with the hotel title.
                            CommonMapUtils.openMapApp(mContext, fromLatLng, "我的位置", dstLatLng, mCardData.imageTitle);
                        }
                    } else {
                        UIHelper.showToast(mContext, "请先授予定位权限", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        tvTel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dialing happens only for a non-empty number; refreshCardData also hides this
                // button when tel is empty.
                if (!TextUtils.isEmpty(mCardData.tel)) {
                    MapSpmHandler.uploadClickProps(v, "hotelCardTel", null,
                        CommonMapUtils.generateSpm("hotelCardTel", "map_hotel_card",
                            -1));
                    CommonMapUtils.dial(v.getContext(), mCardData.tel);
                }
            }
        });
    }

    @Override
    public View genRootView() {
        // Inflated with a null parent, so the caller that attaches the root decides its layout
        // params.
        View rootView = View.inflate(this.mContext, R.layout.commonbusiness_common_map_hotel_card,null);
        // Kept so refreshCardData can make the card visible and set the root's click listener.
        mRootView = rootView;
        initViews(rootView);
        return rootView;
    }

    /**
     * Makes the card visible, then fills each optional field, hiding its view when the value is
     * empty.
     */
    public void refreshCardData(PoiListViewBean.PoiListItemBean cardData) {
        mCardData = cardData;
        mRootView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(cardData.imagesPath)) {
            ivHotelImageIcon.setVisibility(View.GONE);
        }else {
            ivHotelImageIcon.setImageUrl(cardData.imagesPath);
            ivHotelImageIcon.setVisibility(View.VISIBLE);
        }
        tvHotelName.setText(cardData.imageTitle);
        // A null or non-numeric score makes Double.valueOf throw, leaving 0, which hides the score
        // block. For example "4.7" parses to 4.7 and shows the raw text "4.7", while "0" hides the
        // block.
        double score = 0;
        try {
            score = Double.valueOf(cardData.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (score>0){
            llCommentScore.setVisibility(View.VISIBLE);
            tvHotelCardScore.setText(cardData.score);
            tvHotelCardScoreEnd.setVisibility(View.VISIBLE);
        }else {
            llCommentScore.setVisibility(View.GONE);
        }

        // The comment count is shown in the view that the price field refers to.
        if (!TextUtils.isEmpty(cardData.commentCounts)) {
            tvHotelCardPrice.setVisibility(View.VISIBLE);
            tvHotelCardPrice.setText(cardData.commentCounts);
        } else {
            tvHotelCardPrice.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardData.address)) {
            tvHotelCardAddress.setText(cardData.address);
            tvHotelCardAddress.setVisibility(View.VISIBLE);
        } else {
            tvHotelCardAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardData.distance)) {
            // The distance string is inserted into the localized format. An empty distance clears
            // the view.
            tvHotelCardDistance.setText(
                String.format(mContext.getString(R.string.common_map_dest_distance_text), cardData.distance));
        } else {
            tvHotelCardDistance.setText("");
        }
        // This keeps the phone button's visibility in step with the tel check in its click
        // listener.
        if(TextUtils.isEmpty(cardData.tel)){
            tvTel.setVisibility(View.GONE);
        } else {
            tvTel.setVisibility(View.VISIBLE);
        }
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    @Override
    public void bindData(PoiListViewBean.PoiListItemBean t) {
        // Fills the card first, then registers exposure logging anchored on the hotel name view.
        refreshCardData(t);
        setExposureLogging(tvHotelName,"map_hotel_card","card");
    }

    /**
     * Only the Context constructor can be used from outside the class.
     */
    private HotelCardAdapter() {
    }
}
