/*
 * Binds search-history entries to tag views for a BaseTagAdapter tag layout. getView inflates or
 * reuses one view per entry, shows the entry's name and forwards clicks to the listener given
 * through setListener. Each click reads the listener field when it fires, so the listener can be
 * set or changed at any time.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SearchHistoryAdapter extends BaseTagAdapter<SearchHistoryData> {

    private ItemClickListener listener;

    public SearchHistoryAdapter(Context ctx)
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
            // Inflation happens only when no view is handed back for reuse. The holder stored as
            // the tag spares the findViewById lookup on later binds.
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
        final SearchHistoryData data = getItem(position);
        holder.mTvInfo.setText(data.name);
        // A new click handler is attached on every bind so the captured data and position belong
        // to the item now shown, not to one the reused view showed earlier.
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
        void onItemClick(View v, SearchHistoryData item, int position);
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
