/*
 * Renders hot search suggestions as tags using the same item layout as the history tags. Entries
 * flagged isHot get orange text on a light orange rounded background, and all others get dark gray
 * text on gray. Clicks go to the ItemClickListener set through setListener, carrying the item and
 * its position.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SuggestHotAdapter extends BaseTagAdapter<SearchHotData> {

    private ItemClickListener listener;
    /**
     * Both colours are parsed once per adapter instead of on every bind.
     */
    private int mHotColor= Color.parseColor("#FCA500");
    private int mDefaultColor = Color.parseColor("#333333");

    public SuggestHotAdapter(Context ctx)
    {
        super(ctx);
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(View convertView, final int position, View parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.destination_poi_map_suggest_tag_item, null);
            //再将控件的引用也存入该View中
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            //利用convertView的getTag()方法直接获取存储的引用
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setVisibility(View.VISIBLE);
        final SearchHotData data = getItem(position);
        holder.mTvInfo.setText(data.name);
        // Both branches set the colour and the background, because a reused view may still carry
        // the other style from its previous item.
        if(data.isHot) {
            holder.mTvInfo.setTextColor(mHotColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.commonbiz_shape_light_orange_corner);
        }else{
            holder.mTvInfo.setTextColor(mDefaultColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.commonbiz_shape_gray_corner);
        }
        // Re-attached on every bind so the captured data and position match the current item.
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(listener != null) {
                    listener.onItemClick(v, data, position);
                }
            }
        });

        return convertView;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, SearchHotData item, int position);
    }

    class ViewHolder
    {
        TextView mTvInfo;

        ViewHolder(View view)
        {
            mTvInfo = (TextView) view.findViewById(R.id.destination_poi_map_search_tag_item_name);
        }
    }
}
