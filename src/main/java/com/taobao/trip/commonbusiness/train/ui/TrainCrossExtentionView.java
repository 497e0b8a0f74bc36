/*
 * Renders a train trip plan card from a JSON string. setData parses the string into
 * TrainCrossExtentionBean, shows one of five inflated sub-layouts chosen by the bean's type, and
 * calls one of eleven private renderers, which fill times, stations, tags and one date tag from
 * the first one or two plans and the first transfer station. Each renderer branches on the page
 * type: "ultron" gets the neutral drawables and larger main times, "occupy" gets its own dot-label
 * background within the yellow-named styling that every other value gets, and only "orderDetail"
 * shows tip text. On ultron pages the five by-side and double-buy renderers also show a timetable
 * entry whose exposure and clicks are tracked under the spm from setPageSpm, so setPageSpm must
 * run before setData for exposure tracking. setTimeTableParams stores a train query and prefetches
 * its timetable over FusionBus into a cached field, and a tap opens the timetable page with that
 * cache, fetching it first when the cache is empty.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.NonstopPlanInfo;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.SameCrossPlanInfo;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.TransferStationVO;
import com.taobao.trip.commonbusiness.train.net.TrainTimeTableRequest;
import com.taobao.trip.commonbusiness.train.net.TrainTimeTableRequest.TrainStationListBean;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One instance is re-rendered by every setData call, and the renderers change child views in
 * place: visibility, colors, text sizes, layout params and click listeners. A property that a
 * renderer leaves alone keeps the value an earlier render gave it. Any new renderer or branch must
 * therefore set every property it depends on, and must not assume the values in the inflated
 * layout.
 */
public class TrainCrossExtentionView extends RelativeLayout {

    /**
     * Stored from the constructor and used for dip2px conversions in the renderers, for page
     * navigation in openTimeTableDialog and for the FusionBus lookup in requestTimeTable.
     */
    private Context context;
    /**
     * Used only by initViews, to inflate the card layout into this view once at construction.
     */
    private LayoutInflater inflater;

    /**
     * Top-level containers of the five layout variants. For each of the eleven type strings it
     * knows, setData makes exactly one of them visible and hides the other four before it calls
     * the matching renderer.
     */
    private LinearLayout bySideLayout;
    private LinearLayout sameTrainOneLayout;
    private LinearLayout doubleBuyLayout;
    private LinearLayout sameTrainMultiLayout;
    /**
     * Holds the variant drawn by renderSameTrainRightMulti, where plans[0] carries same-cross info
     * and plans[1] carries nonstop info. That order is the reverse of the one sameTrainMultiLayout
     * expects.
     */
    private LinearLayout samTrainMultiRightLayout;
    /**
     * Parent of the three date tags. At the end of setData its right margin is set to zero for
     * every page type except an exact "ultron".
     */
    private RelativeLayout dateTagLayout;

    /**
     * Each render shows at most one of the three date tags. rightCenterDateTag is used by
     * renderDoubleBuyArrMore and renderSameTrainMultiArrMore, centerDateTag by
     * renderBySideArrMore, and rightDateTag by the other eight renderers.
     */
    private TrainCrossExtentionDateTag rightCenterDateTag;
    private TrainCrossExtentionDateTag centerDateTag;
    private TrainCrossExtentionDateTag rightDateTag;
    /**
     * Tip views that appear only on "orderDetail" pages. leftTip serves the two by-side arrival
     * renderers. centerTip serves renderBySideDepMore and the three nonstop renderers.
     * centerLeftTip serves the double-buy and same-train multi renderers.
     * renderSameTrainRightMulti uses both centerLeftTip and centerRightTip. Every other page type
     * hides all four.
     */
    private TextView leftTip;
    private TextView centerTip;
    private TextView centerLeftTip;
    private TextView centerRightTip;

    /**
     * Passed to TextView.setTextSize(float), which reads the value as sp. On ultron pages the main
     * departure and arrival times use 21. Secondary times, and every time on other page types, use
     * 15.
     */
    private int largeTimeSize = 21;
    private int middleTimeSize = 15;

    /**
     * Parsed form of the last JSON that setData accepted, and null until a parse succeeds. The
     * renderers read its plans, transferStations, type and trackerInfo, and onTimeTableAreaClick
     * reads type and trackerInfo again when the user taps.
     */
    private TrainCrossExtentionBean data;
    /**
     * Prefix for the ".traintimetable.d0" spm sent with timetable exposure and click events. While
     * it is null or empty, no tracking call is made.
     */
    private String pageSpm;

    /**
     * Query fields that requestTimeTable copies into each TrainTimeTableRequest. They stay null
     * until setTimeTableParams runs, and a key missing from its JSON leaves the matching field
     * null.
     */
    private String depStation;
    private String arrStation;
    private String depDate;
    private String trainNo;

    /**
     * onFinish writes this field, and setTimeTableParams resets it to null. Null means the
     * next tap on the timetable entry requests it first.
     */
    private TrainStationListBean timeTableRes;

    /**
     * Instances built in code pass null attributes and zero styles down the same chain that
     * inflated instances use, so both end in the four-argument constructor that builds the child
     * views.
     */
    public TrainCrossExtentionView(Context context) {
        this(context, null);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor is available from Android API level 21, so this whole
     * chain needs that level or higher.
     */
    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Builds and caches the child views here. setData and every renderer dereference the
        // cached sub-layouts, tips and date tags directly, so they depend on this call having run
        // first.
        initViews();
    }

    /**
     * Same-cross plan drawn on the by-side layout. The start and end times use timeSize, with the
     * through time between them smaller and gray. The left half is a solid line and the right half
     * a dash, with the cross tag over the right half. The left dot label reads the boarding text,
     * the right dot label reads the alighting text, and the end date goes on rightDateTag.
     */
    private void renderBySideArrLess(String pagetype) {
        try {
            // Only plans[0] is read, and any further plans are ignored. A null or empty plans
            // list, or a first plan with no same-cross info, falls to the hide path below.
            SameCrossPlanInfo sameCrossPlanInfo = null;

            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    sameCrossPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            // This hides the whole card, not just the sub-layout. setData sets the root back to
            // VISIBLE before each render, so a later setData with complete data shows it again.
            if (sameCrossPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            // Picks the size for the two end times. "ultron" in any letter case gives
            // largeTimeSize, so "Ultron" gives 21, while "occupy" or "orderDetail" gives 15.
            // pagetype must be non-null, because a null here throws into the outer catch, which
            // ends the render at this point.
            int timeSize = pagetype.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;

            // The three by-side renderers look up the same view ids, so these are the same child
            // views whichever of them ran last. That is why the visibilities and styles this
            // layout relies on are set again explicitly below instead of being taken from the
            // layout file.
            TextView leftTime = findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView centerTime = findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView rightTime = findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View leftLine = findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View rightLine = findViewById(R.id.train_cross_extention_by_side_trip_right_line);

            View leftDash = findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View rightDash = findViewById(R.id.train_cross_extention_by_side_trip_right_dash);

            RelativeLayout leftTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout rightTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);

            TextView leftTag = findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView rightTag = findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);

            TextView leftStationText = findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView centerStationText = findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView rightStationText = findViewById(R.id.train_cross_extention_by_side_station_rightStation);

            View leftDot = findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View centerDot = findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View rightDot = findViewById(R.id.train_cross_extention_by_side_trip_right_dot);

            TextView leftDotText = findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView centerDotText = findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView rightDotText = findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);

            // Keeps long tags and dot labels on one row so their text does not wrap under the
            // line.
            leftTag.setSingleLine();
            rightTag.setSingleLine();
            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            // Starts with both timetable areas hidden. Only the ultron branch below shows an area
            // again, and only the left one.
            leftTimeTableArea.setVisibility(GONE);
            rightTag.setVisibility(VISIBLE);
            leftTag.setVisibility(GONE);
            rightTimeTableArea.setVisibility(GONE);
            rightDot.setVisibility(GONE);
            centerDot.setVisibility(VISIBLE);

            leftTime.setVisibility(VISIBLE);
            centerTime.setVisibility(VISIBLE);
            rightTime.setVisibility(VISIBLE);

            // The end time is the only time that shows on the right in this variant, so it takes
            // the page's main size.
            rightTime.setTextSize(timeSize);
            rightTime.setText(sameCrossPlanInfo.endTime);

            // The through time always uses the smaller size and the gray color, whatever the page
            // type, which keeps it visually below the start and end times.
            centerTime.setTextSize(middleTimeSize);
            centerTime.setTextColor(Color.parseColor("#919499"));
            centerTime.setText(sameCrossPlanInfo.throughTime);

            leftTime.setText(sameCrossPlanInfo.startTime);
            leftTime.setTextSize(timeSize);

            leftLine.setVisibility(VISIBLE);
            leftDash.setVisibility(GONE);
            rightLine.setVisibility(GONE);
            rightDash.setVisibility(VISIBLE);

            // The cross description sits over the dashed right half, the part of the route after
            // the through station.
            rightTag.setText(sameCrossPlanInfo.crossDesc);

            // Each station name is cut by ellipsize to fit seven characters. A ten-character name
            // keeps its first six characters and gains "...". A name of seven characters or fewer
            // is shown unchanged.
            leftStationText.setText(ellipsize(sameCrossPlanInfo.startStation, 7));
            centerStationText.setText(ellipsize(sameCrossPlanInfo.throughStation, 7));
            rightStationText.setText(ellipsize(sameCrossPlanInfo.endStation, 7));

            leftStationText.setTextColor(Color.parseColor("#292C33"));
            centerStationText.setTextColor(Color.parseColor("#919499"));
            rightStationText.setTextColor(Color.parseColor("#292C33"));

            // Only the two outer points get labels: boarding on the left and alighting on the
            // right. The center label is hidden, so the through station carries no label.
            leftDotText.setVisibility(VISIBLE);
            leftDotText.setText("上车");
            rightDotText.setVisibility(VISIBLE);
            rightDotText.setText("下车");
            centerDotText.setVisibility(GONE);

            // The date tag has its own try, so an exception inside
            // TrainCrossExtentionDateTag.setData is printed and the styling and tips below still
            // run. Every call made on rightDateTag passes true, and every call on the other two
            // tags passes false.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(sameCrossPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Ultron styling: the neutral line color, the non-yellow dot and tag drawables, and
            // the left timetable area made visible and tappable.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftTimeTableArea.setVisibility(VISIBLE);
                leftLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // Exposure is reported on every ultron render while pageSpm is set, so each
                // further setData call with the same data reports it again. The inner try keeps a
                // tracker failure from ending the render.
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> clickProperties = new HashMap<>();
                        clickProperties.put("subtriptype", data.type);
                        clickProperties.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, pagetype, "timetable", clickProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // setOnClickListener replaces whatever listener an earlier render attached, so
                // repeated setData calls do not stack handlers. The handler calls
                // onTimeTableAreaClick, which reads the fields as they are at tap time rather than
                // at render time.
                leftTimeTableArea.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableAreaClick();
                    }
                });

            } else {
                // LayoutParams heights are in pixels, so off ultron the lines become 6 px and the
                // dashes 10 px tall, with no density conversion. The ultron branch never sets
                // these heights, so once a non-ultron render has run they keep these values for
                // later renders of this view.
                ViewGroup.LayoutParams leftLineLP = leftLine.getLayoutParams();
                leftLineLP.height = 6;
                leftLine.setLayoutParams(leftLineLP);
                ViewGroup.LayoutParams rightLineLP = rightLine.getLayoutParams();
                rightLineLP.height = 6;
                rightLine.setLayoutParams(rightLineLP);
                ViewGroup.LayoutParams leftDashLP = leftDash.getLayoutParams();
                leftDashLP.height = 10;
                leftDash.setLayoutParams(leftDashLP);
                ViewGroup.LayoutParams rightDashLP = rightDash.getLayoutParams();
                rightDashLP.height = 10;
                rightDash.setLayoutParams(rightDashLP);
                leftTimeTableArea.setVisibility(GONE);
                // Off ultron, lines and dashes switch to the yellow-named drawables. Tags and
                // labels keep the dark text color used on ultron.
                leftLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                // "occupy" pages use their own dot-label background. Every other non-ultron page
                // type uses the plain yellow-named one.
                if(pagetype.equalsIgnoreCase("occupy")) {
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else{
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }

            // Only order-detail pages show a tip, here on leftTip. A null or empty tip hides the
            // view instead of showing it empty.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(sameCrossPlanInfo.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(sameCrossPlanInfo.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            }
            else {
                // Every other page type hides all four tips, so none stays visible from an earlier
                // orderDetail render.
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }

        } catch (Exception e) {
            // An exception after the hide check is printed and swallowed, leaving the views as far
            // as the render had got. setData returns normally either way, so callers never learn
            // about it.
            e.printStackTrace();
        }
    }

    /**
     * By-side variant where the alighting point is the through station. The end time is hidden,
     * the through time takes timeSize, the end station turns gray, the alighting label moves to
     * the center dot, and the date goes on centerDateTag over that point.
     */
    private void renderBySideArrMore(String pagetype) {
        try {
            SameCrossPlanInfo sameCrossPlanInfo = null;

            // As in the other same-cross renderers, only plans[0] is read, and the lack of
            // same-cross info there hides the whole card.
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    sameCrossPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            if (sameCrossPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            int timeSize = pagetype.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;

            TextView leftTime = findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView centerTime = findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView rightTime = findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View leftLine = findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View rightLine = findViewById(R.id.train_cross_extention_by_side_trip_right_line);

            View leftDash = findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View rightDash = findViewById(R.id.train_cross_extention_by_side_trip_right_dash);

            RelativeLayout leftTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout rightTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);

            TextView leftTag = findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView rightTag = findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);

            TextView leftStationText = findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView centerStationText = findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView rightStationText = findViewById(R.id.train_cross_extention_by_side_station_rightStation);

            View leftDot = findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View centerDot = findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View rightDot = findViewById(R.id.train_cross_extention_by_side_trip_right_dot);

            TextView leftDotText = findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView centerDotText = findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView rightDotText = findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);

            leftTag.setSingleLine();
            rightTag.setSingleLine();
            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            leftTimeTableArea.setVisibility(GONE);
            rightTag.setVisibility(VISIBLE);
            leftTag.setVisibility(GONE);
            rightTimeTableArea.setVisibility(GONE);

            leftTime.setVisibility(VISIBLE);
            centerTime.setVisibility(VISIBLE);
            // The right time is hidden but not cleared, so any end time an earlier render wrote
            // stays in the view unseen.
            rightTime.setVisibility(GONE);

            // The through time takes the main size here, unlike renderBySideArrLess, because it
            // marks where the rider gets off.
            centerTime.setTextSize(timeSize);
            centerTime.setText(sameCrossPlanInfo.throughTime);

            leftTime.setText(sameCrossPlanInfo.startTime);
            leftTime.setTextSize(timeSize);

            leftLine.setVisibility(VISIBLE);
            leftDash.setVisibility(GONE);
            rightLine.setVisibility(GONE);
            rightDash.setVisibility(VISIBLE);

            rightTag.setText(sameCrossPlanInfo.crossDesc);

            leftStationText.setText(ellipsize(sameCrossPlanInfo.startStation, 7));
            centerStationText.setText(ellipsize(sameCrossPlanInfo.throughStation, 7));
            rightStationText.setText(ellipsize(sameCrossPlanInfo.endStation, 7));

            // The start and through stations are dark and the end station is gray, matching the
            // hidden end time.
            leftStationText.setTextColor(Color.parseColor("#292C33"));
            centerStationText.setTextColor(Color.parseColor("#292C33"));
            rightStationText.setTextColor(Color.parseColor("#919499"));

            // All three dots are shown, while renderBySideArrLess hides the right one. Dots and
            // their labels are separate views, so the hidden right label still leaves its dot
            // visible.
            leftDot.setVisibility(VISIBLE);
            centerDot.setVisibility(VISIBLE);
            rightDot.setVisibility(VISIBLE);
            leftDotText.setVisibility(VISIBLE);
            leftDotText.setText("上车");
            centerDotText.setVisibility(VISIBLE);
            centerDotText.setText("下车");
            rightDotText.setVisibility(GONE);

            try {
                // The date goes on centerDateTag, above the center alighting point, and is passed
                // false.
                centerDateTag.setVisibility(VISIBLE);
                centerDateTag.setData(sameCrossPlanInfo.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same ultron styling as renderBySideArrLess, with the timetable entry again on the
            // left area.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftTimeTableArea.setVisibility(VISIBLE);
                leftLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // The same exposure event the other by-side renderers send, once per render while
                // pageSpm is non-empty, guarded so a tracker failure does not stop the render.
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> clickProperties = new HashMap<>();
                        clickProperties.put("subtriptype", data.type);
                        clickProperties.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, pagetype, "timetable", clickProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                leftTimeTableArea.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableAreaClick();
                    }
                });

            } else {
                // The same fixed pixel heights as the other by-side renderers: 6 px lines and 10
                // px dashes, which stay in place for later ultron renders.
                ViewGroup.LayoutParams leftLineLP = leftLine.getLayoutParams();
                leftLineLP.height = 6;
                leftLine.setLayoutParams(leftLineLP);
                ViewGroup.LayoutParams rightLineLP = rightLine.getLayoutParams();
                rightLineLP.height = 6;
                rightLine.setLayoutParams(rightLineLP);
                ViewGroup.LayoutParams leftDashLP = leftDash.getLayoutParams();
                leftDashLP.height = 10;
                leftDash.setLayoutParams(leftDashLP);
                ViewGroup.LayoutParams rightDashLP = rightDash.getLayoutParams();
                rightDashLP.height = 10;
                rightDash.setLayoutParams(rightDashLP);
                leftTimeTableArea.setVisibility(GONE);
                leftLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                // Same split between the "occupy" background and the plain yellow-named background
                // for the dot labels.
                if(pagetype.equalsIgnoreCase("occupy")) {
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else{
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }
            // The order-detail tip again goes on leftTip, and the other three tips are hidden.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(sameCrossPlanInfo.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(sameCrossPlanInfo.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * By-side mirror for a trip boarded at the through station. The left time and left label are
     * hidden, the boarding label moves to the center and the alighting label goes on the right.
     * The left half is dashed and the right half solid, the cross tag moves to the left half, and
     * the timetable entry, when shown, is the right area.
     */
    private void renderBySideDepMore(String pagetype) {
        try {
            SameCrossPlanInfo sameCrossPlanInfo = null;

            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    sameCrossPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            if (sameCrossPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            int timeSize = pagetype.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;

            TextView leftTime = findViewById(R.id.train_cross_extention_by_side_time_leftTime);
            TextView centerTime = findViewById(R.id.train_cross_extention_by_side_time_centerTime);
            TextView rightTime = findViewById(R.id.train_cross_extention_by_side_time_rightTime);
            View leftLine = findViewById(R.id.train_cross_extention_by_side_trip_left_line);
            View rightLine = findViewById(R.id.train_cross_extention_by_side_trip_right_line);

            View leftDash = findViewById(R.id.train_cross_extention_by_side_trip_left_dash);
            View rightDash = findViewById(R.id.train_cross_extention_by_side_trip_right_dash);

            RelativeLayout leftTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_left_time_table_area);
            RelativeLayout rightTimeTableArea =
                findViewById(R.id.train_cross_extention_by_side_trip_right_time_table_area);

            TextView leftTag = findViewById(R.id.train_cross_extention_by_side_trip_left_trip_tag);
            TextView rightTag = findViewById(R.id.train_cross_extention_by_side_trip_right_trip_tag);

            TextView leftStationText = findViewById(R.id.train_cross_extention_by_side_station_leftStation);
            TextView centerStationText = findViewById(R.id.train_cross_extention_by_side_station_centerStation);
            TextView rightStationText = findViewById(R.id.train_cross_extention_by_side_station_rightStation);

            View leftDot = findViewById(R.id.train_cross_extention_by_side_trip_left_dot);
            View centerDot = findViewById(R.id.train_cross_extention_by_side_trip_center_dot);
            View rightDot = findViewById(R.id.train_cross_extention_by_side_trip_right_dot);

            TextView leftDotText = findViewById(R.id.train_cross_extention_by_side_trip_left_dot_text);
            TextView centerDotText = findViewById(R.id.train_cross_extention_by_side_trip_center_dot_text);
            TextView rightDotText = findViewById(R.id.train_cross_extention_by_side_trip_right_dot_text);

            leftTag.setSingleLine();
            rightTag.setSingleLine();
            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            leftTimeTableArea.setVisibility(GONE);
            // Only the left tag shows here, over the dashed left half. The two by-side arrival
            // renderers show only the right tag instead.
            rightTag.setVisibility(GONE);
            leftTag.setVisibility(VISIBLE);
            rightTimeTableArea.setVisibility(GONE);
            // Only the left dot is made visible, although the labels sit at the center and right.
            // Each dot and its label are independent views.
            leftDot.setVisibility(VISIBLE);
            centerDot.setVisibility(GONE);
            rightDot.setVisibility(GONE);

            // No start time is shown. The times begin at the through station, where the rider
            // boards.
            leftTime.setVisibility(GONE);
            centerTime.setVisibility(VISIBLE);
            rightTime.setVisibility(VISIBLE);

            centerTime.setTextSize(timeSize);
            centerTime.setText(sameCrossPlanInfo.throughTime);

            rightTime.setText(sameCrossPlanInfo.endTime);
            rightTime.setTextSize(timeSize);

            leftLine.setVisibility(GONE);
            leftDash.setVisibility(VISIBLE);
            rightLine.setVisibility(VISIBLE);
            rightDash.setVisibility(GONE);

            leftTag.setText(sameCrossPlanInfo.crossDesc);

            leftStationText.setText(ellipsize(sameCrossPlanInfo.startStation, 7));
            centerStationText.setText(ellipsize(sameCrossPlanInfo.throughStation, 7));
            rightStationText.setText(ellipsize(sameCrossPlanInfo.endStation, 7));

            // The start station is gray and the through and end stations are dark, because the
            // ride covers only the right half.
            leftStationText.setTextColor(Color.parseColor("#919499"));
            centerStationText.setTextColor(Color.parseColor("#292C33"));
            rightStationText.setTextColor(Color.parseColor("#292C33"));

            leftDotText.setVisibility(GONE);
            centerDotText.setVisibility(VISIBLE);
            centerDotText.setText("上车");
            rightDotText.setVisibility(VISIBLE);
            rightDotText.setText("下车");

            // The arrival date goes on rightDateTag, passed true like every other rightDateTag
            // call.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(sameCrossPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pagetype.equalsIgnoreCase("ultron")) {
                // On ultron the right area becomes the timetable entry. The left area stays hidden
                // from the reset above.
                rightTimeTableArea.setVisibility(VISIBLE);
                leftLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> clickProperties = new HashMap<>();
                        clickProperties.put("subtriptype", data.type);
                        clickProperties.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, pagetype, "timetable", clickProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener goes on the right area, the one shown above, and sends taps to the
                // shared onTimeTableAreaClick.
                rightTimeTableArea.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableAreaClick();
                    }
                });

            } else {
                rightTimeTableArea.setVisibility(GONE);
                ViewGroup.LayoutParams leftLineLP = leftLine.getLayoutParams();
                leftLineLP.height = 6;
                leftLine.setLayoutParams(leftLineLP);
                ViewGroup.LayoutParams rightLineLP = rightLine.getLayoutParams();
                rightLineLP.height = 6;
                rightLine.setLayoutParams(rightLineLP);
                ViewGroup.LayoutParams leftDashLP = leftDash.getLayoutParams();
                leftDashLP.height = 10;
                leftDash.setLayoutParams(leftDashLP);
                ViewGroup.LayoutParams rightDashLP = rightDash.getLayoutParams();
                rightDashLP.height = 10;
                rightDash.setLayoutParams(rightDashLP);
                // Off ultron, rightDateTag gets a right margin of dip2px(-1), which pushes it one
                // unit past its anchor edge. The cast requires RelativeLayout params. A failure is
                // printed without ending the render, and no ultron branch restores the margin
                // afterward.
                try {
                    RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)rightDateTag.getLayoutParams();
                    lp.rightMargin = UIUtils.dip2px(context, -1);
                    rightDateTag.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                leftLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                rightDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                leftTag.setTextColor(Color.parseColor("#0F131A"));
                rightTag.setTextColor(Color.parseColor("#0F131A"));
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                centerDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                if(pagetype.equalsIgnoreCase("occupy")) {
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else{
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
            }
            // The order-detail tip goes on centerTip, the tip under the right half this variant
            // rides. leftTip is hidden.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(sameCrossPlanInfo.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(sameCrossPlanInfo.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-segment layout with four stations. The left segment runs from the start station to the
     * through station under crossDesc, and the right segment runs from throughToStation to the end
     * station under crossToDesc. The right side uses the patch area, not the buy area. Times are
     * shown for the through station and both right-side stations, and the date goes on
     * rightDateTag.
     */
    private void renderDoubleBuyArrLess(String pagetype) {
        try {
            SameCrossPlanInfo sameCrossPlanInfo = null;

            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    sameCrossPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            if (sameCrossPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }
            View leftBuyDash = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dash);

            View leftBuyDot = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot);
            TextView leftBuyDotText = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot_text);
            TextView leftBuyTag = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_tag);

            RelativeLayout rightBuyArea =
                findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_area);
            RelativeLayout rightPatchArea =
                findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_area);
            View rightBuyDash = findViewById(R.id.train_cross_extention_double_buy_trip_right_dash);
            View rightLine = findViewById(R.id.train_cross_extention_double_buy_trip_center_line);

            TextView rightPatchDotText =
                findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_dot_text);
            TextView rightPatchTag = findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_tag);
            TextView leftAStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_left_a);
            TextView leftBStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_left_b);
            TextView rightAStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_right_a);
            TextView rightBStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_right_b);

            TextView leftBTime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_left_b);
            TextView rightATime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_right_a);
            TextView rightBTime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_right_b);

            RelativeLayout centerTimeTableArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_double_buy_trip_center_time_table_area);

            leftBuyTag.setSingleLine();
            rightPatchTag.setSingleLine();
            leftBuyDotText.setSingleLine();
            rightPatchDotText.setSingleLine();

            // The buy area and patch area are alternatives on the right side. This renderer shows
            // the patch area and renderDoubleBuyArrMore shows the buy area. Both are set on each
            // render so the other renderer's choice does not linger.
            rightBuyArea.setVisibility(GONE);
            rightPatchArea.setVisibility(VISIBLE);

            // The four slots, left to right, take startStation, throughStation, throughToStation
            // and endStation.
            String leftAStation = sameCrossPlanInfo.startStation;
            String leftBStation = sameCrossPlanInfo.throughStation;
            String rightAStation = sameCrossPlanInfo.throughToStation;
            String rightBStation = sameCrossPlanInfo.endStation;

            // Ultron pages cut all four names to four characters. Other pages allow five
            // characters for the second station of each segment. A six-character through station
            // becomes its first three characters plus "..." on ultron, and its first four plus
            // "..." elsewhere.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftAStation = ellipsize(leftAStation, 4);
                leftBStation = ellipsize(leftBStation, 4);
                rightAStation = ellipsize(rightAStation, 4);
                rightBStation = ellipsize(rightBStation, 4);
            } else {
                leftAStation = ellipsize(leftAStation, 4);
                leftBStation = ellipsize(leftBStation, 5);
                rightAStation = ellipsize(rightAStation, 4);
                rightBStation = ellipsize(rightBStation, 5);
            }

            leftAStationText.setText(leftAStation);
            leftBStationText.setText(leftBStation);
            rightAStationText.setText(rightAStation);
            rightBStationText.setText(rightBStation);

            rightPatchTag.setText(sameCrossPlanInfo.crossToDesc);
            leftBuyTag.setText(sameCrossPlanInfo.crossDesc);

            // No time is set for the start station in this layout. The left segment shows only the
            // through time.
            leftBTime.setText(sameCrossPlanInfo.throughTime);
            rightATime.setText(sameCrossPlanInfo.throughToTime);
            rightBTime.setVisibility(VISIBLE);
            rightBTime.setText(sameCrossPlanInfo.endTime);

            // Each segment's first station is gray and its second station dark, and the times
            // below follow the same pattern.
            leftAStationText.setTextColor(Color.parseColor("#919499"));
            leftBStationText.setTextColor(Color.parseColor("#292C33"));
            rightAStationText.setTextColor(Color.parseColor("#919499"));
            rightBStationText.setTextColor(Color.parseColor("#292C33"));

            // rightATime and rightAStationText both get a right margin of dip2px(64) here, which
            // places the right segment's first point. renderDoubleBuyArrMore writes 78 into the
            // same params, so each of the two renderers overwrites the other's value.
            RelativeLayout.LayoutParams rightATimeRP =
                (RelativeLayout.LayoutParams)rightATime.getLayoutParams();
            rightATimeRP.rightMargin = UIUtils.dip2px(context, 64);
            rightATime.setLayoutParams(rightATimeRP);
            RelativeLayout.LayoutParams rightAStationRP =
                (RelativeLayout.LayoutParams)rightAStationText.getLayoutParams();
            rightAStationRP.rightMargin = UIUtils.dip2px(context, 64);
            rightAStationText.setLayoutParams(rightAStationRP);

            leftBTime.setTextColor(Color.parseColor("#292C33"));
            rightATime.setTextColor(Color.parseColor("#919499"));
            rightBTime.setTextColor(Color.parseColor("#292C33"));

            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(sameCrossPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On ultron, the center area between the two segments is the timetable entry, shown
            // and tracked like the by-side entries.
            if (pagetype.equalsIgnoreCase("ultron")) {
                centerTimeTableArea.setVisibility(VISIBLE);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> clickProperties = new HashMap<>();
                        clickProperties.put("subtriptype", data.type);
                        clickProperties.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, pagetype, "timetable", clickProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The tap handler goes on the center area, replacing any handler an earlier render
                // set there.
                centerTimeTableArea.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableAreaClick();
                    }
                });
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftBuyTag.setTextColor(Color.parseColor("#0F131A"));
                rightPatchTag.setTextColor(Color.parseColor("#0F131A"));

                leftBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightPatchDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // Ultron sizes: the through time and the end time are large, and the throughTo
                // time stays small.
                leftBTime.setTextSize(largeTimeSize);
                rightATime.setTextSize(middleTimeSize);
                rightBTime.setTextSize(largeTimeSize);
            } else {
                // Off ultron, both dashes are 10 px tall and the center line is 6 px, in raw
                // pixels.
                ViewGroup.LayoutParams leftBuyDashLP = leftBuyDash.getLayoutParams();
                leftBuyDashLP.height = 10;
                leftBuyDash.setLayoutParams(leftBuyDashLP);
                ViewGroup.LayoutParams rightBuyDashLP = rightBuyDash.getLayoutParams();
                rightBuyDashLP.height = 10;
                rightBuyDash.setLayoutParams(rightBuyDashLP);

                ViewGroup.LayoutParams rightLineRP = rightLine.getLayoutParams();
                rightLineRP.height = 6;
                rightLine.setLayoutParams(rightLineRP);
                // Off ultron, the station's margin is widened to dip2px(68) by reusing the params
                // object fetched above, while the time above it keeps 64.
                rightAStationRP.rightMargin = UIUtils.dip2px(context, 68);
                rightAStationText.setLayoutParams(rightAStationRP);
                centerTimeTableArea.setVisibility(GONE);
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightPatchTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                leftBuyTag.setTextColor(Color.parseColor("#0F131A"));
                rightPatchTag.setTextColor(Color.parseColor("#0F131A"));
                leftBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftBuyDotText.setTextColor(Color.parseColor("#0F131A"));
                rightPatchDotText.setTextColor(Color.parseColor("#0F131A"));

                // The "occupy" page type gets its own background for both dot labels. Other
                // non-ultron types get the plain yellow-named one.
                if(pagetype.equalsIgnoreCase("occupy")){
                    leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    rightPatchDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else{
                    leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    rightPatchDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                // Off ultron, all three shown times use the smaller size.
                leftBTime.setTextSize(middleTimeSize);
                rightATime.setTextSize(middleTimeSize);
                rightBTime.setTextSize(middleTimeSize);

            }

            // Order-detail pages show the plan tip on centerLeftTip. The other three tips are
            // hidden.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(sameCrossPlanInfo.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(sameCrossPlanInfo.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-buy variant with no time at the right segment's second station. The buy area replaces
     * the patch area, rightBTime is hidden, the through time and the throughTo time both take the
     * main size, and the date goes on rightCenterDateTag.
     */
    private void renderDoubleBuyArrMore(String pagetype) {
        try {
            SameCrossPlanInfo sameCrossPlanInfo = null;

            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    sameCrossPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            if (sameCrossPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            View leftBuyDash = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dash);
            View leftBuyDot = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot);
            TextView leftBuyDotText = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_dot_text);
            TextView leftBuyTag = findViewById(R.id.train_cross_extention_double_buy_trip_left_buy_tag);
            RelativeLayout rightBuyArea =
                findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_area);
            RelativeLayout rightPatchArea =
                findViewById(R.id.train_cross_extention_double_buy_trip_right_patch_area);
            View rightBuyDash = findViewById(R.id.train_cross_extention_double_buy_trip_right_dash);
            View rightLine = findViewById(R.id.train_cross_extention_double_buy_trip_center_line);
            // The buy area has its own dot, dot label and tag views, separate from the patch
            // area's views used by renderDoubleBuyArrLess.
            View rightBuyDot = findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_dot);
            TextView rightBuyDotText =
                (TextView)findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_dot_text);
            TextView rightBuyTag = (TextView)findViewById(R.id.train_cross_extention_double_buy_trip_right_buy_tag);
            TextView leftAStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_left_a);
            TextView leftBStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_left_b);
            TextView rightAStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_right_a);
            TextView rightBStationText = (TextView)findViewById(R.id.train_cross_extention_double_buy_station_right_b);
            TextView leftBTime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_left_b);
            TextView rightATime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_right_a);
            TextView rightBTime = (TextView)findViewById(R.id.train_cross_extention_double_buy_time_right_b);
            RelativeLayout centerTimeTableArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_double_buy_trip_center_time_table_area);

            leftBuyTag.setSingleLine();
            rightBuyTag.setSingleLine();
            leftBuyDotText.setSingleLine();
            rightBuyDotText.setSingleLine();

            // These two settings are the reverse of renderDoubleBuyArrLess, so switching between
            // the two types swaps which right-side area is visible.
            rightBuyArea.setVisibility(VISIBLE);
            rightPatchArea.setVisibility(GONE);

            String leftAStation = sameCrossPlanInfo.startStation;
            String leftBStation = sameCrossPlanInfo.throughStation;
            String rightAStation = sameCrossPlanInfo.throughToStation;
            String rightBStation = sameCrossPlanInfo.endStation;

            if (pagetype.equalsIgnoreCase("ultron")) {
                leftAStation = ellipsize(leftAStation, 4);
                leftBStation = ellipsize(leftBStation, 4);
                rightAStation = ellipsize(rightAStation, 4);
                rightBStation = ellipsize(rightBStation, 4);
            } else {
                leftAStation = ellipsize(leftAStation, 4);
                leftBStation = ellipsize(leftBStation, 5);
                // Off ultron, the five-character allowance goes to the two inner stations, through
                // and throughTo. In renderDoubleBuyArrLess it goes to each segment's second
                // station.
                rightAStation = ellipsize(rightAStation, 5);
                rightBStation = ellipsize(rightBStation, 4);
            }

            leftAStationText.setText(leftAStation);
            leftBStationText.setText(leftBStation);
            rightAStationText.setText(rightAStation);
            rightBStationText.setText(rightBStation);

            // crossDesc labels the left segment and crossToDesc the right one, the same pairing as
            // renderDoubleBuyArrLess but on the buy-area tag.
            leftBuyTag.setText(sameCrossPlanInfo.crossDesc);
            rightBuyTag.setText(sameCrossPlanInfo.crossToDesc);

            leftBTime.setText(sameCrossPlanInfo.throughTime);

            // rightBTime is hidden here, and renderDoubleBuyArrLess makes it visible again, so the
            // view's visibility follows whichever of the two ran last.
            rightBTime.setVisibility(GONE);
            rightATime.setText(sameCrossPlanInfo.throughToTime);

            RelativeLayout.LayoutParams rightATimeRP =
                (RelativeLayout.LayoutParams)rightATime.getLayoutParams();
            // A right margin of dip2px(78) on both the throughTo time and its station places that
            // point further from the right edge than the 64 used by renderDoubleBuyArrLess.
            rightATimeRP.rightMargin = UIUtils.dip2px(context, 78);
            rightATime.setLayoutParams(rightATimeRP);
            RelativeLayout.LayoutParams rightAStationRP =
                (RelativeLayout.LayoutParams)rightAStationText.getLayoutParams();
            rightAStationRP.rightMargin = UIUtils.dip2px(context, 78);
            rightAStationText.setLayoutParams(rightAStationRP);

            leftBTime.setTextColor(Color.parseColor("#292C33"));
            rightATime.setTextColor(Color.parseColor("#292C33"));
            // The two outer stations are gray and the two inner stations dark, with both shown
            // times dark.
            leftAStationText.setTextColor(Color.parseColor("#919499"));
            leftBStationText.setTextColor(Color.parseColor("#292C33"));
            rightAStationText.setTextColor(Color.parseColor("#292C33"));
            rightBStationText.setTextColor(Color.parseColor("#919499"));

            // The date goes on rightCenterDateTag, over the throughTo point that ends the shown
            // times, and is passed false.
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(sameCrossPlanInfo.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pagetype.equalsIgnoreCase("ultron")) {
                centerTimeTableArea.setVisibility(VISIBLE);

                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        Map<String, String> clickProperties = new HashMap<>();
                        clickProperties.put("subtriptype", data.type);
                        clickProperties.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, pagetype, "timetable", clickProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                centerTimeTableArea.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableAreaClick();
                    }
                });
                rightLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                leftBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                rightBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                leftBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                rightBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftBuyTag.setTextColor(Color.parseColor("#0F131A"));
                rightBuyTag.setTextColor(Color.parseColor("#0F131A"));

                leftBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);

                // Ultron sizes: both shown times are large, because each is the main time of its
                // segment here.
                leftBTime.setTextSize(largeTimeSize);
                rightATime.setTextSize(largeTimeSize);
            } else {
                ViewGroup.LayoutParams leftBuyDashLP = leftBuyDash.getLayoutParams();
                leftBuyDashLP.height = 10;
                leftBuyDash.setLayoutParams(leftBuyDashLP);
                ViewGroup.LayoutParams rightBuyDashLP = rightBuyDash.getLayoutParams();
                rightBuyDashLP.height = 10;
                rightBuyDash.setLayoutParams(rightBuyDashLP);

                ViewGroup.LayoutParams rightLineRP = rightLine.getLayoutParams();
                rightLineRP.height = 6;
                rightLine.setLayoutParams(rightLineRP);
                // Off ultron, only the time's margin is reduced to dip2px(74). The station below
                // keeps the 78 set above.
                rightATimeRP.rightMargin = UIUtils.dip2px(context, 74);
                rightATime.setLayoutParams(rightATimeRP);
                centerTimeTableArea.setVisibility(GONE);
                rightLine.setBackgroundColor(Color.parseColor("#FFE033"));
                leftBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                rightBuyDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                leftBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                rightBuyTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                leftBuyTag.setTextColor(Color.parseColor("#0F131A"));
                rightBuyTag.setTextColor(Color.parseColor("#0F131A"));
                leftBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightBuyDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftBuyDotText.setTextColor(Color.parseColor("#0F131A"));
                rightBuyDotText.setTextColor(Color.parseColor("#0F131A"));
                // The dot-label background again depends on whether the page type is "occupy".
                if(pagetype.equalsIgnoreCase("occupy")){
                    leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    rightBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else {
                    leftBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    rightBuyDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                leftBTime.setTextSize(middleTimeSize);
                rightATime.setTextSize(middleTimeSize);
            }

            // Order-detail pages show the tip on centerLeftTip, as in renderDoubleBuyArrLess.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(sameCrossPlanInfo.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(sameCrossPlanInfo.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two nonstop legs joined by a transfer that lists up to two stations, such as leaving the
     * first train at one station and boarding at another. The lint suppression covers the
     * concatenated center tag text. The first leg's departure and the second leg's arrival fill
     * the outer slots, and the two transfer stations and times fill the two-slot center areas.
     */
    @SuppressLint("SetTextI18n")
    private void renderNonstopDiffStation(String pagetype) {
        TransferStationVO transferStationVO;
        NonstopPlanInfo firstSegPlanInfo;
        NonstopPlanInfo secondSegPlanInfo;

        TextView leftTime;
        TextView centerTime;
        RelativeLayout centerTimeTableArea;
        TextView rightTime;

        TextView firstSegStationA;
        TextView secondSegStationA;
        TextView firstSegStationB;
        TextView secondSegStationB;
        LinearLayout centerSegStationLayout;
        TextView rightStation;
        TextView transferStationFrom;
        TextView transferStationTo;

        TextView leftDotText;
        TextView centerDotText;
        TextView rightDotText;

        View leftDot;
        View rightDot;

        View leftCenterLine;
        IconFontTextView tripIcon;

        RelativeLayout centerTripArea;

        try {
            // The first leg comes from plans[0] and the second from plans[1], each through
            // nonstopPlanInfo. The transfer details come from transferStations[0]. All three are
            // required before anything is drawn.
            firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).nonstopPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).nonstopPlanInfo;
                }
            }
            secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).nonstopPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).nonstopPlanInfo;
                }
            }
            transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            if (transferStationVO == null || secondSegPlanInfo == null || firstSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }
            String firstSegDepStation = firstSegPlanInfo.depStation;
            String firstSegDepTime = firstSegPlanInfo.depTime;

            String endStation = secondSegPlanInfo.arrStation;
            String endTime = secondSegPlanInfo.arrTime;

            // Up to two transfer stations and two transfer times are read. A null or shorter list
            // leaves the missing entries as empty strings, which ellipsize and setText show as
            // blank.
            String transferStation1 = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation1 = transferStationVO.transferStations.get(0);
            }
            String transferTime1 = "";
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 0) {
                transferTime1 = transferStationVO.transferTimes.get(0);
            }
            String transferStation2 = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 1) {
                transferStation2 = transferStationVO.transferStations.get(1);
            }
            String transferTime2 = "";
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 1) {
                transferTime2 = transferStationVO.transferTimes.get(1);
            }
            // The seat descriptions for the two legs come from the transfer record, not from the
            // plans themselves.
            String firstSegSeatDesc = transferStationVO.leftPlanSeatDesc;
            String secondSegSeatDesc = transferStationVO.rightPlanSeatDesc;

            leftTime = findViewById(R.id.train_cross_extention_same_train_one_time_left);
            centerTime = findViewById(R.id.train_cross_extention_same_train_one_time_center);
            centerTimeTableArea = findViewById(R.id.train_cross_extention_same_train_two_time_center);
            rightTime = findViewById(R.id.train_cross_extention_same_train_one_time_right);
            // The three nonstop renderers share these view ids. This renderer hides the single
            // center time and single center station and shows the two-slot areas, and
            // renderNonstopSameStation and renderNonstopSameTrainTransfer swap them back.
            centerTime.setVisibility(GONE);
            centerTimeTableArea.setVisibility(VISIBLE);
            firstSegStationA = findViewById(R.id.train_cross_extention_same_train_two_time_from);
            secondSegStationA = findViewById(R.id.train_cross_extention_same_train_two_time_to);
            firstSegStationB = findViewById(R.id.train_cross_extention_same_train_one_station_left);
            secondSegStationB = findViewById(R.id.train_cross_extention_same_train_one_station_center);
            centerSegStationLayout = findViewById(R.id.train_cross_extention_same_train_two_station_center);
            rightStation = findViewById(R.id.train_cross_extention_same_train_one_station_right);
            secondSegStationB.setVisibility(GONE);
            centerSegStationLayout.setVisibility(VISIBLE);
            transferStationFrom = findViewById(R.id.train_cross_extention_same_train_two_station_from);
            transferStationTo = findViewById(R.id.train_cross_extention_same_train_two_station_to);
            leftDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            centerDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            rightDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);
            centerTripArea = findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            leftDot = findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            rightDot = findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);
            tripIcon = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            // The trip icon is hidden here. Among the nonstop renderers, only
            // renderNonstopSameTrainTransfer shows it.
            tripIcon.setVisibility(GONE);
            leftCenterLine = findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);

            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            leftTime.setText(firstSegDepTime);
            rightTime.setText(endTime);
            // The first transfer time goes into the "from" time slot and the second into the "to"
            // slot, each above its transfer station.
            firstSegStationA.setText(transferTime1);
            secondSegStationA.setText(transferTime2);

            // All four names are cut to seven characters, so "abcdefghij" would show as
            // "abcdef...".
            firstSegStationB.setText(ellipsize(firstSegDepStation, 7));
            transferStationFrom.setText(ellipsize(transferStation1, 7));
            transferStationTo.setText(ellipsize(transferStation2, 7));
            rightStation.setText(ellipsize(endStation, 7));

            leftDotText.setText(firstSegSeatDesc);
            // The center tag joins transferDesc and costTimeStr with a middle dot. Java string
            // concatenation writes a null part as the text "null".
            centerDotText.setText(transferStationVO.transferDesc + "·" + transferStationVO.costTimeStr);
            rightDotText.setText(secondSegSeatDesc);

            try {
                rightDateTag.setVisibility(VISIBLE);
                // The date comes from the second leg, which holds the final arrival, and goes on
                // rightDateTag.
                rightDateTag.setData(secondSegPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The nonstop layouts have no timetable entry, so ultron only changes styling here.
            // The neutral background goes on the center tag text itself.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));
                firstSegStationB.setTextColor(Color.parseColor("#0F131A"));
                rightStation.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(largeTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(largeTimeSize);
            } else {
                // Off ultron, the center line is set to 6 px, and the yellow-named background goes
                // on the whole center trip area instead of on the tag text.
                ViewGroup.LayoutParams centerLineLP = leftCenterLine.getLayoutParams();
                centerLineLP.height = 6;
                leftCenterLine.setLayoutParams(centerLineLP);
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                centerTripArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                if(pagetype.equalsIgnoreCase("occupy")){
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else {
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(middleTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(middleTimeSize);
            }

            // The order-detail tip comes from the second leg only and is shown on centerTip.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two nonstop legs through a single transfer station. The single center time shows the first
     * entry of transferTimes, the center station shows the first transfer station, and the
     * two-slot center areas used by renderNonstopDiffStation are hidden.
     */
    @SuppressLint("SetTextI18n")
    private void renderNonstopSameStation(String pagetype) {
        TransferStationVO transferStationVO;
        NonstopPlanInfo firstSegPlanInfo;
        NonstopPlanInfo secondSegPlanInfo;

        TextView leftTime;
        TextView centerTime;
        RelativeLayout centerTimeTableArea;
        TextView rightTime;

        TextView leftStationText;
        TextView centerStationText;
        LinearLayout centerStationTableArea;
        TextView rightStationText;

        TextView leftDotText;
        TextView centerDotText;
        TextView rightDotText;

        View leftDot;
        View rightDot;

        View leftCenterLine;
        IconFontTextView tripIcon;

        RelativeLayout centerTripArea;

        try {
            firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).nonstopPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).nonstopPlanInfo;
                }
            }
            secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).nonstopPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).nonstopPlanInfo;
                }
            }
            transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            // All three parts must be present. Otherwise the whole card is hidden and nothing
            // below runs.
            if (transferStationVO == null || secondSegPlanInfo == null || firstSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }
            String firstSegDepStation = firstSegPlanInfo.depStation;
            String firstSegDepTime = firstSegPlanInfo.depTime;

            String endStation = secondSegPlanInfo.arrStation;
            String endTime = secondSegPlanInfo.arrTime;

            String firstSegSeatDesc = transferStationVO.leftPlanSeatDesc;
            String secondSegSeatDesc = transferStationVO.rightPlanSeatDesc;

            // transferTimes[0] becomes the center time here, while renderNonstopSameTrainTransfer
            // uses the single transferTime field instead.
            String transferCost = "";
            if (transferStationVO.transferTimes != null && transferStationVO.transferTimes.size() > 0) {
                transferCost = transferStationVO.transferTimes.get(0);
            }

            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }

            leftTime = findViewById(R.id.train_cross_extention_same_train_one_time_left);
            centerTime = findViewById(R.id.train_cross_extention_same_train_one_time_center);
            centerTimeTableArea = findViewById(R.id.train_cross_extention_same_train_two_time_center);
            rightTime = findViewById(R.id.train_cross_extention_same_train_one_time_right);
            // This is the reverse of the swap in renderNonstopDiffStation, restoring the single
            // center time and station views for this layout.
            centerTime.setVisibility(VISIBLE);
            centerTimeTableArea.setVisibility(GONE);
            leftStationText = findViewById(R.id.train_cross_extention_same_train_one_station_left);
            centerStationText = findViewById(R.id.train_cross_extention_same_train_one_station_center);
            centerStationTableArea = findViewById(R.id.train_cross_extention_same_train_two_station_center);
            rightStationText = findViewById(R.id.train_cross_extention_same_train_one_station_right);
            centerStationText.setVisibility(VISIBLE);
            centerStationTableArea.setVisibility(GONE);
            leftDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            centerDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            rightDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);
            centerTripArea = findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            leftDot = findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            rightDot = findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);
            tripIcon = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            tripIcon.setVisibility(GONE);
            leftCenterLine = findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);

            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            leftTime.setText(firstSegDepTime);
            centerTime.setText(transferCost);
            rightTime.setText(endTime);

            leftStationText.setText(ellipsize(firstSegDepStation, 7));
            centerStationText.setText(ellipsize(transferStation, 7));
            rightStationText.setText(ellipsize(endStation, 7));

            leftDotText.setText(firstSegSeatDesc);
            // The same joined "description·cost" tag as renderNonstopDiffStation, with the same
            // rendering of a null part as "null".
            centerDotText.setText(transferStationVO.transferDesc + "·" + transferStationVO.costTimeStr);
            rightDotText.setText(secondSegSeatDesc);

            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondSegPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Ultron styling matches renderNonstopDiffStation, with the outer stations darkened
            // and the outer times large.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));
                leftStationText.setTextColor(Color.parseColor("#0F131A"));
                rightStationText.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(largeTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(largeTimeSize);
            } else {
                // Off ultron, the center line becomes 6 px, and the trip area behind the center
                // tag takes the yellow-named background.
                ViewGroup.LayoutParams centerLineLP = leftCenterLine.getLayoutParams();
                centerLineLP.height = 6;
                leftCenterLine.setLayoutParams(centerLineLP);
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                centerTripArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                if(pagetype.equalsIgnoreCase("occupy")){
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }
                else{
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(middleTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(middleTimeSize);
            }

            // The order-detail tip comes from the second leg and is shown on centerTip.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two nonstop legs on the same train. The layout is the one renderNonstopSameStation uses, but
     * the center time comes from transferTime, the center tag shows transferDesc on its own
     * without a cost time, and the trip icon beside the tag is shown.
     */
    private void renderNonstopSameTrainTransfer(String pagetype) {
        TransferStationVO transferStationVO;
        NonstopPlanInfo firstSegPlanInfo;
        NonstopPlanInfo secondSegPlanInfo;

        TextView leftTime;
        TextView centerTime;
        RelativeLayout centerTimeTableArea;
        TextView rightTime;

        TextView leftStationText;
        TextView centerStationText;
        LinearLayout centerStationTableArea;
        TextView rightStationText;

        TextView leftDotText;
        TextView centerDotText;
        TextView rightDotText;

        View leftDot;
        View rightDot;

        View leftCenterLine;
        IconFontTextView tripIcon;

        RelativeLayout centerTripArea;

        try {
            firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).nonstopPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).nonstopPlanInfo;
                }
            }
            secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).nonstopPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).nonstopPlanInfo;
                }
            }
            transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            // The same three-part requirement as the other nonstop renderers. A missing part hides
            // the whole card.
            if (transferStationVO == null || secondSegPlanInfo == null || firstSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }
            String firstSegDepStation = firstSegPlanInfo.depStation;
            String firstSegDepTime = firstSegPlanInfo.depTime;

            String endStation = secondSegPlanInfo.arrStation;
            String endTime = secondSegPlanInfo.arrTime;

            // Unlike the other two nonstop renderers, the center time is the record's single
            // transferTime field, not an entry of transferTimes.
            String transferTime = transferStationVO.transferTime;
            String firstSegSeatDesc = transferStationVO.leftPlanSeatDesc;
            String secondSegSeatDesc = transferStationVO.rightPlanSeatDesc;

            String transferStationDesc = transferStationVO.transferDesc;

            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }

            leftTime = findViewById(R.id.train_cross_extention_same_train_one_time_left);
            centerTime = findViewById(R.id.train_cross_extention_same_train_one_time_center);
            centerTimeTableArea = findViewById(R.id.train_cross_extention_same_train_two_time_center);
            rightTime = findViewById(R.id.train_cross_extention_same_train_one_time_right);
            centerTime.setVisibility(VISIBLE);
            centerTimeTableArea.setVisibility(GONE);
            leftStationText = findViewById(R.id.train_cross_extention_same_train_one_station_left);
            centerStationText = findViewById(R.id.train_cross_extention_same_train_one_station_center);
            centerStationTableArea = findViewById(R.id.train_cross_extention_same_train_two_station_center);
            rightStationText = findViewById(R.id.train_cross_extention_same_train_one_station_right);
            centerStationText.setVisibility(VISIBLE);
            centerStationTableArea.setVisibility(GONE);
            leftDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_left_tag);
            centerDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag);
            rightDotText = findViewById(R.id.train_cross_extention_same_train_one_trip_right_tag);
            centerTripArea = findViewById(R.id.train_cross_extention_same_train_one_trip_center_area);
            leftDot = findViewById(R.id.train_cross_extention_same_train_one_trip_left_dot);
            rightDot = findViewById(R.id.train_cross_extention_same_train_one_trip_right_dot);
            tripIcon = findViewById(R.id.train_cross_extention_same_train_one_trip_center_tag_icon);
            // This is the only nonstop renderer that shows the icon, and the other two hide it, so
            // the icon's visibility follows the last nonstop render.
            tripIcon.setVisibility(VISIBLE);
            leftCenterLine = findViewById(R.id.train_cross_extention_same_train_one_trip_center_line);

            leftDotText.setSingleLine();
            rightDotText.setSingleLine();
            centerDotText.setSingleLine();

            leftTime.setText(firstSegDepTime);
            centerTime.setText(transferTime);
            rightTime.setText(endTime);

            leftStationText.setText(ellipsize(firstSegDepStation, 7));
            centerStationText.setText(ellipsize(transferStation, 7));
            rightStationText.setText(ellipsize(endStation, 7));

            leftDotText.setText(firstSegSeatDesc);
            // The center tag is set from transferDesc alone, so no concatenation is needed and the
            // method has no lint suppression.
            centerDotText.setText(transferStationDesc);
            rightDotText.setText(secondSegSeatDesc);

            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondSegPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The ultron styling here is the same as in the other two nonstop renderers.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                leftCenterLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                centerDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));
                leftStationText.setTextColor(Color.parseColor("#0F131A"));
                rightStationText.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(largeTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(largeTimeSize);
            } else {
                // Off ultron, the center line becomes 6 px and the center area takes the
                // yellow-named background, as in the other nonstop renderers.
                ViewGroup.LayoutParams centerLineLP = leftCenterLine.getLayoutParams();
                centerLineLP.height = 6;
                leftCenterLine.setLayoutParams(centerLineLP);

                leftDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                rightDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                leftCenterLine.setBackgroundColor(Color.parseColor("#FFE033"));
                centerTripArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                if(pagetype.equalsIgnoreCase("occupy")){
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else {
                    rightDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                    leftDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                leftDotText.setTextColor(Color.parseColor("#0F131A"));
                rightDotText.setTextColor(Color.parseColor("#0F131A"));
                centerDotText.setTextColor(Color.parseColor("#0F131A"));
                tripIcon.setTextColor(Color.parseColor("#0F131A"));

                leftTime.setTextSize(middleTimeSize);
                centerTime.setTextSize(middleTimeSize);
                rightTime.setTextSize(middleTimeSize);
            }

            // The order-detail tip comes from the second leg and is shown on centerTip.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mixed plan: a nonstop first leg from plans[0] followed by a same-cross second leg from
     * plans[1], drawn in the same-train multi layout with the buy area shown. The second leg's
     * through station and time are dark and its end station gray, and the alighting label sits on
     * the third segment.
     */
    private void renderSameTrainMultiArrMore(String pagetype) {
        try {
            NonstopPlanInfo firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).nonstopPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).nonstopPlanInfo;
                }
            }
            SameCrossPlanInfo secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).sameCrossPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).sameCrossPlanInfo;
                }
            }

            TransferStationVO transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            // All three parts are required, and if any is missing the card is hidden.
            if (transferStationVO == null || secondSegPlanInfo == null || firstSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }
            TextView leftTimeA = findViewById(R.id.train_cross_extention_same_train_left_time_left_a);
            TextView leftTimeB = findViewById(R.id.train_cross_extention_same_train_left_time_left_b);
            TextView leftRightTime = findViewById(R.id.train_cross_extention_same_train_left_time_right_a);
            TextView rightRightTime = findViewById(R.id.train_cross_extention_same_train_left_time_right_b);

            // The variable names do not follow the ids. rightAStation holds the view with id
            // left_b, and leftBStation holds the view with id right_a. The text assignments below
            // follow the variable names.
            TextView leftAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_left_a);
            TextView rightAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_left_b);
            TextView leftBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_right_a);
            TextView rightBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_right_b);

            // Of the views looked up here, firstSegFullCircle and firstSegCircle are line views.
            // They get colors and heights, not dot drawables.
            View firstSegDot = findViewById(R.id.train_cross_extention_same_train_left_trip_left_dot);
            View firstSegFullCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_line);
            View firstSegCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_line);

            TextView firstSegTag =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag);
            RelativeLayout firstSegTagArea =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_area);
            IconFontTextView firstSegTagIcon = (IconFontTextView)findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_icon);
            TextView firstSegTagLeftSeat =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_leftSeat);
            TextView firstSegTagRightSeat =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_rightSeat);
            RelativeLayout firstSegTagLeftIcon = findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_left_icon);
            RelativeLayout firstSegTagRightIcon = findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_right_icon);

            View secondSegCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_center_line);
            View secondSegDash =
                findViewById(R.id.train_cross_extention_same_train_left_trip_right_dash);
            RelativeLayout secondSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_area);
            RelativeLayout thirdSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_area);
            RelativeLayout thirdSegArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_area);

            View thirdSegDot = findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_dot);
            TextView thirdSegTag =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_tag);
            TextView thirdSegDotText =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_dot_text);

            thirdSegTag.setSingleLine();
            thirdSegDotText.setSingleLine();
            firstSegTagLeftSeat.setSingleLine();
            firstSegTagRightSeat.setSingleLine();
            firstSegTag.setSingleLine();

            // The buy area is shown and the patch area hidden. renderSameTrainMultiArrLess
            // reverses this on the same views.
            secondSegTagArea.setVisibility(VISIBLE);
            thirdSegTagArea.setVisibility(GONE);

            // Only the first transfer station is used. An empty or null list leaves it blank.
            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }

            // The first leg supplies the departure station and time, and the transfer record
            // supplies the transfer time and both seat descriptions. The second leg supplies its
            // through station, end station, through time and cross description.
            String leftAStationStr = firstSegPlanInfo.depStation;
            String leftTimeAStr = firstSegPlanInfo.depTime;
            String leftRightTimeStr = transferStationVO.transferTime;

            String leftATagStr = transferStationVO.leftPlanSeatDesc;
            String leftBTagStr = transferStationVO.rightPlanSeatDesc;

            String transferText = transferStationVO.transferDesc;

            String leftBStationStr = secondSegPlanInfo.throughStation;
            String rightBStationStr = secondSegPlanInfo.endStation;
            String rightTimeBStr = secondSegPlanInfo.throughTime;

            String rightATagStrText = secondSegPlanInfo.crossDesc;

            // Ultron cuts all four names to four characters. Off ultron, the transfer station and
            // the through station may use five. A five-character transfer name therefore shows in
            // full off ultron and as its first three characters plus "..." on ultron.
            if (pagetype.equalsIgnoreCase("ultron")) {
                leftAStationStr = ellipsize(leftAStationStr, 4);
                transferStation = ellipsize(transferStation, 4);
                leftBStationStr = ellipsize(leftBStationStr, 4);
                rightBStationStr = ellipsize(rightBStationStr, 4);
            } else {
                leftAStationStr = ellipsize(leftAStationStr, 4);
                transferStation = ellipsize(transferStation, 5);
                leftBStationStr = ellipsize(leftBStationStr, 5);
                rightBStationStr = ellipsize(rightBStationStr, 4);
            }

            leftAStation.setText(leftAStationStr);
            rightAStation.setText(transferStation);
            leftBStation.setText(leftBStationStr);
            rightBStation.setText(rightBStationStr);

            // The three time slots get the departure time, the transfer time and the second leg's
            // through time. rightRightTime is styled below but gets no text in this renderer.
            leftTimeA.setText(leftTimeAStr);
            leftTimeB.setText(leftRightTimeStr);
            leftRightTime.setText(rightTimeBStr);

            firstSegTagLeftSeat.setText(leftATagStr);
            firstSegTagRightSeat.setText(leftBTagStr);
            firstSegTag.setText(transferText);
            thirdSegTag.setText(rightATagStrText);
            // The third segment's dot label always reads the fixed alighting text.
            thirdSegDotText.setText("下车");

            leftTimeA.setTextColor(Color.parseColor("#292C33"));
            leftTimeB.setTextColor(Color.parseColor("#919499"));
            leftRightTime.setTextColor(Color.parseColor("#292C33"));
            rightRightTime.setTextColor(Color.parseColor("#919499"));
            leftAStation.setTextColor(Color.parseColor("#292C33"));
            rightAStation.setTextColor(Color.parseColor("#919499"));
            leftBStation.setTextColor(Color.parseColor("#292C33"));
            rightBStation.setTextColor(Color.parseColor("#919499"));

            // The date goes on rightCenterDateTag, which is passed false.
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(secondSegPlanInfo.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pagetype.equalsIgnoreCase("ultron")) {
                firstSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                thirdSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                firstSegFullCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondSegCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstSegCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                // Ultron shows the two seat descriptions and their icon containers around the
                // transfer tag and hides the tag icon. The non-ultron branch does the opposite, so
                // seat descriptions appear only on ultron pages.
                firstSegTagIcon.setVisibility(GONE);
                firstSegTagLeftSeat.setVisibility(VISIBLE);
                firstSegTagRightSeat.setVisibility(VISIBLE);
                firstSegTagLeftIcon.setVisibility(VISIBLE);
                firstSegTagRightIcon.setVisibility(VISIBLE);

                // On ultron the departure time and the second leg's through time are large, and
                // the transfer time and the fourth slot are small.
                leftTimeA.setTextSize(largeTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                leftRightTime.setTextSize(largeTimeSize);
                rightRightTime.setTextSize(middleTimeSize);
                secondSegDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                thirdSegDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
                firstSegTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                thirdSegTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
            } else {
                // Off ultron, the through time and the through station both move to a right margin
                // of dip2px(112).
                RelativeLayout.LayoutParams leftARightTimeRP =
                    (RelativeLayout.LayoutParams)leftRightTime.getLayoutParams();
                leftARightTimeRP.rightMargin = UIUtils.dip2px(context, 112);
                leftRightTime.setLayoutParams(leftARightTimeRP);
                RelativeLayout.LayoutParams leftBStationRP =
                    (RelativeLayout.LayoutParams)leftBStation.getLayoutParams();
                leftBStationRP.rightMargin = UIUtils.dip2px(context, 112);
                leftBStation.setLayoutParams(leftBStationRP);
                // Off ultron, the third segment area is given a width of dip2px(156).
                thirdSegArea.getLayoutParams().width = UIUtils.dip2px(context, 156);
                // Off ultron, the dash becomes 10 px and the three line views 6 px, all in raw
                // pixels.
                ViewGroup.LayoutParams secondSegDashLP = secondSegDash.getLayoutParams();
                secondSegDashLP.height = 10;
                secondSegDash.setLayoutParams(secondSegDashLP);
                ViewGroup.LayoutParams secondSegCircleLP = secondSegCircle.getLayoutParams();
                secondSegCircleLP.height = 6;
                secondSegCircle.setLayoutParams(secondSegCircleLP);
                ViewGroup.LayoutParams firstSegFullCircleLP = firstSegFullCircle.getLayoutParams();
                firstSegFullCircleLP.height = 6;
                firstSegFullCircle.setLayoutParams(firstSegFullCircleLP);

                ViewGroup.LayoutParams firstSegCircleLP = firstSegCircle.getLayoutParams();
                firstSegCircleLP.height = 6;
                firstSegCircle.setLayoutParams(firstSegCircleLP);
                firstSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                thirdSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                firstSegFullCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                secondSegCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                firstSegCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                firstSegTagIcon.setVisibility(VISIBLE);
                firstSegTagLeftSeat.setVisibility(GONE);
                firstSegTagRightSeat.setVisibility(GONE);
                firstSegTagLeftIcon.setVisibility(GONE);
                firstSegTagRightIcon.setVisibility(GONE);

                leftTimeA.setTextSize(middleTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                leftRightTime.setTextSize(middleTimeSize);
                rightRightTime.setTextSize(middleTimeSize);
                thirdSegDotText.setTextColor(Color.parseColor("#0F131A"));
                if(pagetype.equalsIgnoreCase("occupy")){
                    thirdSegDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }
                else{
                    thirdSegDotText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                secondSegDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                // Off ultron, the tags here use white text on the yellow-named background, unlike
                // the by-side layouts, where tags keep the dark text.
                thirdSegTag.setTextColor(Color.parseColor("#FFFFFF"));
                thirdSegTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                // The third segment's tag gets a fixed width of dip2px(84), written into its
                // existing params object.
                thirdSegTag.getLayoutParams().width = UIUtils.dip2px(context, 84);
                firstSegTag.setTextColor(Color.parseColor("#FFFFFF"));
                firstSegTagIcon.setTextColor(Color.parseColor("#FFFFFF"));
                firstSegTagArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
            }

            // The order-detail tip comes from the same-cross second leg and is shown on
            // centerLeftTip.
            if (pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mixed plan where the rider stays to the second leg's end. The patch area replaces the buy
     * area, rightRightTime shows the end time, the through time and through station turn gray, and
     * the date goes on rightDateTag.
     */
    private void renderSameTrainMultiArrLess(String pagetype) {
        try {
            NonstopPlanInfo firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).nonstopPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).nonstopPlanInfo;
                }
            }
            SameCrossPlanInfo secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).sameCrossPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).sameCrossPlanInfo;
                }
            }

            TransferStationVO transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            // The same three-part requirement as renderSameTrainMultiArrMore. A missing part hides
            // the card.
            if (transferStationVO == null || secondSegPlanInfo == null || firstSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            TextView leftTimeA = findViewById(R.id.train_cross_extention_same_train_left_time_left_a);
            TextView leftTimeB = findViewById(R.id.train_cross_extention_same_train_left_time_left_b);
            TextView leftRightTime = findViewById(R.id.train_cross_extention_same_train_left_time_right_a);
            TextView rightRightTime = findViewById(R.id.train_cross_extention_same_train_left_time_right_b);

            TextView leftAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_left_a);
            TextView rightAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_left_b);
            TextView leftBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_right_a);
            TextView rightBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_station_right_b);

            View firstSegDot = findViewById(R.id.train_cross_extention_same_train_left_trip_left_dot);
            View firstSegFullCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_line);
            View firstSegCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_line);

            TextView firstSegTag =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_tag);
            IconFontTextView firstSegTagIcon = (IconFontTextView)findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_icon);
            RelativeLayout firstSegTagArea =
                findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_area);
            TextView firstSegTagLeftSeat =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_leftSeat);
            TextView firstSegTagRightSeat =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_left_center_rightSeat);
            RelativeLayout firstSegTagLeftIcon = findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_left_icon);
            RelativeLayout firstSegTagRightIcon = findViewById(
                R.id.train_cross_extention_same_train_left_trip_left_center_tag_right_icon);

            View secondSegCircle =
                findViewById(R.id.train_cross_extention_same_train_left_trip_center_line);
            View secondSegDash =
                findViewById(R.id.train_cross_extention_same_train_left_trip_right_dash);
            RelativeLayout secondSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_buy_area);
            RelativeLayout thirdSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_area);
            RelativeLayout thirdSegArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_left_trip_right_area);

            // These patch-area views take the role that the buy-area tag and dot label have in
            // renderSameTrainMultiArrMore.
            TextView thirdSegTextTagText =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_dot_text);
            TextView thirdSegTextTag =
                (TextView)findViewById(R.id.train_cross_extention_same_train_left_trip_right_patch_tag);

            firstSegTag.setSingleLine();
            firstSegTagLeftSeat.setSingleLine();
            firstSegTagRightSeat.setSingleLine();
            thirdSegTextTagText.setSingleLine();
            thirdSegTextTag.setSingleLine();

            // This is the reverse of renderSameTrainMultiArrMore, so the visible right-side area
            // follows whichever of the two types was rendered last.
            secondSegTagArea.setVisibility(GONE);
            thirdSegTagArea.setVisibility(VISIBLE);

            String transferStation = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStation = transferStationVO.transferStations.get(0);
            }

            String leftAStationStr = firstSegPlanInfo.depStation;
            String leftTimeAStr = firstSegPlanInfo.depTime;
            String leftRightTimeStr = transferStationVO.transferTime;

            String leftATagStr = transferStationVO.leftPlanSeatDesc;
            String leftBTagStr = transferStationVO.rightPlanSeatDesc;

            String transferText = transferStationVO.transferDesc;

            String leftBStationStr = secondSegPlanInfo.throughStation;
            String rightBStationStr = secondSegPlanInfo.endStation;

            // Both second-leg times are used here: endTime goes to the fourth slot and throughTime
            // to the third.
            String rightATimeStr = secondSegPlanInfo.endTime;
            String rightBTimeStr = secondSegPlanInfo.throughTime;

            String rightATagStrText = secondSegPlanInfo.crossDesc;

            if (pagetype.equalsIgnoreCase("ultron")) {
                leftAStationStr = ellipsize(leftAStationStr, 4);
                transferStation = ellipsize(transferStation, 4);
                leftBStationStr = ellipsize(leftBStationStr, 4);
                rightBStationStr = ellipsize(rightBStationStr, 4);
            } else {
                // Off ultron, the outer stations get five characters and the inner ones four. This
                // is the opposite of the split in renderSameTrainMultiArrMore.
                leftAStationStr = ellipsize(leftAStationStr, 5);
                transferStation = ellipsize(transferStation, 4);
                leftBStationStr = ellipsize(leftBStationStr, 4);
                rightBStationStr = ellipsize(rightBStationStr, 5);
            }

            leftAStation.setText(leftAStationStr);
            rightAStation.setText(transferStation);
            leftBStation.setText(leftBStationStr);
            rightBStation.setText(rightBStationStr);

            leftTimeA.setText(leftTimeAStr);
            leftTimeB.setText(leftRightTimeStr);
            leftRightTime.setText(rightBTimeStr);
            // Unlike the ArrMore variant, the fourth time slot receives text here, the second
            // leg's end time.
            rightRightTime.setText(rightATimeStr);

            firstSegTagLeftSeat.setText(leftATagStr);
            firstSegTagRightSeat.setText(leftBTagStr);
            firstSegTag.setText(transferText);
            thirdSegTextTag.setText(rightATagStrText);
            thirdSegTextTagText.setText("下车");

            leftTimeA.setTextColor(Color.parseColor("#292C33"));
            leftTimeB.setTextColor(Color.parseColor("#919499"));
            // The second leg's through time and station are gray and its end time and station
            // dark, which marks the end station as the stop.
            leftRightTime.setTextColor(Color.parseColor("#919499"));
            rightRightTime.setTextColor(Color.parseColor("#292C33"));
            leftAStation.setTextColor(Color.parseColor("#292C33"));
            rightAStation.setTextColor(Color.parseColor("#919499"));
            leftBStation.setTextColor(Color.parseColor("#919499"));
            rightBStation.setTextColor(Color.parseColor("#292C33"));

            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondSegPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pagetype.equalsIgnoreCase("ultron")) {
                firstSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                firstSegFullCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondSegCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstSegCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstSegTagIcon.setVisibility(GONE);
                firstSegTagLeftSeat.setVisibility(VISIBLE);
                firstSegTagRightSeat.setVisibility(VISIBLE);
                firstSegTagLeftIcon.setVisibility(VISIBLE);
                firstSegTagRightIcon.setVisibility(VISIBLE);

                // On ultron the departure time and the end time are large, and the transfer time
                // and the through time are small.
                leftTimeA.setTextSize(largeTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                leftRightTime.setTextSize(middleTimeSize);
                rightRightTime.setTextSize(largeTimeSize);
                secondSegDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                firstSegTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                thirdSegTextTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                thirdSegTextTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text);
            } else {
                // Off ultron, the third area gets the same 156 width as the ArrMore variant, but
                // the through time and station get a right margin of dip2px(87) instead of 112.
                thirdSegArea.getLayoutParams().width = UIUtils.dip2px(context, 156);
                RelativeLayout.LayoutParams leftARightTimeRP =
                    (RelativeLayout.LayoutParams)leftRightTime.getLayoutParams();
                leftARightTimeRP.rightMargin = UIUtils.dip2px(context, 87);
                leftRightTime.setLayoutParams(leftARightTimeRP);
                RelativeLayout.LayoutParams leftBStationRP =
                    (RelativeLayout.LayoutParams)leftBStation.getLayoutParams();
                leftBStationRP.rightMargin = UIUtils.dip2px(context, 87);
                leftBStation.setLayoutParams(leftBStationRP);
                // Off ultron, the dash becomes 10 px and the three line views 6 px, and the patch
                // tag gets a width of dip2px(84).
                ViewGroup.LayoutParams secondSegDashLP = secondSegDash.getLayoutParams();
                secondSegDashLP.height = 10;
                secondSegDash.setLayoutParams(secondSegDashLP);
                ViewGroup.LayoutParams secondSegCircleLP = secondSegCircle.getLayoutParams();
                secondSegCircleLP.height = 6;
                secondSegCircle.setLayoutParams(secondSegCircleLP);
                ViewGroup.LayoutParams firstSegFullCircleLP = firstSegFullCircle.getLayoutParams();
                firstSegFullCircleLP.height = 6;
                firstSegFullCircle.setLayoutParams(firstSegFullCircleLP);
                ViewGroup.LayoutParams firstSegCircleLP = firstSegCircle.getLayoutParams();
                firstSegCircleLP.height = 6;
                firstSegCircle.setLayoutParams(firstSegCircleLP);
                ViewGroup.LayoutParams thirdSegTextTagLP = thirdSegTextTag.getLayoutParams();
                thirdSegTextTagLP.width = UIUtils.dip2px(context, 84);

                // The same dip2px(-1) right margin on rightDateTag that renderBySideDepMore
                // applies. It is guarded by its own try, and no ultron render resets it.
                try {
                    RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams)rightDateTag.getLayoutParams();
                    lp.rightMargin = UIUtils.dip2px(context, -1);
                    rightDateTag.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                firstSegDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                firstSegFullCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                secondSegCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                firstSegCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                firstSegTagIcon.setVisibility(VISIBLE);
                firstSegTagLeftSeat.setVisibility(GONE);
                firstSegTagRightSeat.setVisibility(GONE);
                firstSegTagLeftIcon.setVisibility(GONE);
                firstSegTagRightIcon.setVisibility(GONE);

                leftTimeA.setTextSize(middleTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                leftRightTime.setTextSize(middleTimeSize);
                rightRightTime.setTextSize(middleTimeSize);
                secondSegDash.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                firstSegTagArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                firstSegTag.setTextColor(Color.parseColor("#FFFFFF"));
                firstSegTagIcon.setTextColor(Color.parseColor("#FFFFFF"));
                thirdSegTextTag.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                thirdSegTextTag.setTextColor(Color.parseColor("#FFFFFF"));
                // The patch dot label follows the same "occupy" split as the other renderers and
                // keeps the dark text color.
                if(pagetype.equalsIgnoreCase("occupy")){
                    thirdSegTextTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }
                else{
                    thirdSegTextTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                thirdSegTextTagText.setTextColor(Color.parseColor("#0F131A"));
            }
            // The order-detail tip comes from the second leg and is shown on centerLeftTip.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse mixed plan: a same-cross first leg from plans[0] and a nonstop second leg from
     * plans[1], in the right multi layout. The first leg is boarded at its through station, so the
     * start station is gray and the boarding label sits on the first segment. The transfer tag
     * follows, then the nonstop leg to its arrival station and time, with the date on
     * rightDateTag.
     */
    private void renderSameTrainRightMulti(String pagetype) {
        try {
            SameCrossPlanInfo firstSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 0) {
                if (data.plans.get(0).sameCrossPlanInfo != null) {
                    firstSegPlanInfo = data.plans.get(0).sameCrossPlanInfo;
                }
            }
            NonstopPlanInfo secondSegPlanInfo = null;
            if (data.plans != null && data.plans.size() > 1) {
                if (data.plans.get(1).nonstopPlanInfo != null) {
                    secondSegPlanInfo = data.plans.get(1).nonstopPlanInfo;
                }
            }

            TransferStationVO transferStationVO = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                transferStationVO = data.transferStations.get(0);
            }
            // The checks come in a different order from the other mixed renderers, but all three
            // parts are still required.
            if (transferStationVO == null || firstSegPlanInfo == null || secondSegPlanInfo == null) {
                this.setVisibility(GONE);
                return;
            }

            TextView leftTimeA = findViewById(R.id.train_cross_extention_same_train_right_time_left_b);
            TextView leftTimeB = findViewById(R.id.train_cross_extention_same_train_right_time_right_a);
            TextView rightTimeText = findViewById(R.id.train_cross_extention_same_train_right_time_right_b);

            TextView leftAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_station_left_a);
            TextView rightAStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_station_left_b);
            TextView leftBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_station_right_a);
            TextView rightBStation =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_station_right_b);

            // The names do not follow the ids. firstSegDot holds the left buy dash and gets dash
            // drawables and a dash height. firstSegFullCircle holds the left buy dot and gets dot
            // drawables.
            View firstSegDot = findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dash);
            View firstSegFullCircle =
                findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dot);
            View firstSegCircle = findViewById(R.id.train_cross_extention_same_train_right_trip_center_line);
            View secondSegCircle =
                findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_line);
            TextView firstSegTagText =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_tag);
            TextView firstSegTagTextDot =
                (TextView)findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_dot_text);

            TextView secondSegTagText = (TextView)findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_tag);
            IconFontTextView secondSegTagTextIcon = (IconFontTextView)findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_tag_icon);
            RelativeLayout secondSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_right_trip_right_center_area);
            TextView secondSegTagLeftSeat = (TextView)findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_leftSeat);
            TextView secondSegTagRightSeat = (TextView)findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_rightSeat);
            RelativeLayout secondSegTagLeftIcon = findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_tag_left_icon);
            RelativeLayout secondSegTagRightICon = findViewById(
                R.id.train_cross_extention_same_train_right_trip_right_center_tag_right_icon);

            RelativeLayout firstSegTagArea =
                (RelativeLayout)findViewById(R.id.train_cross_extention_same_train_right_trip_left_buy_area);

            // thirdSegTagArea holds the right dot view and gets a dot drawable, and
            // thirdSegFullCircle holds the right line.
            View thirdSegTagArea =
                findViewById(R.id.train_cross_extention_same_train_right_trip_right_dot);
            View thirdSegFullCircle =
                findViewById(R.id.train_cross_extention_same_train_right_trip_right_line);

            secondSegTagLeftSeat.setSingleLine();
            secondSegTagRightSeat.setSingleLine();
            firstSegTagTextDot.setSingleLine();
            firstSegTagText.setSingleLine();

            String transferStationStr = "";
            if (transferStationVO.transferStations != null && transferStationVO.transferStations.size() > 0) {
                transferStationStr = transferStationVO.transferStations.get(0);
            }

            // No start time is shown. The times run from the first leg's through time, through the
            // transfer time, to the second leg's arrival time.
            String startStationStr = firstSegPlanInfo.startStation;
            String throughStationStr = firstSegPlanInfo.throughStation;

            String leftATimeStr = firstSegPlanInfo.throughTime;
            String leftBTimeStr = transferStationVO.transferTime;
            String rightTimeStr = secondSegPlanInfo.arrTime;

            String leftATagStr = firstSegPlanInfo.crossDesc;
            String leftBTagStr = transferStationVO.transferDesc;

            String firstSegLeftSeatStr = transferStationVO.leftPlanSeatDesc;
            String firstSegRightSeatStr = transferStationVO.rightPlanSeatDesc;

            String arrStationStr = secondSegPlanInfo.arrStation;

            // Ultron cuts all four names to four characters. Off ultron, the first leg's through
            // station and the final arrival station may use five.
            if (pagetype.equalsIgnoreCase("ultron")) {
                startStationStr = ellipsize(startStationStr, 4);
                throughStationStr = ellipsize(throughStationStr, 4);
                transferStationStr = ellipsize(transferStationStr, 4);
                arrStationStr = ellipsize(arrStationStr, 4);
            } else {
                startStationStr = ellipsize(startStationStr, 4);
                throughStationStr = ellipsize(throughStationStr, 5);
                transferStationStr = ellipsize(transferStationStr, 4);
                arrStationStr = ellipsize(arrStationStr, 5);
            }

            leftAStation.setText(startStationStr);
            rightAStation.setText(throughStationStr);
            leftBStation.setText(transferStationStr);
            rightBStation.setText(arrStationStr);

            leftTimeA.setText(leftATimeStr);
            leftTimeB.setText(leftBTimeStr);
            rightTimeText.setText(rightTimeStr);

            // The transfer description goes on the second segment's tag, with the two seat
            // descriptions beside it. The first segment's tag carries the first leg's cross
            // description.
            secondSegTagText.setText(leftBTagStr);
            secondSegTagLeftSeat.setText(firstSegLeftSeatStr);
            secondSegTagRightSeat.setText(firstSegRightSeatStr);
            firstSegTagText.setText(leftATagStr);
            // The first segment's dot label always reads the fixed boarding text, marking the
            // through station where the first leg is boarded.
            firstSegTagTextDot.setText("上车");

            leftTimeA.setTextColor(Color.parseColor("#292C33"));
            leftTimeB.setTextColor(Color.parseColor("#919499"));
            rightTimeText.setTextColor(Color.parseColor("#292C33"));
            leftAStation.setTextColor(Color.parseColor("#919499"));
            rightAStation.setTextColor(Color.parseColor("#292C33"));
            leftBStation.setTextColor(Color.parseColor("#919499"));
            rightBStation.setTextColor(Color.parseColor("#292C33"));

            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(secondSegPlanInfo.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pagetype.equalsIgnoreCase("ultron")) {
                firstSegFullCircle.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                thirdSegTagArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot);
                // secondSegCircle is set transparent on both branches, so that line is not drawn
                // in either style, even though its height is still set off ultron.
                secondSegCircle.setBackgroundColor(Color.TRANSPARENT);
                firstSegCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                thirdSegFullCircle.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondSegTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                firstSegTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full);
                firstSegDot.setBackgroundResource(R.drawable.train_cross_extention_dash_line);
                secondSegTagTextIcon.setVisibility(GONE);
                secondSegTagLeftSeat.setVisibility(VISIBLE);
                secondSegTagRightSeat.setVisibility(VISIBLE);
                secondSegTagLeftIcon.setVisibility(VISIBLE);
                secondSegTagRightICon.setVisibility(VISIBLE);

                // On ultron the boarding time and the arrival time are large, and the transfer
                // time is small.
                leftTimeA.setTextSize(largeTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                rightTimeText.setTextSize(largeTimeSize);

            } else {
                ViewGroup.LayoutParams rightCenterCircleLP = secondSegCircle.getLayoutParams();
                rightCenterCircleLP.height = 6;
                secondSegCircle.setLayoutParams(rightCenterCircleLP);
                ViewGroup.LayoutParams firstSegCircleLP = firstSegCircle.getLayoutParams();
                firstSegCircleLP.height = 6;
                firstSegCircle.setLayoutParams(firstSegCircleLP);
                ViewGroup.LayoutParams thirdSegCircleLP = thirdSegFullCircle.getLayoutParams();
                thirdSegCircleLP.height = 6;
                thirdSegFullCircle.setLayoutParams(thirdSegCircleLP);
                ViewGroup.LayoutParams firstSegDashLP = firstSegDot.getLayoutParams();
                firstSegDashLP.height = 10;
                firstSegDot.setLayoutParams(firstSegDashLP);
                // Off ultron, the first segment's tag becomes dip2px(84) wide, the through time
                // and station get a left margin of dip2px(109), and the first segment area becomes
                // 154 wide. These are left margins, unlike the right margins set in the other
                // multi layout.
                ViewGroup.LayoutParams secondSegTagLP = firstSegTagText.getLayoutParams();
                secondSegTagLP.width = UIUtils.dip2px(context, 84);
                RelativeLayout.LayoutParams leftATimeRP =
                    (RelativeLayout.LayoutParams)leftTimeA.getLayoutParams();
                leftATimeRP.leftMargin = UIUtils.dip2px(context, 109);
                leftTimeA.setLayoutParams(leftATimeRP);
                RelativeLayout.LayoutParams rightAStationRP =
                    (RelativeLayout.LayoutParams)rightAStation.getLayoutParams();
                rightAStationRP.leftMargin = UIUtils.dip2px(context, 109);
                rightAStation.setLayoutParams(rightAStationRP);
                firstSegTagArea.getLayoutParams().width = UIUtils.dip2px(context, 154);

                firstSegFullCircle.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                thirdSegTagArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_yellow);
                secondSegCircle.setBackgroundColor(Color.TRANSPARENT);
                firstSegCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                thirdSegFullCircle.setBackgroundColor(Color.parseColor("#FFE033"));
                firstSegDot.setBackgroundResource(R.drawable.train_cross_extention_dash_line_yellow);
                secondSegTagArea.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                secondSegTagTextIcon.setTextColor(Color.parseColor("#FFFFFF"));
                secondSegTagText.setTextColor(Color.parseColor("#FFFFFF"));
                firstSegTagText.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_full_yellow);
                firstSegTagText.setTextColor(Color.parseColor("#FFFFFF"));
                firstSegTagTextDot.setTextColor(Color.parseColor("#0F131A"));
                // The "occupy" split applies only to the first segment's dot label, the only dot
                // label this layout uses.
                if(pagetype.equalsIgnoreCase("occupy")){
                    firstSegTagTextDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow_occupy);
                }else{
                    firstSegTagTextDot.setBackgroundResource(R.drawable.bg_train_cross_extention_dot_text_yellow);
                }
                secondSegTagTextIcon.setVisibility(VISIBLE);
                secondSegTagLeftSeat.setVisibility(GONE);
                secondSegTagRightSeat.setVisibility(GONE);
                secondSegTagLeftIcon.setVisibility(GONE);
                secondSegTagRightICon.setVisibility(GONE);

                leftTimeA.setTextSize(middleTimeSize);
                leftTimeB.setTextSize(middleTimeSize);
                rightTimeText.setTextSize(middleTimeSize);
            }

            // This is the only renderer that can show two tips. centerLeftTip shows the first
            // leg's tip and centerRightTip the second leg's, and each is hidden on its own when
            // its text is empty.
            if(pagetype.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);

                if (!TextUtils.isEmpty(firstSegPlanInfo.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(firstSegPlanInfo.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(secondSegPlanInfo.tip)) {
                    centerRightTip.setVisibility(VISIBLE);
                    centerRightTip.setText(secondSegPlanInfo.tip);
                } else {
                    centerRightTip.setVisibility(GONE);
                }
            }
            else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cuts str to textNum characters, the last one replaced by "..."
    private String ellipsize(String str, int textNum) {
        // A null or empty input gives an empty string, so a missing station name shows as blank.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // A zero or negative limit also gives an empty string, before any substring could be
        // attempted.
        if (textNum <= 0) {
            return "";
        }
        // A string that fits is returned unchanged, so "abcd" with a limit of 4 stays "abcd".
        if (str.length() <= textNum) {
            return str;
        } else {
            try {
                // Keeps textNum - 1 characters and appends three dots, so the result is two
                // characters longer than the limit. With a limit of 7, "abcdefghij" becomes
                // "abcdef...". With a limit of 1, any longer name becomes just "...".
                return str.substring(0, textNum - 1) + "...";
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Inflates the card layout into this view and caches the containers, tips and date tags that
     * setData and the renderers use on every call.
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly to it. That
        // is why the later findViewById calls on this view can find them.
        inflater.inflate(R.layout.train_cross_extention_view_layout, this);
        bySideLayout =
            (LinearLayout)this.findViewById(R.id.train_cross_extention_by_side_layout);
        sameTrainOneLayout =
            (LinearLayout)this.findViewById(R.id.train_cross_extention_same_train_one_layout);
        doubleBuyLayout =
            (LinearLayout)this.findViewById(R.id.train_cross_extention_double_buy_layout);
        sameTrainMultiLayout =
            (LinearLayout)this.findViewById(R.id.train_cross_extention_same_train_left_layout);
        samTrainMultiRightLayout =
            (LinearLayout)this.findViewById(R.id.train_cross_extention_same_train_right_layout);
        dateTagLayout =
            this.findViewById(R.id.train_cross_extention_top_date_layout);
        centerTip = (TextView)this.findViewById(R.id.train_cross_extention_tip_center);
        centerLeftTip = (TextView)this.findViewById(R.id.train_cross_extention_tip_left_center);
        centerRightTip = (TextView)this.findViewById(R.id.train_cross_extention_tip_right_center);
        leftTip = (TextView)this.findViewById(R.id.train_cross_extention_tip_left);

        rightCenterDateTag =
            (TrainCrossExtentionDateTag)this.findViewById(R.id.train_cross_extention_top_date_rightCenter);
        centerDateTag =
            (TrainCrossExtentionDateTag)this.findViewById(R.id.train_cross_extention_top_date_center);
        rightDateTag =
            (TrainCrossExtentionDateTag)this.findViewById(R.id.train_cross_extention_top_date_right);

        // All three date tags start hidden. setData hides all three before each render, and each
        // renderer makes one of them visible.
        rightDateTag.setVisibility(GONE);
        centerDateTag.setVisibility(GONE);
        rightCenterDateTag.setVisibility(GONE);
    }

    /**
     * Opens the timetable page as a dialog with a fade animation. It passes the train number and
     * the cached timetable response, serialized together by fastjson into the bundle's "data"
     * string.
     */
    private void openTimeTableDialog() {
        JSONObject dialogData = new JSONObject();
        dialogData.put("trainNo", trainNo);
        // Puts the cached response object as is and lets JSON.toJSONString below serialize it
        // alongside trainNo.
        dialogData.put("info", timeTableRes);

        Bundle bundle = new Bundle();
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_dialog", true);
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putString("data", JSON.toJSONString(dialogData));
        // Navigates from the context stored at construction, so the page opens from whatever
        // screen that context belongs to.
        NavHelper.openPage(context, "page://flutter_view/ftrain_ota_train_timer_dialog", bundle,
            NavHelper.Anim.fade);
    }

    /**
     * Builds a timetable request from the four stored query fields and sends it over FusionBus.
     * autoJump is true when a tap triggered the request, so the dialog opens on success, and false
     * for the silent prefetch from setTimeTableParams.
     */
    private void requestTimeTable(final boolean autoJump) {
        TrainTimeTableRequest request = new TrainTimeTableRequest();
        request.setArrStation(arrStation);
        request.setDepStation(depStation);
        request.setDepDate(depDate);
        request.setTrainNo(trainNo);

        // The anonymous message subclass turns the network response into its data part. The
        // response data the callbacks see is that part, or null when the response is of another
        // type.
        MTopNetTaskMessage<TrainTimeTableRequest> message = new MTopNetTaskMessage<TrainTimeTableRequest>(
            request, TrainTimeTableRequest.TrainTimeTableResponse.class) {
            private static final long serialVersionUID = 4141411742475680625L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof TrainTimeTableRequest.TrainTimeTableResponse) {
                    return ((TrainTimeTableRequest.TrainTimeTableResponse)obj).getData();
                }

                return null;
            }
        };

        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // On failure a short toast with a fixed failure message is shown through the
                // current top activity. timeTableRes keeps its value, so if it is still null the
                // next tap sends a new request.
                super.onFailed(fusionMessage);
                UIHelper uiHelper = new UIHelper(RunningPageStack.getTopActivity());
                uiHelper.showToastOnUi("时刻票获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // Stores the converted response data as the cache. Because the conversion can
                // yield null, the cache can still be null after a finish, and in that case the
                // next tap requests again.
                timeTableRes = (TrainStationListBean)fusionMessage.getResponseData();
                // The dialog opens only when a tap started this request. A prefetch just fills the
                // cache for the next tap.
                if (autoJump) {
                    openTimeTableDialog();
                }
            }
        });

        // The result arrives through the callbacks above, not as a return value, so timeTableRes
        // is not yet set when this method returns.
        FusionBus.getInstance(context).sendMessage(message);
    }

    /**
     * Tap handler shared by every timetable area. It first reports the click under the page spm,
     * then opens the cached timetable or fetches one and opens it when the response arrives.
     */
    private void onTimeTableAreaClick() {
        try {
            if (!TextUtils.isEmpty(pageSpm)) {
                String spm = pageSpm + ".traintimetable.d0";
                Map<String, String> clickProperties = new HashMap<>();
                // Reads the type and trackerInfo of the most recent setData, not of the render
                // that attached this listener.
                clickProperties.put("subtriptype", data.type);
                clickProperties.put("trackerInfo", data.trackerInfo);
                UniApi.getUserTracker().uploadClickProps(this, "timetable", clickProperties, spm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the cache when it is filled. If the prefetch from setTimeTableParams is still
        // pending when the user taps, this sends a second request.
        if (timeTableRes == null) {
            requestTimeTable(true);
        } else {
            openTimeTableDialog();
        }
    }

    /**
     * Public entry point. It parses the JSON string, resets the card's shared visibility state,
     * shows the sub-layout for the type and calls its renderer.
     */
    public void setData(String data, String pageType) {
        try {
            // If parsing throws, the exception is printed and this.data keeps whatever an earlier
            // call stored, so the check below hides the card only when no usable bean is held.
            this.data = JSON.parseObject(data, TrainCrossExtentionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.data == null) {
            this.setVisibility(GONE);
            return;
        }
        // Makes the card visible again, since an earlier render may have hidden it, and hides all
        // three date tags so that only the tag the chosen renderer shows is visible.
        this.setVisibility(VISIBLE);
        rightDateTag.setVisibility(GONE);
        centerDateTag.setVisibility(GONE);
        rightCenterDateTag.setVisibility(GONE);

        // Matches the type exactly and with case sensitivity. Each case first sets the five
        // containers so that one is visible, then calls the renderer that fills it.
        switch (this.data.type) {
            case "DEP_MORE_ARR_LESS":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderDoubleBuyArrLess(pageType);
                break;
            case "DEP_MORE_ARR_MORE":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderDoubleBuyArrMore(pageType);
                break;
            case "DEP_MORE_ARR_0":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                renderBySideDepMore(pageType);
                break;
            case "DEP_0_ARR_LESS":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderBySideArrLess(pageType);
                break;
            case "DEP_0_ARR_MORE":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderBySideArrMore(pageType);
                break;
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderSameTrainMultiArrLess(pageType);
                break;
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderSameTrainMultiArrMore(pageType);
                break;
            case "DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(VISIBLE);
                renderSameTrainRightMulti(pageType);
                break;
            case "NONSTOP_DIFF_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderNonstopDiffStation(pageType);
                break;
            case "NONSTOP_SAME_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderNonstopSameStation(pageType);
                break;
            case "NONSTOP_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                renderNonstopSameTrainTransfer(pageType);
                break;
            // An unrecognised type changes no container and calls no renderer. The card stays
            // visible with whatever sub-layout and contents the previous render left.
            default:
                break;
        }

        // Objects.equals is null-safe and case-sensitive, so a null page type or "Ultron" takes
        // this branch, unlike the renderers' equalsIgnoreCase checks. The margin set here is not
        // restored for a later ultron render.
        if(!Objects.equals(pageType, "ultron")) {
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)dateTagLayout.getLayoutParams();
            lp.rightMargin = 0;
            dateTagLayout.setLayoutParams(lp);
        }
    }

    /**
     * The spm is read at render time for exposure and at tap time for clicks. Setting it after
     * setData still enables click tracking, but the exposure for that render is not sent.
     */
    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }

    /**
     * params must be non-null. fastjson's getString returns null for a missing key, which leaves
     * that query field null. Each call clears the cache and starts a prefetch with autoJump false,
     * so nothing opens until the user taps a timetable area.
     */
    public void setTimeTableParams(JSONObject params) {
        arrStation = params.getString("arrStation");
        depStation = params.getString("depStation");
        depDate = params.getString("depDate");
        trainNo = params.getString("trainNo");
        timeTableRes = null;
        requestTimeTable(false);
    }

}
