/*
 * Maps item view models to component classes, then builds and binds RecyclerView view holders for
 * them. getItemViewType reads the component class a model names, derives an int type from the
 * class name, and records it in both a name-to-type map and a type-to-class array.
 * createViewHolder later looks the class up by that int, instantiates it, inflates its layout and
 * wraps it in a CommonViewHolder, and bindViewHolder wires the click listeners and hands binding
 * to the component. getItemViewType must have seen a class before createViewHolder gets its type;
 * otherwise a blank placeholder is returned. Create and bind times are measured and passed to
 * PerformanceMonitoringTools.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.tools.PerformanceMonitoringTools;

import java.util.HashMap;
import java.util.Map;

public class GeminiComponentEngine {
    private PerformanceMonitoringTools performanceMonitoringTools = PerformanceMonitoringTools.getInstance();
    /**
     * A public static flag shared by every engine; when it is true, a component that fails to
     * build shows its exception message in place of the item.
     */
    public static boolean DEBUG = true;
    /**
     * Maps a class name to its int view type and is kept in step with the array below, which is
     * keyed by the same ints.
     */
    private Map<String, Integer> mViewTypeMap = new HashMap();
    private SparseArray<Class<? extends GeminiAbstractItemUIComponent>> mXCoreItemComponentSparseArray = new SparseArray();
    private GeminiRecyclerView.OnItemClickListener onItemClickListener;
    private GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener;
    private IComponentMessageCallback mComponentMessageCallback;

    /**
     * A main-looper handler whose handleMessage adds nothing to the default; being public and
     * static, it is shared by every engine.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A holder for one item view. It may carry no component, as with placeholder and error
     * holders, and then bind and detach calls do nothing.
     */
    public static class CommonViewHolder extends RecyclerView.ViewHolder {
        private GeminiAbstractItemUIComponent mGeminiAbstractItemUIComponent;

        public CommonViewHolder(View itemView) {
            super(itemView);
        }

        public void bindView(final Context context, GeminiRecyclerAdapter adapter, IGeminiViewModel iXCoreItemViewModel, final int pos) {
            if (mGeminiAbstractItemUIComponent == null) {
                return;
            }
            mGeminiAbstractItemUIComponent.bindView(context, adapter, iXCoreItemViewModel, pos);
        }

        public GeminiAbstractItemUIComponent getGeminiAbstractItemUIComponent() {
            return mGeminiAbstractItemUIComponent;
        }

        public void onViewDetachedFromWindow() {
            if (mGeminiAbstractItemUIComponent != null) {
                mGeminiAbstractItemUIComponent.onViewDetachedFromWindow();
            }
        }


        public void setXCoreItemUIComponent(GeminiAbstractItemUIComponent geminiAbstractItemUIComponent) {
            this.mGeminiAbstractItemUIComponent = geminiAbstractItemUIComponent;
        }
    }

    /**
     * The placeholder for unregistered types and, when DEBUG is false, for failed builds: an empty
     * View with no component.
     */
    private CommonViewHolder getDefaultViewHolder(Context context) {
        return new CommonViewHolder(new View(context));
    }

    private CommonViewHolder getErrorViewHolder(Context context, String errorMessage) {
        TextView textView = new TextView(context);
        int padding = 10;
        // setPadding takes pixels, so this is 10 px on every side regardless of screen density.
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xfff2f3f4);
        textView.setTextColor(0xffa5a5a5);
        textView.setText(errorMessage);
        return new CommonViewHolder(textView);
    }

    /**
     * Starts from the name's hashCode and probes upward. If the slot holds a class whose new
     * instance reports the same name, the slot is reused. If it holds another class, or
     * instantiation fails and oldType stays null, the next int is tried. For example, if names A
     * and B both hash to 42 and A already holds 42, B gets 43. Incrementing past Integer.MAX_VALUE
     * wraps to MIN_VALUE. An empty name returns -1.
     */
    private int getUniqueIntType(String viewType) {
        if (TextUtils.isEmpty(viewType)) {
            return -1;
        }
        int intType = viewType.hashCode();
        while (true) {
            Class oldClass = mXCoreItemComponentSparseArray.get(intType);
            if (oldClass == null) {
                return intType;
            } else {
                String oldType = null;
                try {
                    // A throwaway instance is created only to read its view type, so the class
                    // needs an accessible no-argument constructor.
                    oldType = ((GeminiAbstractItemUIComponent) oldClass.newInstance()).getViewType();
                } catch (Exception e) {
                }
                if (!viewType.equals(oldType)) {
                    intType++;
                } else {
                    return intType;
                }
            }
        }
    }

    /**
     * Listeners are reset on every bind because holders are recycled. pos is captured here, so a
     * click reports the position passed to the most recent bind.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, GeminiRecyclerAdapter adapter, final IGeminiViewModel iXCoreItemViewModel, final int pos) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (onItemClickListener == null) {
            commonViewHolder.itemView.setOnClickListener(null);
        } else {
            commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(commonViewHolder.getGeminiAbstractItemUIComponent(), v, pos);
                }
            });
        }
        if (onItemLongClickListener == null) {
            commonViewHolder.itemView.setOnLongClickListener(null);
        } else {
            commonViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(commonViewHolder.getGeminiAbstractItemUIComponent(), v, pos);
                }
            });
        }
        // Wall-clock milliseconds around the component's bindView; the component passed on may be
        // null for placeholder holders.
        long startTime = System.currentTimeMillis();
        commonViewHolder.bindView(context, adapter, iXCoreItemViewModel, pos);

        long end = System.currentTimeMillis();
        long diff = end - startTime;
        performanceMonitoringTools.commitBindTime(commonViewHolder.getGeminiAbstractItemUIComponent(), diff);
    }

    /**
     * viewType is an int produced by getItemViewType; -1 or any unregistered value gets the empty
     * placeholder.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Class<? extends GeminiAbstractItemUIComponent> componentClazz = mXCoreItemComponentSparseArray.get(viewType);

        if (componentClazz == null) {
            return getDefaultViewHolder(parent.getContext());
        }

        try {
            long start = System.currentTimeMillis();

            // The component needs a no-argument constructor and a valid layout id. The view is
            // inflated against parent without being attached. setItemView runs onViewCreated
            // before the message callback is set, so postMessage called from onViewCreated returns
            // false.
            GeminiAbstractItemUIComponent component = componentClazz.newInstance();
            View view = LayoutInflater.from(parent.getContext()).inflate(component.getLayoutResId(), parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(view);
            component.setItemView(view);
            component.setComponentMessageCallback(mComponentMessageCallback);
            viewHolder.setXCoreItemUIComponent(component);

            long end = System.currentTimeMillis();
            long diff = end - start;
            performanceMonitoringTools.commitCreateTime(component, diff);

            return viewHolder;
        } catch (Throwable e) {
            if (DEBUG) {
                return getErrorViewHolder(parent.getContext(), e.getMessage());
            }
        }
        return getDefaultViewHolder(parent.getContext());
    }

    /**
     * Returns -1 for a null model or for a model with no component class. Otherwise the type is
     * computed once per class name and cached, so later calls return the same int.
     */
    public int getItemViewType(IGeminiViewModel iXCoreItemViewModel) {
        if (iXCoreItemViewModel == null) {
            return -1;
        }

        Class componentClass = iXCoreItemViewModel.getAssociateComponent();

        if (componentClass == null) {
            return -1;
        }

        Integer viewType = mViewTypeMap.get(componentClass.getName());
        if (viewType == null) {
            int uniqueIntType = getUniqueIntType(componentClass.getName());
            mViewTypeMap.put(componentClass.getName(), uniqueIntType);
            mXCoreItemComponentSparseArray.put(uniqueIntType, componentClass);
            return uniqueIntType;
        }

        return viewType;
    }

    /**
     * Returns the live cache map, not a copy.
     */
    public Map<String, Integer> getmViewTypeMap() {
        return mViewTypeMap;
    }

    public void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        mComponentMessageCallback = componentMessageCallback;
    }

    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
