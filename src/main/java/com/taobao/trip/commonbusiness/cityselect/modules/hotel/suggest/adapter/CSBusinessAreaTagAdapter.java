/*
 * Renders business-area suggestions as chips in a tag view, reusing each chip's views through a
 * ViewHolder kept in the view tag. getView styles every chip with a fixed color and with a text
 * size, padding and height that the constructor converts from dp once. It also records an exposure
 * event with the item's English name and city code, and wires a click that passes the position and
 * item to the optional listener. Until setListener is called, clicks do nothing.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet.SuggestItem;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CSBusinessAreaTagAdapter extends BaseTagAdapter<SuggestItem> {

  private static final String TAG = "CSBusinessAreaTagAdapter";
  private TagItemClickListener listener;
  private BaseCSProxy proxy;

  public interface TagItemClickListener {
    void onItemClick(View v, int position, SuggestItem item);
  }

  public void setListener(TagItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * onBind sets only the title text and ignores a null item, so a reused view keeps its previous
   * text in that case.
   */
  private static class ViewHolder{

    View view;
    TextView mTvInfo;

    public void onBind(SuggestItem keyword) {

      if (keyword == null) {
        return;
      }

      mTvInfo.setText(keyword.getSuggestName());

    }
  }

  private int itemHeight;
  private int padding;
  private int textSize;

  /**
   * Each size is converted from dp to pixels for this context. textSize is then applied with
   * COMPLEX_UNIT_PX, so the 12 dp value is not scaled a second time.
   */
  public CSBusinessAreaTagAdapter(Context context, BaseCSProxy proxy) {
    super(context);
    this.proxy = proxy;
    itemHeight = UIUtils.dip2px(context, 30);
    padding = UIUtils.dip2px(context, 9);
    textSize = UIUtils.dip2px(context, 12);
  }

  private View createTagView() {
    return mInflater.inflate(R.layout.commbiz_zenvelix_city_select_suggest_business_tag, null);
  }

  private ViewHolder createViewHolder(View view) {
    ViewHolder holder = new ViewHolder();
    holder.view = view.findViewById(R.id.city_select_business_tag_layout);
    holder.mTvInfo = view.findViewById(R.id.city_select_business_tag_layout_title);
    // Keeping the holder in the view tag lets a recycled view skip findViewById on later getView
    // calls.
    view.setTag(holder);
    return holder;
  }

  @Override
  public View getView(View view, final int position, View parent) {

    ViewHolder holder;
    if (view == null) {
      view = createTagView();
      holder = createViewHolder(view);
    } else {
      holder = (ViewHolder) view.getTag();
    }


    holder.mTvInfo.setTextColor(Color.parseColor("#292C33"));
    holder.mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    holder.view.setPadding(padding, 0,padding,0);
    ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
    // Sizing is skipped when the container has no layout params; in that case width and height
    // come from the layout file.
    if (layoutParams != null){
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.height = itemHeight;
      holder.view.setLayoutParams(layoutParams);
    }

    final SuggestItem data = getItem(position);

    if (data != null) {
      HashMap<String, String> expoProps = new HashMap<String, String>();
      expoProps.put("name", data.getSuggestEnName());
      expoProps.put("cityCode", String.valueOf(data.getCityCode()));

      // The exposure key is "expose" followed by the position, so the third chip reports
      // "expose2".
      CSUtils.expoProps(view, null, expoProps, "businessArea", "expose" + position, proxy);
    }

    // A new listener replaces the old one on a reused view, so a click always reports this
    // position's item. Anything the listener throws is logged and not propagated.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          try {
            listener.onItemClick(v, position, data);
          } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
          }
        }
      }
    });

    holder.onBind(data);

    return view;
  }


}
