/*
 * Builds the info-window view for a marker from JSON stored in the marker's snippet. On first use
 * getInfoWindow inflates one layout and caches the view and its four text fields. Each call then
 * parses the snippet into MarkerData and fills title, subtitle, button text and optional content
 * from its info-window section. The one cached view is reused for every marker, so each call
 * overwrites the previous text and click handler. Null is returned when the snippet is empty,
 * unparsable or lacks info-window data.
 */
package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerInfoWindowData;

import mivevan.android.uniapi.UniApi;

public class CommonInfoWindowAdapter extends BaseInfoWindowAdapter {
    private static final String TAG = "CommonInfoWindowAdapter";

    private View mInfoWindow;
    private TextView mInfoWindowTitle;
    private TextView mInfoWindowSubtitle;
    private TextView mInfoWindowBtn;
    private TextView mInfoWindowContent;

    public CommonInfoWindowAdapter(Context context) {
        super(context);
    }

    public CommonInfoWindowAdapter(Context context, MapManager.MarkerInfoWindowClickListener listener) {
        super(context, listener);
    }

    /**
     * Returns null for a null or empty snippet and for any parse failure; the Throwable is logged
     * as a warning rather than rethrown, so a malformed snippet only means no window.
     */
    private MarkerData parseMarkerData(String markDesc) {
        MarkerData markerData = null;
        try {
            if (!TextUtils.isEmpty(markDesc)) {
                markerData = JSON.parseObject(markDesc, MarkerData.class);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().warn(TAG, throwable);
        }

        return markerData;
    }

    @Override
    public View getInfoWindow(final TripMarker marker) {
        // Lazy inflation on the first call; the view is inflated with no parent and is not
        // attached anywhere here.
        if (mInfoWindow == null) {
            mInfoWindow = LayoutInflater.from(mContext).inflate(R.layout.commbiz_map_info_window_layout, null, false);

            mInfoWindowTitle = (TextView) mInfoWindow.findViewById(R.id.info_window_title);
            mInfoWindowSubtitle = (TextView) mInfoWindow.findViewById(R.id.info_window_subtitle);
            mInfoWindowBtn = (TextView) mInfoWindow.findViewById(R.id.info_window_btn);
            mInfoWindowContent = (TextView) mInfoWindow.findViewById(R.id.info_window_content);
        }

        MarkerData markerData = parseMarkerData(marker.getSnippet());
        if (null != markerData) {
            MarkerInfoWindowData infoWindowData = markerData.getInfoWindow();
            if (null != infoWindowData) {
                mInfoWindowTitle.setText(infoWindowData.getTitle());
                mInfoWindowSubtitle.setText(infoWindowData.getSubTitle());
                mInfoWindowBtn.setText(infoWindowData.getBtnText());
                String content = infoWindowData.getContent();
                // Null or empty content hides the row with GONE so it takes no space; otherwise it
                // is shown, which undoes a GONE left on the shared view by an earlier marker.
                if (TextUtils.isEmpty(content)) {
                    mInfoWindowContent.setVisibility(View.GONE);
                } else {
                    mInfoWindowContent.setText(content);
                    mInfoWindowContent.setVisibility(View.VISIBLE);
                }
                // Reset on every call so a click reports the marker currently shown; the listener
                // field is read at click time, so one set later through the setter still takes
                // effect.
                mInfoWindowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMarkerInfoWindowClickListener != null) {
                            mMarkerInfoWindowClickListener.onInfoWindowSelect(v, marker);
                        }
                    }
                });
                return mInfoWindow;
            }
        }
        return null;
    }
}
