/*
 * Builds a RecyclerView.Adapter on demand around three abstract hooks that subclasses fill in: the
 * data list, a string type per position, and the bind step. getItemViewType turns each type string
 * into a small integer id and stores both directions in two maps. onCreateViewHolder turns the id
 * back into the string, looks up a component class in CSComponentFactory for the proxy's biz type,
 * creates it, and wires it to the proxy, this adapter and the recycler view. setCSProxy has to be
 * called before the first view holder is created, because onCreateViewHolder calls
 * mCSProxy.getBizType() without a null check.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSEmptyComponent;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CSBaseAdapter<T> {
    private RecyclerView mRecyclerView;
    private LayoutInflater mInflater;
    private String spmC;
    private boolean isMultiList = false;
    /**
     * Maps a view type id to its type string, read back in onCreateViewHolder; ids are never
     * removed, so one id stays bound to one string for the life of this adapter.
     */
    private SparseArray<String> typeValueMap = new SparseArray<>();
    private Map<String, Integer> typeKeyMap = new HashMap<>();
    private BaseCSProxy mCSProxy = null;
    /**
     * 真正的RecyclerViewDataAdapter
     */
    private RecyclerView.Adapter<CSViewHolder> adapter = null;
    /**
     * The component's view becomes the holder's itemView, and the component stays with that holder
     * through every rebind.
     */
    public class CSViewHolder extends RecyclerView.ViewHolder {
        final CSBaseComponent component;

        CSViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent, @NonNull CSBaseComponent component) {
            super(component.getView(inflater,parent));
            this.component = component;
        }

        /**
         * spmC is pushed again on each bind, so a later setSpmC also reaches holders that are
         * being recycled.
         */
        public void onBindData(T data, int position) {
            component.setSpmC(spmC);
            component.onBindData(data,position);
        }
    }

    public abstract List<T> getDataList();

    public abstract void onBindViewHolder(CSViewHolder holder, int position, T data);

    public abstract String getType(int position);

    public int getItemCount() {
        return getDataList() == null ? 0 : getDataList().size();
    }

    public T getData(int position) {
        // Positions outside the range get null rather than an exception; the extra size check
        // matters when a subclass reports more rows than the list holds, as CSSuggestAdapter can.
        if (position < 0 || position >= getItemCount() || position >= getDataList().size()) {
            return null;
        }
        return getDataList().get(position);
    }
    public RecyclerView.Adapter<CSViewHolder> getRealAdapter() {
        // Created once and reused, so every caller and the RecyclerView share one adapter and one
        // set of type maps.
        if (adapter == null) {
            adapter = new RecyclerView.Adapter<CSViewHolder>() {

                @Override
                public int getItemCount() {
                    return CSBaseAdapter.this.getItemCount();
                }

                @Override
                public int getItemViewType(int position) {
                    String type = CSBaseAdapter.this.getType(position);
                    if (!TextUtils.isEmpty(type)) {
                        if (typeKeyMap.containsKey(type)) {
                            return  typeKeyMap.get(type);
                        }
                        // Ids are handed out in order of first sight, starting at 1: if
                        // "defSuggest" is seen first it gets 1, and "listMoreTag" then gets 2. An
                        // empty or null type returns -1, which has no entry in typeValueMap, so
                        // componentType becomes null and the empty component is normally used.
                        int id = typeKeyMap.size() + 1;
                        typeKeyMap.put(type,id);
                        typeValueMap.put(id,type);
                        return id;
                    }
                    return -1;
                }


                @Override
                public void onViewAttachedToWindow(@NonNull CSViewHolder holder) {
                    super.onViewAttachedToWindow(holder);
                    holder.component.onViewAttachedToWindow();

                }

                @Override
                public void onViewDetachedFromWindow(@NonNull CSViewHolder holder) {
                    super.onViewDetachedFromWindow(holder);
                    holder.component.onViewDetachedFromWindow();
                }

                @Override
                public void onBindViewHolder(@NonNull CSViewHolder holder, int position) {
                    CSBaseAdapter.this.onBindViewHolder(holder,position,CSBaseAdapter.this.getData(position));
                }

                @NonNull
                @Override
                public CSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // The inflater is cached from the first parent's context and reused for all
                    // later holders.
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(parent.getContext());
                    }

                    String componentType = typeValueMap.get(viewType);
                    Class componentClazz = CSComponentFactory.getCSComponent(mCSProxy.getBizType(),componentType);
                    CSBaseComponent component = null;
                    Throwable error = null;
                    if (componentClazz != null) {
                        try {
                            //组件初始化
                            component = (CSBaseComponent) componentClazz.getConstructor().newInstance();
                            component.setMultiList(isMultiList);
                        } catch (Throwable e) {
                            error = e;
                            UniApi.getLogger().error("CitySelect",e);
                        }
                    }
                    // An unknown type or a failed construction still yields a holder, so the list
                    // never crashes here; the error text is only shown in debuggable builds.
                    if (component == null) {
                        CSEmptyComponent emptyComponent = new CSEmptyComponent();
                        component = emptyComponent;
                        if (Utils.isDebugable(parent.getContext())) {
                            String errorText = error != null ? "Component初始化失败:\n" + error.getMessage() : "找不到Component:\ncomponentType=" + componentType + "\nviewTypeId="+viewType;
                            emptyComponent.setErrorText(errorText);
                        }
                    }
                    // Every component, including the fallback one, gets the same proxy, adapter
                    // and parent recycler before its view is inflated.
                    component.setCSProxy(mCSProxy);
                    component.setAdapter(CSBaseAdapter.this);
                    component.setParentRecycler(mRecyclerView);
                    return new CSViewHolder(mInflater,parent,component);
                }


            };
        }
        return adapter;
    }


    public void setCSProxy(@NonNull BaseCSProxy proxy) {
        this.mCSProxy = proxy;
    }

    public void setMultiList(boolean multiList) {
        isMultiList = multiList;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setSpmC(String spm_c) {
        this.spmC = spm_c;
    }

}
