/*
 * Renders one cross-sale entry from an inflated layout: the icon URL, title and sale text come
 * from the item, and a click on the inner container hands the item to the listener. The
 * three-argument constructor stores the item, listener and context, registers exposure tracking,
 * then inflates and binds. The context-only constructor does none of this and leaves an empty
 * view.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import java.util.HashMap;

/**
 * 要显示的交叉营销项
 */
public class CrossSaleTabSingleItemView extends LinearLayout {
    private Context mContext;
    private ZenvelixImageView crossSaleIcon;
    private TextView title;
    private TextView saleText;
    private CrossMarketingTabItem item;
    private CrossSaleTabItemViewClickListener callback;

    public CrossSaleTabSingleItemView(Context context) {
        super(context);
    }

    /**
     * A null item leaves the layout's default icon and texts untouched.
     */
    private void bindData(Context context) {
        if (item != null) {
            crossSaleIcon.setImageUrl(item.picUrl);
            title.setText(item.title);
            saleText.setText(item.text);
        }
    }

    /**
     * Exposure tracking is bound only when trackArgs parses as a JSON object whose trackShow holds
     * the string "1". For example, {"trackShow":"1"} binds, while a missing key, another value or
     * unparseable JSON returns without tracking.
     */
    private void bindTrack() {
        if (item == null) {
            return;
        }
        HashMap<String, String> args;
        try {
            args = JSON.parseObject(item.trackArgs, HashMap.class);
        } catch (Exception e) {
            return;
        }
        if (null != args && args.containsKey("trackShow") && "1".equals(args.get("trackShow"))) {
            // The converter copies only uvTrackName and trackArgs into the TrackData handed to
            // RealTrackUtils.
            ITrackDataConverter<CrossMarketingTabItem> crossMarketingTabItemITrackDataConverter = new ITrackDataConverter<CrossMarketingTabItem>() {
                @Override
                public TrackData converter(CrossMarketingTabItem model) {
                    TrackData trackData = new TrackData();
                    trackData.uvTrackName = model.uvTrackName;
                    trackData.trackArgs = model.trackArgs;
                    return trackData;
                }
            };
            RealTrackUtils.bindRealTrack(mContext,this, crossMarketingTabItemITrackDataConverter.converter(item));
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cross_market_tab_single_item_view, this);
        LinearLayout oneView = (LinearLayout) findViewById(R.id.one_view);
        crossSaleIcon = (ZenvelixImageView) findViewById(R.id.cross_sale_icon_one);
        title = (TextView) findViewById(R.id.cross_sale_tab_title_one);
        saleText = (TextView) findViewById(R.id.cross_sale_sale_text_one);
        bindData(context);
        oneView.setClickable(true);
        // The listener passes the stored item even if it is null; with no callback the click does
        // nothing.
        oneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onCrossSaleTabItemViewClick(item);
                }
            }
        });

    }

    public CrossSaleTabSingleItemView(Context context, CrossMarketingTabItem itemOne, CrossSaleTabItemViewClickListener callbackOne) {
        super(context);
        this.item = itemOne;
        this.callback = callbackOne;
        // mContext must be set before bindTrack, which passes it along with this view. Tracking is
        // bound before the layout's children are inflated.
        this.mContext = context;
        bindTrack();
        initView(context);
    }
}
