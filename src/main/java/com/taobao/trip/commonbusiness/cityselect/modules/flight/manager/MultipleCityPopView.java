/*
 * Renders the two-row popup content for choosing single or multi-select city mode and reports taps
 * to one listener. A row click first updates the highlight through refreshUI and then calls the
 * listener with SINGE_CITY_SELECT_TAG or MORE_CITY_SELECT_TAG; with no listener set, clicks do
 * nothing. Every constructor inflates the layout and starts with the single option highlighted, so
 * MultipleCityPopManager resyncs it with refreshUI before showing.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class MultipleCityPopView extends RelativeLayout {

    /**
     * Tags passed to refreshUI and to the listener. refreshUI treats any value other than
     * SINGE_CITY_SELECT_TAG as the multi option.
     */
    public static final int SINGE_CITY_SELECT_TAG = 0;
    public static final int MORE_CITY_SELECT_TAG = 1;
    private View selectView;
    private LayoutInflater mInflater;
    private LinearLayout mCitySelectSingleLayout;
    private LinearLayout mCitySelectMoreLayout;
    private TextView mCitySelectSingleTitle;
    private TextView mCitySelectMoreTitle;
    private ImageView mCitySelectSingleIcon;
    private ImageView mCitySelectMoreIcon;

    private OnCitySelectListener mCitySelectListener;

    public MultipleCityPopView(Context context) {
        super(context);
        initUI(context);
    }

    public MultipleCityPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MultipleCityPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * The highlight is set before the listener runs, and MultipleCityPopManager's listener
     * dismisses the popup right away.
     */
    private void initClickListeners() {
        mCitySelectSingleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCitySelectListener != null) {
                    refreshUI(SINGE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(SINGE_CITY_SELECT_TAG);
                }
            }
        });

        mCitySelectMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCitySelectListener != null) {
                    refreshUI(MORE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(MORE_CITY_SELECT_TAG);
                }
            }
        });
    }

    /**
     * Inflates without a parent, adds the result as the only child, then wires the clicks and sets
     * the default single highlight. The row views must be bound before refreshUI, which
     * dereferences them.
     */
    public void initUI(Context context) {
        mInflater = LayoutInflater.from(context);
        selectView = mInflater.inflate(R.layout.commbiz_city_multiple_select_pop_view, null);
        mCitySelectSingleLayout = selectView.findViewById(R.id.biz_city_multiple_single_view_layout);
        mCitySelectMoreLayout = selectView.findViewById(R.id.biz_city_multiple_more_view_layout);
        mCitySelectSingleTitle = selectView.findViewById(R.id.biz_city_multiple_single_view_title);
        mCitySelectMoreTitle = selectView.findViewById(R.id.biz_city_multiple_more_view_title);
        mCitySelectSingleIcon = selectView.findViewById(R.id.biz_city_multiple_single_view_icon);
        mCitySelectMoreIcon = selectView.findViewById(R.id.biz_city_multiple_more_view_icon);

        addView(selectView);
        initClickListeners();
        refreshUI(SINGE_CITY_SELECT_TAG);
    }

    /**
     * The chosen row gets a dark bold title and a visible icon, while the other row gets a grey
     * regular title and a hidden icon. For example, refreshUI(1) highlights the multi row.
     */
    public void refreshUI(int type) {
        if (type == SINGE_CITY_SELECT_TAG) {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#212121"));
            mCitySelectSingleTitle.getPaint().setFakeBoldText(true);
            mCitySelectSingleIcon.setVisibility(VISIBLE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#666666"));
            mCitySelectMoreTitle.getPaint().setFakeBoldText(false);
            mCitySelectMoreIcon.setVisibility(GONE);
        } else {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#666666"));
            mCitySelectSingleTitle.getPaint().setFakeBoldText(false);
            mCitySelectSingleIcon.setVisibility(GONE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#212121"));
            mCitySelectMoreTitle.getPaint().setFakeBoldText(true);
            mCitySelectMoreIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnCitySelectListener(OnCitySelectListener listener) {
        mCitySelectListener = listener;
    }

    public interface OnCitySelectListener {
        void onCitySelectClick(int type);
    }
}
