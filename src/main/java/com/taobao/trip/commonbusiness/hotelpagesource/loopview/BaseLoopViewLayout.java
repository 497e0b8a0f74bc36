/*
 * Shows one adapter item at a time and, on each roll, slides the current item up and out while the
 * next one slides up from below. bindData resets all state, binds the current and next holders and
 * stacks them in the chosen layer order. roll only works after a successful bindData: it rotates
 * the outgoing, current and next holders and advances a page index that maps to data by modulo the
 * item count. Holders are taken from and returned to a per-type pool. The two animation listeners
 * finish each swap by showing the new item, notifying the selection listener and hiding the
 * outgoing one.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 竖直方向循环轮播的容器：当前条目向上滑出，下一条目从下方滑入
 * <p>
 * 基类外部可控内容：
 * a) 动画控制，子view层叠控制
 * b) View创建和缓存，即viewholder
 * c) 轮播数据集合
 */
public class BaseLoopViewLayout<VH extends BaseLoopViewLayout.ViewHolder> extends FrameLayout {

    /**
     * Marks an unbound page; bindData with this start and roll both return early on it.
     */
    private static final int INVALID_PAGE_INDEX = -1;

    /**
     * Stacking order of the children: with NORMAL each newly added item goes on top, with REVERSE
     * it goes underneath. bindData maps any other value to NORMAL.
     */
    public static final int LAYER_ORDER_NORMAL = 0;
    public static final int LAYER_ORDER_REVERSE = 1;

    private BaseAdapter<VH> mAdapter;
    /**
     * Grows by one per roll and is never wrapped; data positions always come from it modulo the
     * item count.
     */
    private int mCurPageIndex;
    private int mLayerOrder;

    //当前、下一个以及正在滑出的上一个条目
    protected VH mCurViewHolder;
    protected VH mNextViewHolder;
    protected VH mPreViewHolder;

    private TranslateAnimation mTranslateAnimationIn;
    private TranslateAnimation mTranslateAnimationOut;
    /**
     * Milliseconds; read only when roll builds a missing default animation.
     */
    private int mDefaultAnimationDuration = 300;
    /**
     * Last height reported by onSizeChanged. The default animations capture it once, when built,
     * so a later size change does not alter their distances.
     */
    private int height;

    private ItemSelectedListener mItemSelectedListener;

    private LifecycleListener mLifecycleListener;
    //复用的缓存池
    private final RecyclerViewPool<VH> mRecyclerViewPool = new RecyclerViewPool<>();

    public BaseLoopViewLayout(@NonNull Context context) {
        super(context);
    }

    public BaseLoopViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoopViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps a page index onto the data with a modulo, e.g. page 4 with 3 items binds item 1. Reuses
     * a pooled holder of that item's view type when there is one, otherwise creates one, and
     * rebinds it in either case. Needs a non-null adapter with at least one item, or the modulo
     * divides by zero.
     */
    private VH obtainViewHolder(int index) {
        //通过pageIndex找到数据data
        int dataIndex = index % mAdapter.getItemCount();
        int viewType = mAdapter.getItemViewType(dataIndex);
        // 从缓存池中取
        VH viewHolder = mRecyclerViewPool.getRecycledView(viewType);
        if (viewHolder == null) {
            // 缓存池取不到就创建
            viewHolder =  mAdapter.createViewHolder(this, viewType);
        }

        mAdapter.bindViewHolder(viewHolder, dataIndex);
        return viewHolder;
    }

    /**
     * Stops any running slides, detaches all children and returns the current and next holders to
     * the pool, which hides them. The page index becomes invalid, so roll does nothing until
     * bindData binds again.
     */
    private void resetViews() {
        if (mTranslateAnimationOut != null) {
            mTranslateAnimationOut.cancel();
        }
        if (mTranslateAnimationIn != null) {
            mTranslateAnimationIn.cancel();
        }
        //清空当前view以及缓存
        this.removeAllViews();
        if (mCurViewHolder != null) {
            mCurViewHolder.itemView.setVisibility(View.INVISIBLE);
            mRecyclerViewPool.putRecycledView(mCurViewHolder);
        }
        if (mNextViewHolder != null) {
            mNextViewHolder.itemView.setVisibility(View.INVISIBLE);
            mRecyclerViewPool.putRecycledView(mNextViewHolder);
        }
        mNextViewHolder = null;
        mCurViewHolder = null;
        mPreViewHolder = null;
        mCurPageIndex = INVALID_PAGE_INDEX;
    }

    private VH getCurPageViewHolder() {
        return obtainViewHolder(mCurPageIndex);
    }

    private VH getNextPageViewHolder() {
        return obtainViewHolder(mCurPageIndex + 1);
    }

    /**
     * Resets first, so calling it again replaces whatever was on screen. After the reset it
     * returns with no children if the adapter is null or empty or start is the invalid index. A
     * single item is added alone; otherwise the next page is bound as well and the pair is stacked
     * by layer order. The selection listener hears about the starting item at once, because no
     * slide runs for it.
     */
    public void bindData(BaseAdapter<VH> data, int start, int layerOrder) {
        resetViews();

        mAdapter = data;
        mCurPageIndex = start;
        if (layerOrder != LAYER_ORDER_REVERSE) {
            layerOrder = LAYER_ORDER_NORMAL;
        }
        mLayerOrder = layerOrder;

        if (mAdapter == null || mAdapter.getItemCount() == 0 || mCurPageIndex == INVALID_PAGE_INDEX) {
            return;
        }

        mCurViewHolder = getCurPageViewHolder();
        // The adapter's bind can leave the view invisible, so the starting item is shown
        // explicitly. The next item stays as binding left it until its slide-in ends.
        mCurViewHolder.itemView.setVisibility(VISIBLE);

        if (mAdapter.getItemCount() == 1) {
            addView(mCurViewHolder.itemView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }else {
            mNextViewHolder = getNextPageViewHolder();
            // Later FrameLayout children draw on top, so NORMAL places the next item above the
            // current one and REVERSE places it below.
            if (this.mLayerOrder == LAYER_ORDER_NORMAL) {
                addView(mCurViewHolder.itemView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addView(mNextViewHolder.itemView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                addView(mNextViewHolder.itemView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addView(mCurViewHolder.itemView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
        if (mItemSelectedListener != null) {
            int dataIndex = mCurPageIndex % mAdapter.getItemCount();
            mItemSelectedListener.onItemSelected(mCurViewHolder.itemView, dataIndex, mAdapter.getDataByPosition(dataIndex));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLifecycleListener != null) {
            mLifecycleListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLifecycleListener != null) {
            mLifecycleListener.onDetachedFromWindow();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mLifecycleListener != null) {
            mLifecycleListener.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * 轮播逻辑
     */
    public void roll() {
        // Rolls only with three or more items and a bound page. The text ticker's adapter doubles
        // two-item lists so that they reach this minimum.
        if (mAdapter == null || mAdapter.getItemCount() < 3 || mCurPageIndex == INVALID_PAGE_INDEX) {
            return;
        }
        if (mTranslateAnimationIn == null) {
            // Slides in from one full height below to the resting place; the out animation goes
            // from rest to one height above. Both are built on the first roll with the height
            // known at that moment. If no size has been reported yet, height is 0 and neither
            // slide moves.
            mTranslateAnimationIn = new TranslateAnimation(0f, 0f, height, 0f);
            mTranslateAnimationIn.setDuration(mDefaultAnimationDuration);
        }
        if (mTranslateAnimationOut == null) {
            mTranslateAnimationOut = new TranslateAnimation(0f, 0f, 0, -height);
            mTranslateAnimationOut.setDuration(mDefaultAnimationDuration);
        }
        //把前前个view清掉并放回缓存池
        if (mPreViewHolder != null) {
            this.removeView(mPreViewHolder.itemView);
            mRecyclerViewPool.putRecycledView(mPreViewHolder);
            mPreViewHolder = null;
        }

        // 轮播处理
        mPreViewHolder = mCurViewHolder;
        mCurViewHolder = mNextViewHolder;

        if (mCurViewHolder != null && mCurViewHolder.itemView != null) {
            mCurViewHolder.itemView.setAnimation(null);
        }
        // 上移动画
        mTranslateAnimationIn.setAnimationListener(mAnimationListenerIn);
        // The slide plays on the new current item; its listener completes the swap when it ends.
        mCurViewHolder.itemView.setAnimation(mTranslateAnimationIn);
        mTranslateAnimationIn.start();

        // 数据朝前循环移动
        mCurPageIndex += 1;

        // 从缓存池中取
        mNextViewHolder = getNextPageViewHolder();
        if (mPreViewHolder != null && mPreViewHolder.itemView != null) {
            mPreViewHolder.itemView.setAnimation(null);
        }
        mTranslateAnimationOut.setAnimationListener(mAnimationListenerOut);
        // The outgoing item slides up and out, but it remains a child until the next roll removes
        // it.
        mPreViewHolder.itemView.setAnimation(mTranslateAnimationOut);
        mTranslateAnimationOut.start();

        // The freshly bound next item, e.g. page 3 binding item 0 after advancing to page 2 with
        // three items, is added on top for NORMAL or at the bottom for REVERSE.
        if (mLayerOrder == LAYER_ORDER_NORMAL) {
            this.addView(mNextViewHolder.itemView);
        } else {
            this.addView(mNextViewHolder.itemView, 0);
        }
    }

    /**
     * Ends the slide-in: shows the new current item and reports its data position and data, e.g.
     * page 5 with 3 items reports position 2.
     */
    private final Animation.AnimationListener mAnimationListenerIn = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mCurViewHolder != null && mCurViewHolder.itemView != null) {
                mCurViewHolder.itemView.clearAnimation();

                mCurViewHolder.itemView.setVisibility(View.VISIBLE);

                // The count check keeps the modulo from dividing by zero.
                if (mItemSelectedListener != null && mAdapter.getItemCount() > 0) {
                    int dataIndex = mCurPageIndex % mAdapter.getItemCount();
                    // 回调view
                    mItemSelectedListener.onItemSelected(mCurViewHolder.itemView, dataIndex, mAdapter.getDataByPosition(dataIndex));
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Hides the outgoing item once it has left; detaching it waits for the next roll or a reset.
     */
    private final Animation.AnimationListener mAnimationListenerOut = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mPreViewHolder != null && mPreViewHolder.itemView != null) {
                mPreViewHolder.itemView.clearAnimation();
                mPreViewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * View生命周期相关的回调
     */
    public interface LifecycleListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onWindowVisibilityChanged(int visibility);
    }

    /**
     * View选中回调
     */
    public interface ItemSelectedListener {
        void onItemSelected(View view, int pageIndex, Object data);
    }

    public static class ViewHolder {
        /**
         * Set by createViewHolder and used by the pool as its key; defaults to 0.
         */
        int mItemViewType;
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * The layout passes it data positions already reduced modulo getItemCount, so every index lies
     * in 0 to getItemCount()-1 at call time.
     */
    public static abstract class BaseAdapter<VH extends ViewHolder> {

        /**
         * 获取child总数
         *
         * @return 数量
         */
        public abstract int getItemCount();

        /**
         * {@link ViewHolder#mItemViewType}
         */
        public int getItemViewType(int position) {
            // One type by default, so all holders share a single pool list.
            return 0;
        }

        /**
         * 根据类型创建ViewHolder
         *
         * @param container 容器
         * @param viewType  type
         * @return 新的VH
         */
        public abstract VH onCreateViewHolder(ViewGroup container, int viewType);

        /**
         * 把数据绑定到holder
         *
         * @param holder 要绑定的holder
         * @param index  数据的index
         */
        public abstract void onBindViewHolder(VH holder, int index);

        /**
         * 根据position取出展示的数据源
         *
         * @param position 位置
         * @return data
         */
        public abstract Object getDataByPosition(int position);

        /**
         * Records the view type on the new holder so the pool can later file it under that type.
         */
        public final VH createViewHolder(ViewGroup container, int viewType) {
            VH holder = onCreateViewHolder(container, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int index) {
            onBindViewHolder(holder, index);
        }

    }

    /**
     * 滑出和滑入动画
     *
     * @param animationIn  滑入
     * @param animationOut 滑出
     */
    public void setTranslateAnimations(TranslateAnimation animationIn, TranslateAnimation animationOut) {
        // roll uses whichever animations are set here and attaches its own listeners to them; it
        // builds a default only for a null one, and the duration setter does not touch these.
        mTranslateAnimationIn = animationIn;
        mTranslateAnimationOut = animationOut;
    }

    /**
     * 默认动画时间
     *
     * @param mDefaultAnimationDuration 动画时间
     */
    public void setDefaultAnimationDuration(int mDefaultAnimationDuration) {
        // Takes effect only for a default animation that has not been built yet.
        this.mDefaultAnimationDuration = mDefaultAnimationDuration;
    }

    public void setItemSelectedListener(ItemSelectedListener mItemSelectedListener) {
        this.mItemSelectedListener = mItemSelectedListener;
    }

    public void setLifecycleListener(LifecycleListener mLifecycleListener) {
        this.mLifecycleListener = mLifecycleListener;
    }

    /**
     * Keeps at most three idle holders per view type and hands them out first in, first out.
     */
    public static class RecyclerViewPool<VH extends BaseLoopViewLayout.ViewHolder> {

        //每类型缓存上限
        private static final int TYPE_CACHED_MAX_SIZE = 3;
        //map结构
        private final WeakHashMap<Integer, List<VH>> type2Holder = new WeakHashMap<>();

        /**
         * 取出缓存的view holder
         */
        public VH getRecycledView(int type) {
            List<VH> list = type2Holder.get(type);
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.remove(0);
        }

        /**
         * 把view holder放到缓存池
         */
        public void putRecycledView(VH holder) {
            int type = holder.mItemViewType;
            List<VH> list = type2Holder.get(type);
            if (list == null) {
                list = new LinkedList<>();
                type2Holder.put(type, list);
            }
            // Once a type already holds three, any further holder of that type is not kept.
            if (list.size() >= TYPE_CACHED_MAX_SIZE) {
                return;
            }
            //放到缓存池之前，要把view设置gone
            if (holder.itemView != null) {
                // Hidden while pooled; the adapter's bind and the layout decide its visibility
                // again on reuse.
                holder.itemView.setVisibility(GONE);
            }
            list.add(holder);
        }

    }
}
