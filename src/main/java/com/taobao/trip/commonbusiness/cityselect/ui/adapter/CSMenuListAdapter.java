/*
 * Shows a vertical menu of multi-city section titles with one selected entry. The entries directly
 * above and below the selected one get rounded background shapes, and every other entry gets the
 * flat gray color. Clicks on rows that have data go to a MenuItemClickListener, and the caller
 * moves the highlight through setSelectIndex.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.MultiCitySectionData;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class CSMenuListAdapter extends RecyclerView.Adapter<CSMenuListAdapter.TabViewHolder> {
    private List<MultiCitySectionData> dataList = null;
    private LayoutInflater mInflater;
    private MenuItemClickListener mItemClickListener;

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View selectTagView;
        TabViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.commbiz_city_select_list_menu_item_title);
            selectTagView = itemView.findViewById(R.id.commbiz_city_select_list_menu_item_select_tag);
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(View itemView, int position, MultiCitySectionData data);
    }

    /**
     * The selected row; it starts at 0, and no bounds check is done.
     */
    private int selectIndex = 0;
    private int normalBgColor = Color.parseColor("#F7F8FA");

    public MultiCitySectionData getData(int index) {
        if (index < 0 || index >= (dataList == null ? 0 :dataList.size())) {
            return null;
        }
        return dataList.get(index);
    }

    @Override
    public int getItemCount() {
        // Adds one row after the data; that row has no data, so it shows empty text, ignores
        // clicks and can take the shaped background below the last item. An empty list still gives
        // one row, but a null list gives none.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    public void setDatas(List<MultiCitySectionData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MenuItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    //设置选中的位置
    public void setSelectIndex(int selectIndex) {
        // Refreshes everything, because the old and new neighbor rows change their backgrounds
        // too, not just the selected row.
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return new TabViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_menu_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        MultiCitySectionData data = getData(position);
        if (data != null) {
            holder.textView.setText(data.title);
        } else {
            holder.textView.setText("");
        }
        // The selected row gets a visible tag, bold text and a transparent background.
        if (selectIndex == position) {
            holder.selectTagView.setVisibility(View.VISIBLE);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.selectTagView.setVisibility(View.GONE);
            holder.textView.setTypeface(Typeface.DEFAULT);

            // With selectIndex 3, row 2 gets the bottom-shaped background, row 4 gets the
            // top-shaped one, and all other unselected rows get normalBgColor.
            if (position == selectIndex - 1) {
                holder.textView.setBackgroundResource(R.drawable.commbiz_shape_cs_menu_bg_bottom);
            } else if (position == selectIndex + 1) {
                holder.textView.setBackgroundResource(R.drawable.commbiz_shape_cs_menu_bg_top);
            } else {
                holder.textView.setBackgroundColor(normalBgColor);
            }
        }
        // The listener is set again on each bind and keeps the position and data of that bind;
        // rows with no data never call the listener.
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mItemClickListener != null && data != null) {
                    mItemClickListener.onMenuItemClick(v,position, data);
                }
            }
        });
    }



}
