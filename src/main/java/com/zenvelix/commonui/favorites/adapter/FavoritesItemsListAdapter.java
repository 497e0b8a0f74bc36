/*
 * Shows favorites folders as a RecyclerView list and, on a tap, adds the item described by the
 * shared ZenvelixFavoritesWidget to the tapped folder. setData fills the rows, onCreateViewHolder
 * inflates each row, and onBindViewHolder sets the folder name and a click handler. The handler
 * records a click event, sends the add request through ZenvelixAddItemToFavoritesNetUtil with the
 * folder's numeric id, and then notifies the optional OnListItemClickListener.
 */
package com.zenvelix.commonui.favorites.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists favorites folders. Tapping a row adds the item described by its ZenvelixFavoritesWidget's
 * fields (mFavType, mBizTYpe, mBizKey, mPreViewImgUrl) to that folder.
 */
public class FavoritesItemsListAdapter extends RecyclerView.Adapter<FavoritesItemsListAdapter.FavoritesItemsViewHolder> {
    /**
     * The adapter's own copy of the rows; setData replaces its contents rather than the reference,
     * so the list is never null.
     */
    private List<ZenvelixFavoritesNetModel.ResultBean> items = new ArrayList<>();
    private OnListItemClickListener itemClickListener;
    private Context context;
    /**
     * Supplies the item fields sent with each add request, plus the tracking parameters and the
     * mSpmB segment used in event names.
     */
    private ZenvelixFavoritesWidget widget;

    public FavoritesItemsListAdapter(Context context, ZenvelixFavoritesWidget widget) {
        this.context = context;
        this.widget = widget;
    }

    @Override
    public int getItemCount() {
        return items==null? 0 : items.size();
    }

    /**
     * Replaces all rows and redraws the list; a null or empty list is ignored, so the folders
     * shown before stay on screen.
     */
    public void setData(List<ZenvelixFavoritesNetModel.ResultBean> items){
        if(items!=null && items.size()>0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public void setItemClickListener(OnListItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(FavoritesItemsViewHolder holder, final int position) {
        // A row whose folder name is null or empty gets no text and no click handler.
        final ZenvelixFavoritesNetModel.ResultBean resultBean = items.get(position);
        if(resultBean!=null && !TextUtils.isEmpty(resultBean.getFolderName())) {
            holder.favoritesName.setText(resultBean.getFolderName());
            holder.itemContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String,String> params = widget.getUTParams();
                    params.put("favoritesId", resultBean.getId());
                    // The tracking point is built from the widget's mSpmB and the row position, so
                    // position 2 gives a name ending in favorites_item.2; the folder id goes along
                    // as favoritesId.
                    UniApi.getUserTracker().uploadClickProps(v,"click_favorites_item",params,"181."+widget.mSpmB+".favorites_item."+position);
                    // The folder id arrives as a string; if it is not a valid long, the error is
                    // logged and no request is sent, but the listener below still fires.
                    try {
                        new ZenvelixAddItemToFavoritesNetUtil(context, widget).addItemToFavoritesByNet(
                                widget.mFavType, widget.mBizTYpe,
                                widget.mBizKey, widget.mPreViewImgUrl,
                                Long.parseLong(resultBean.getId()));
                    }catch (NumberFormatException e){
                        UniApi.getLogger().e("FavoritesItemsListAdapter",e.toString());
                    }
                    // Runs as soon as the request is started, not when it completes, so the host
                    // can react to the tap without waiting on the network.
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick();
                    }
                }
            });
        }
    }

    @Override
    public FavoritesItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonui_favorites_collection_item, parent , false);
        return new FavoritesItemsViewHolder(view);
    }

    public class FavoritesItemsViewHolder extends RecyclerView.ViewHolder {
        TextView favoritesName;
        RelativeLayout itemContainer;
        public FavoritesItemsViewHolder(View root) {
            super(root);
            favoritesName = root.findViewById(R.id.tv_item_name);
            itemContainer = root.findViewById(R.id.rl_item_container);
        }
    }

    /**
     * Lets the host react to a row tap; the callback takes no arguments.
     */
    public interface OnListItemClickListener{
        void onItemClick();
    }



}
