/*
 * Builds a marketing card from a JSON object. The constructors inflate one layout and wire the
 * click listeners; setData then fills the slogan, subtitle, description, help icon and button, and
 * reports exposure of the help icon and the button. A click on the subtitle, help icon or button
 * goes first to an optional OnClickCallback. Only when that callback is absent or returns false
 * does the widget open the stored URL through the UniApi navigator and report a click. The help
 * URL, button URL and tracking arguments are fields that setData fills and the click listeners
 * read later, so a click before setData opens nothing and reports without extra arguments.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 跨业务营销通用卡片控件
 */
public class CrossBusinessCommonWidget extends FrameLayout {

    /**
     * Kept because inflation and the navigator call both need the context; every constructor sets
     * it before initViews runs.
     */
    private Context mContext;

    private ZenvelixImageView mSloganImageView;
    private TextView        mSloganTextView;
    private TextView        mSubTitleView;
    private View            mHelpIconView;
    private CardView        mButtonContainer;
    private TextView        mButtonTextView;
    private TextView        mButtonSubTextView;
    private TextView        mDescTextView;

    /**
     * Optional; while it is null, every click falls through to the built-in open-and-track
     * behaviour.
     */
    private OnClickCallback mClickCallback;

    /**
     * Filled from taskRulePopUpUrl in setData and opened by both the subtitle and the help icon
     * listeners.
     */
    private String mHelpUrl;
    /**
     * Filled from buttonVO.jumpUrl in setData and opened by the button listener.
     */
    private String mButtonUrl;

    /**
     * Null until setData finds trackArgs. Its entries are copied into every click and exposure
     * event.
     */
    private Map<String, String> mTrackArgs;

    public CrossBusinessCommonWidget(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initViews();
    }

    /**
     * Inflates the layout into this FrameLayout and looks up its children. The casts require the
     * layout's ids to point at views of these exact types.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_business_common_layout, this);
        mSloganImageView = (ZenvelixImageView)findViewById(R.id.cross_slogan_image);
        mSloganTextView = (TextView) findViewById(R.id.cross_slogan_text);
        mSubTitleView = (TextView) findViewById(R.id.cross_subtitle_text);
        mHelpIconView = findViewById(R.id.cross_help_icon);
        mButtonContainer = (CardView) findViewById(R.id.cross_btn_container);
        mButtonTextView = (TextView) findViewById(R.id.cross_btn_text);
        mButtonSubTextView = (TextView) findViewById(R.id.cross_btn_sub_text);
        mDescTextView = (TextView) findViewById(R.id.cross_desc_text);

        // The subtitle behaves exactly like the help icon: same callback method, same URL. The
        // click is reported against mHelpIconView rather than the subtitle itself.
        mSubTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback that returns true takes over the click, so the widget neither
                // navigates nor tracks.
                if (mClickCallback != null && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                openUrl(mHelpUrl);
                trackClick(mHelpIconView,"cross-task", "dclick-cross-task-explain");
            }
        });

        mHelpIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                openUrl(mHelpUrl);
                trackClick(mHelpIconView,"cross-task", "dclick-cross-task-explain");
            }
        });

        // Same pattern for the button, but it uses onButtonClick, mButtonUrl and the button's own
        // tracking id.
        mButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null && mClickCallback.onButtonClick(v)) {
                    return;
                }
                openUrl(mButtonUrl);
                trackClick(mButtonContainer,"cross-task", "dclick-cross-task-btn");
            }
        });
    }

    /**
     * A null or empty URL is ignored. Otherwise the URL is passed both as the target and inside
     * the bundle under the key "url".
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            UniApi.getZenvelixNavigator().openPageDefault(mContext, url, bundle);
        }
    }

    /**
     * Builds a new HashMap for each call, so each event gets its own copy of mTrackArgs, or an
     * empty map if there are none. The spm value is passed in two argument positions, the second
     * time next to spm_d.
     */
    private void trackClick (View v, String spm, String spm_d) {
        Map<String, String> trackDataMap = new HashMap<>();
        if (mTrackArgs != null) {
            trackDataMap.putAll(mTrackArgs);
        }
        UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, spm, trackDataMap, spm, spm_d);
    }

    /**
     * Unlike trackClick, this first combines spm and spm_d into one spm string through the
     * tracker, then reports the exposure with a copy of the tracking arguments.
     */
    private void trackExposure8(View v, String spm, String spm_d) {
        Map<String, String> trackDataMap = new HashMap<>();
        if (mTrackArgs != null) {
            trackDataMap.putAll(mTrackArgs);
        }
        String  spmStr = UniApi.getUserTracker().getSpmWithSpmCD(spm, spm_d);
        UniApi.getUserTracker().trackExposure(spmStr, v, trackDataMap);
    }

    /**
     * A null or empty color is ignored and the current card color stays. Otherwise
     * ColorUtils.parseColor turns the string into a color.
     */
    public void setButtonColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            mButtonContainer.setCardBackgroundColor(ColorUtils.parseColor(color));
        }
    }

    /**
     * The sub text appears only for a non-empty notice; null or empty hides it.
     */
    public void setButtonSubTextView(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            mButtonSubTextView.setText(notice);
            mButtonSubTextView.setVisibility(VISIBLE);
        } else {
            mButtonSubTextView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty text leaves the previous button label in place.
     */
    public void setButtonText(String buttonText) {
        if (!TextUtils.isEmpty(buttonText)) {
            mButtonTextView.setText(buttonText);
        }
    }

    /**
     * A null object changes nothing and reports no exposure. Fields are applied in a fixed order:
     * slogan, tracking arguments, subtitle, description, help icon, button, then both exposure
     * events. Because tracking arguments come before the exposures, those events carry the new
     * arguments.
     */
    public void setData(JSONObject cross) {
        if (cross == null) {
            return;
        }

        // The choice depends on whether the key exists, not on its value: {"sloganUrl":null} still
        // takes the image path. {"title":"A"} shows the text "A" and hides the image.
        if (cross.containsKey("sloganUrl")) {
            setSloganImage(cross.getString("sloganUrl"));
        } else {
            setSloganText(cross.getString("title"));
        }

        // Every value is stored through getString, so it is kept as a string. A failure here is
        // logged instead of thrown, and the rest of setData still runs.
        if (cross.containsKey("trackArgs")) {
            try {
                JSONObject map = cross.getJSONObject("trackArgs");
                if (map != null) {
                    mTrackArgs = new HashMap<>();
                    Set<String> keySet = map.keySet();
                    for (String key : keySet) {
                        mTrackArgs.put(key, map.getString(key));
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().error("CrossBusinessCommonWidget", e);
            }
        }

        setSubTitleText(cross.getString("subtitle"));
        setDescText(cross.getString("text"));

        // The help icon is visible only when taskRulePopUpUrl is present. When the key is absent,
        // mHelpUrl is not touched.
        if (cross.containsKey("taskRulePopUpUrl")) {
            setNeedShowHelpIcon(true);
            mHelpUrl = cross.getString("taskRulePopUpUrl");
        } else {
            setNeedShowHelpIcon(false);
        }

        // If buttonVO is present but its value is null, jsonObject.getString throws a
        // NullPointerException. The catch block then hides the button, just as it would if the key
        // were absent.
        if (cross.containsKey("buttonVO")) {
            try {
                JSONObject jsonObject = cross.getJSONObject("buttonVO");
                setButtonText(jsonObject.getString("text"));
                if (jsonObject.containsKey("bgColor")){
                    setButtonColor(jsonObject.getString("bgColor"));
                }
                if (jsonObject.containsKey("jumpUrl")){
                    mButtonUrl = jsonObject.getString("jumpUrl");
                }
                mButtonContainer.setVisibility(VISIBLE);
            } catch (Exception e) {
                UniApi.getLogger().error("CrossBusinessCommonWidget", e);
                mButtonContainer.setVisibility(GONE);
            }
        } else {
            mButtonContainer.setVisibility(GONE);
        }
        // Both exposures are sent on every non-null setData call, even when setData has just
        // hidden the help icon or the button.
        trackExposure8(mHelpIconView,"cross-task", "dclick-cross-task-explain");
        trackExposure8(mButtonContainer,"cross-task", "dclick-cross-task-btn");
    }

    public void setDescText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.setText(desc);
            mDescTextView.setVisibility(VISIBLE);
        } else {
            mDescTextView.setVisibility(GONE);
        }
    }

    public void setNeedShowHelpIcon(boolean need) {
        if (need) {
            mHelpIconView.setVisibility(VISIBLE);
        } else {
            mHelpIconView.setVisibility(GONE);
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.mClickCallback = callback;
    }

    /**
     * No empty check is done here; whatever URL is given goes to the image view. The image is
     * aligned to the start, and the text slogan is hidden so only one slogan form shows.
     */
    public void setSloganImage(String url) {
        mSloganImageView.setImageUrlSkipAutoSize(url);
        mSloganImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mSloganImageView.setVisibility(VISIBLE);
        mSloganTextView.setVisibility(GONE);
    }

    /**
     * A null or empty text hides both the text and the image, so the slogan area is left blank.
     */
    public void setSloganText(String sloganText) {
        if (!TextUtils.isEmpty(sloganText)) {
            mSloganTextView.setText(sloganText);
            mSloganImageView.setVisibility(GONE);
            mSloganTextView.setVisibility(VISIBLE);
        } else {
            mSloganImageView.setVisibility(GONE);
            mSloganTextView.setVisibility(GONE);
        }
    }

    public void setSubTitleText(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(VISIBLE);
        } else {
            mSubTitleView.setVisibility(GONE);
        }
    }

    /**
     * Each method returns true to take over the click, or false to let the widget open its URL and
     * report the click.
     */
    public interface OnClickCallback {
        boolean onHelpIconClick(View helpIconView);
        boolean onButtonClick(View buttonView);
    }
}
