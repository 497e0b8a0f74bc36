/*
 * Holds the item list behind a tag view and turns each change to it into a rebind of the attached
 * FilggyAutoTagView. Every mutator edits mDatas and then calls notifyDataSetChangedInternal. That
 * method forwards to the view given by setAutoTagView, which reads getCount, getType and getView
 * to rebuild its children. mDatas starts null, so setDatas or insertDatas must run before the
 * append and remove methods change anything.
 */
package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页内容适配器基类
 */
public abstract class BaseTagAdapter<T> {

    /**
     * Stays null until setDatas or insertDatas assigns it; setDatas stores a new ArrayList built
     * from the caller's list.
     */
    protected List<T> mDatas;
    private FilggyAutoTagView mAutoTagView;
    protected LayoutInflater mInflater;

    public BaseTagAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 往列表尾部添加内容
     *
     * @param data 待添加内容
     */
    public void appendData(T data) {
        // While mDatas is null the item is dropped, yet the view is still notified.
        if(mDatas != null)
            mDatas.add(data);
        notifyDataSetChangedInternal();
    }

    /**
     * 往列表尾部添加内容
     *
     * @param datas 待添加内容
     */
    public void appendDatas(List<T> datas) {
        if(mDatas != null)
            mDatas.addAll(datas);
        notifyDataSetChangedInternal();
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * FilggyAutoTagView uses this as its recycler key, so with this default every tag shares one
     * scrap pool under type -1.
     */
    public int getType(int position) {
        return -1;
    }

    public T getItem(int position) {
        if(mDatas == null)
            return null;

        if(mDatas.size() <= position)
            return null;

        return mDatas.get(position);
    }


    public List<T> getData(){
        return mDatas;
    }

    /**
     * Puts datas in front of the current items and keeps at most maxCount: old [a, b], datas [c],
     * maxCount 2 gives [c, a, b], trimmed to [c, a]. A null datas returns without notifying.
     */
    public void insertDatas(List<T> datas, int maxCount) {

        List<T> newList = null;
        if(datas != null)
            newList = new ArrayList<T>(datas);

        if(newList == null)
            return;

        List<T> mOldDatas = null;
        if(mDatas != null && mDatas.size() > 0){
            mOldDatas = new ArrayList<T>(mDatas);
        }

        mDatas = newList;
        if(mOldDatas != null && mOldDatas.size()>0 ){
            mDatas.addAll(mOldDatas);
        }
        if (mDatas.size() > maxCount) {
            mDatas = mDatas.subList(0, maxCount);
        }
        notifyDataSetChangedInternal();
    }

    public boolean isEnabled(int position) {
        return mDatas != null && position < mDatas.size() && mDatas.get(position) != null;
    }

    public void notifyDataSetChangedInternal(){
        if(mAutoTagView != null)
            mAutoTagView.notifyDataSetChangedInternal();
    }

    /**
     * 删除对象数据
     *
     * @param data 待删除的对象数据
     */
    public void removeData(T data) {
        if(mDatas != null)
            mDatas.remove(data);
        notifyDataSetChangedInternal();
    }

    /**
     * FilggyAutoTagView.setAdapter calls this so that later changes reach that view.
     */
    public final void setAutoTagView(FilggyAutoTagView autoTagView){
        mAutoTagView = autoTagView;
    }

    /**
     * 设置列表数据源
     *
     * @param datas 列表数据
     */
    public void setDatas(List<T> datas) {
        if(datas != null)
            mDatas = new ArrayList<T>(datas);
        else
            mDatas = null;
        notifyDataSetChangedInternal();
    }

    /**
     * 往列表指定位置添加内容
     *
     * @param index 待添加位置
     * @param data 待添加内容
     * @hide *
     */
    public void appendData(int index, T data) {
        // Inserts only at an index inside the current list; any other index leaves the list
        // unchanged but still notifies.
        if(mDatas != null && index < mDatas.size())
            mDatas.add(index, data);
        notifyDataSetChangedInternal();
    }

    /**
     * 获取视图的实现方法（相当于ListAdapter中的getView）
     *
     * @param view 可重复利用的视图
     * @param position 当前视图的下标
     * @param parent 父容器
     * @return 视图
     */
    public abstract View getView(View view, int position, View parent);

    public void removeData(int location) {
        if(mDatas != null && location < mDatas.size() && location > -1)
            mDatas.remove(location);
        notifyDataSetChangedInternal();
    }
}
