/*
 * Base class for one row or block of the city list. The adapter gives it the proxy, the parent
 * adapter and the recycler, then calls getView and onBindData. The view is inflated once from
 * getLayoutResId and passed to onViewCreated, so later bindings reuse that same view. findViewById
 * only works after getView has run.
 */
package com.taobao.trip.commonbusiness.cityselect.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

public abstract class CSBaseComponent<T> {
    protected View itemView;
    protected CSBaseAdapter mParentAdapter;
    private RecyclerView mParentRecycler;
    protected BaseCSProxy mCSProxy = null;
    private boolean isMultiList = false;
    protected String spmC;

    /**
     * After the first call this returns the cached view. The parent only matters on that first
     * inflation, which does not attach the view to it.
     */
    public final View getView(@NonNull final LayoutInflater inflater, final ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(getLayoutResId(), parent, false);
            onViewCreated(itemView);
        }
        return itemView;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract void onViewCreated(@NonNull View view);

    public abstract void onBindData(T t, int position);

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public void setAdapter(@NonNull CSBaseAdapter adapter) {
        mParentAdapter = adapter;
    }

    public void setCSProxy(@NonNull BaseCSProxy csProxy) {
        mCSProxy = csProxy;
    }

    protected final <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public RecyclerView getParentRecycler() {
        return mParentRecycler;
    }

    public void setParentRecycler(RecyclerView parentRecycler) {
        mParentRecycler = parentRecycler;
    }

    protected String getSpmC() {
        return spmC;
    }

    public void setSpmC(String spmC) {
        this.spmC = spmC;
    }

    public final boolean isMultiList(){
        return isMultiList;
    }
    public final void setMultiList(boolean isMulti){
        this.isMultiList = isMulti;
    }

    /**
     * Shows the view when the content is non-empty. Otherwise it applies the given visibility,
     * GONE by default, so empty fields take no space.
     */
    protected void bindTextData(TextView textView, CharSequence content){
        bindTextData(textView, content, View.GONE);
    }
    protected void bindTextData(TextView textView, CharSequence content, int defaultVisibility){
        if(!TextUtils.isEmpty(content)){
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(defaultVisibility);
        }
    }
}
