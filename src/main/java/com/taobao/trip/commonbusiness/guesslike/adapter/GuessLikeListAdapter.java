/*
 * Feeds a RecyclerView with a flat list of mixed items, where each data object names the view
 * holder class and layout that render it. When a position's view type is requested, the data's
 * class hash becomes the type key, and the holder class and layout are recorded under that key.
 * Holder creation later looks both up and builds the holder by reflection through its View
 * constructor. Binding hands the item to its holder, and the nested holder base adds text binding,
 * click tracking and navigation helpers.
 */
package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * used for zenvelix guess like list view.
 */
public class GuessLikeListAdapter extends RecyclerHeaderFooterAdapter<GuessLikeListAdapter.BaseViewHolder> {
    /**
     * Stays null until setData or appendData runs; a null list and an empty list both count as
     * zero content items.
     */
    private List<BaseHolderData> dataList;
    protected Context mContext;
    /**
     * Filled by getContentItemViewType and read by onCreateContentViewHolder, so a type must be
     * requested before a holder of that type is created.
     */
    private SparseArray<Class<? extends BaseViewHolder>> holders = new SparseArray<>();
    private SparseIntArray layouts = new SparseIntArray();

    public GuessLikeListAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView);
        this.mContext = context;

    }

    /**
     * Appends to the current list and creates it when it is absent; a null argument still triggers
     * a full refresh.
     */
    public void appendData(List<BaseHolderData> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getContentItemViewType(int position) {
        if (dataList != null) {
            if (position < 0 || position >= dataList.size()) {
                return super.getContentItemViewType(position);
            }
            // All instances of one data class map to the same view type, so rows of one class
            // share recycled holders.
            int viewType = dataList.get(position).getClass().hashCode();
            holders.put(viewType, dataList.get(position).holderClass());
            layouts.put(viewType, dataList.get(position).layoutRes());
            return viewType;
        } else {
            return super.getContentItemViewType(position);
        }
    }

    public BaseHolderData getData(int position) {
        if (dataList != null && position < getItemCount()) {
            return dataList.get(position);
        }
        return null;
    }

    public void removeData(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Copies the given list, so later appendData or removeData calls leave the caller's list
     * untouched; null clears all content.
     */
    public void setData(List<BaseHolderData> data) {
        if (data == null) {
            dataList = null;
        } else {
            dataList = new ArrayList<>(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindContentViewHolder(final BaseViewHolder viewHolder, int position) {
        BaseHolderData data = getData(position);
        if (data != null) {
            try {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.onBindViewHolder(position, data);
                return;
            } catch (Throwable t) {
                //防止奔溃
                UniApi.getLogger().warn("ZenvelixGuessLike", t);
            }
        }
        // Reached when the data is null or binding threw; the row stays in the list but takes no
        // layout space.
        viewHolder.itemView.setVisibility(View.GONE);

    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder zenvelixHolder = null;
        try {
            // The holder class needs a public constructor that takes a View; on any reflection or
            // inflation failure the error is logged and null is returned.
            zenvelixHolder = holders.get(viewType).getConstructor(View.class).newInstance(
                LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
            zenvelixHolder.setAdapter(this);
        } catch (Throwable e) {
            UniApi.getLogger().warn("ZenvelixGuessLike", e);
        }
        return zenvelixHolder;
    }

    /**
     * Each item type supplies its holder class and layout resource, which getContentItemViewType
     * registers against the item's view type.
     */
    public abstract static class BaseHolderData implements Serializable {
        public abstract Class<? extends BaseViewHolder> holderClass();

        public abstract int layoutRes();
    }

    public abstract static class BaseViewHolder<T extends BaseHolderData> extends RecyclerView.ViewHolder implements Serializable {
        protected RecyclerView.Adapter adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);

        }

        protected void bindTextData(TextView textView, String text) {
            bindTextData(textView, text, View.GONE);
        }

        protected void jumpUrl(View view, String url, TrackArgs args) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (args != null) {
                args.uploadClickProps(view);
            }
            Context context = view.getContext();
            Bundle bundle = new Bundle();
            if (url.startsWith("page://")) {
                Uri u = Uri.parse(url);
                try {
                    Map<String, String> params = (Map<String, String>) JSON.parse(u.getQueryParameter("params"));
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    UniApi.getZenvelixNavigator().openPageDefault(context, "page://" + u.getHost(), bundle);
                } catch (Throwable t) {
                    UniApi.getLogger().warn("ZenvelixGuessLike", t);
                }
            } else {
                bundle.putString("url", url);
                UniApi.getZenvelixNavigator().openPageDefault(context, "page://act_webview", bundle);
            }
        }

        /**
         * With args, the exposure tag goes on the holder's itemView rather than the passed view;
         * without args, the passed view's tag under key -17001 is cleared.
         */
        protected void refreshTrackArgs(View view, TrackArgs args) {
            if (view != null) {
                if (args != null) {
                    args.setExposureTag(itemView);
                } else {
                    view.setTag(-17001, null);
                }
            }
        }

        public abstract void onBindViewHolder(int position, T data);

        public void setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Non-empty text is shown; for null or empty text only the visibility changes to
         * emptyStatus, so the old text stays in the view.
         */
        protected void bindTextData(TextView textView, String text, int emptyStatus) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(emptyStatus);
            }
        }
    }
}
