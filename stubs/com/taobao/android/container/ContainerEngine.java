/*
 * Stand-in for the engine of the outside dynamic-template container (DinamicX container): it keeps a tree of
 * models (DXCModel), shows the root's children in a list, and renders each one; widgets, event handlers and
 * component renders register with it by id.
 * Templates are downloaded by the real engine; here a model carries its template inline:
 *   {"id": "...", "render": "<registered render type>", "layout": "tabs",
 *    "template": {"name": "...", "version": 1, "widget": <widget id>, "attrs": {"<attribute key>": value},
 *                 "events": {"onTap": {"handler": <event id>, "args": [...]}, "<other>": {...}}},
 *    "fields": {...}, "children": [...]}
 * A registered widget draws the template (else a text of fields.title stands for it); "onTap" fires on a tap,
 * any other event when the model is bound. A "tabs" model is the tab pager: each child is a tab root shown by
 * an engine of its own that shares this engine's registrations.
 */
package com.taobao.android.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.adapter.DXCUserContext;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;
import com.taobao.android.container.utils.DXCDataUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.Map;

public class ContainerEngine {
    private final ContainerEngine parentEngine;
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final Map<Long, DXCEventHandler> eventHandlers = new HashMap<>();
    private final Map<String, IDXCComponentRender> renders = new HashMap<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private Context context;
    private String bizType;
    private RecyclerView contentView;
    private DXCBaseLayoutManager layoutManager;
    private DXCModel root;
    private DXCTabViewPager tabViewPager;
    private int defaultSelectedTab;
    private int tabHeight;
    private boolean dxcRootViewEnabled;
    private EngineTabLoadMoreListener loadMoreListener;
    private EngineLifeStateListener lifeListener;
    private IContainerWrapper containerWrapper;
    private DXCStickyListener stickyListener;

    public ContainerEngine() {
        this(null);
    }

    private ContainerEngine(ContainerEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    public void init(Context context, String bizType) {
        init(context, bizType, new RecyclerView(context));
    }

    public void init(Context context, String bizType, RecyclerView recyclerView) {
        this.context = context;
        this.bizType = bizType;
        this.contentView = recyclerView;
        this.layoutManager = new DXCBaseLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (containerWrapper != null) {
            containerWrapper.setRoot(recyclerView);
        }
    }

    public void enableDXCRootView() {
        dxcRootViewEnabled = true;
    }

    public void setContainerWrapper(IContainerWrapper containerWrapper) {
        this.containerWrapper = containerWrapper;
        if (containerWrapper != null && contentView != null) {
            containerWrapper.setRoot(contentView);
        }
    }

    public void setStickyListener(DXCStickyListener stickyListener) {
        this.stickyListener = stickyListener;
    }

    public View getContentView() {
        return contentView;
    }

    public void registerDXWidget(long widgetId, IDXBuilderWidgetNode builder) {
        widgets.put(widgetId, builder);
    }

    public void registerEventHandler(long eventId, DXCEventHandler handler) {
        eventHandlers.put(eventId, handler);
    }

    public void registerRender(String renderType, IDXCComponentRender render) {
        renders.put(renderType, render);
    }

    public void addPreLoadMoreListener(EngineTabLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setEngineLifeListener(EngineLifeStateListener listener) {
        this.lifeListener = listener;
    }

    public void initData(JSONObject data) {
        DXCModel model = DXCDataUtils.exchange(data);
        initData(model != null ? model : new DXCModel("dxc_root", null));
    }

    public void initData(DXCModel model) {
        root = model;
        root.setEngine(this);
        refresh();
    }

    public DXCModel getRootDXCModel() {
        return root;
    }

    /** Appends the items of the body to the model of that id; false when there is no such model or no item. */
    public boolean mergeData(String modelId, JSONObject body) {
        DXCModel target = root == null ? null : root.find(modelId);
        DXCModel merged = DXCDataUtils.exchange(body);
        if (target == null || merged == null || merged.getChildren().isEmpty()) {
            return false;
        }
        while (!merged.getChildren().isEmpty()) {
            DXCModel child = merged.getChildren().get(0);
            merged.removeChildAtIndex(0);
            target.addChild(target.getChildren().size(), child);
        }
        ownerOf(target).refresh();
        return true;
    }

    public void insertModels(String modelId, int position, DXCModel model) {
        DXCModel target = root == null ? null : root.find(modelId);
        if (target != null && model != null) {
            target.addChild(position, model);
            ownerOf(target).refresh();
        }
    }

    public void removeModel(String modelId) {
        DXCModel model = root == null ? null : root.find(modelId);
        if (model != null && model.getParent() != null) {
            DXCModel parent = model.getParent();
            parent.removeChildAtIndex(parent.getChildren().indexOf(model));
            ownerOf(parent).refresh();
        }
    }

    public DXCModel getTabRootDXCModel(int tabIndex) {
        DXCModel tabs = findTabs(root);
        if (tabs == null || tabIndex < 0 || tabIndex >= tabs.getChildren().size()) {
            return null;
        }
        DXCModel tabRoot = tabs.getChildren().get(tabIndex);
        if (tabRoot.getEngine() == null) {
            ContainerEngine tabEngine = new ContainerEngine(this);
            tabEngine.init(context, bizType);
            tabEngine.root = tabRoot;
            tabRoot.setEngine(tabEngine);
        }
        return tabRoot;
    }

    public DXCBaseLayoutManager getTabLayoutManager(int tabIndex) {
        DXCModel tabRoot = getTabRootDXCModel(tabIndex);
        return tabRoot == null ? null : tabRoot.getEngine().layoutManager;
    }

    public DXCTabViewPager getTabViewPager() {
        if (tabViewPager == null && context != null) {
            tabViewPager = new DXCTabViewPager(context);
            tabViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    DXCModel tabRoot = getTabRootDXCModel(position);
                    if (containerWrapper != null && tabRoot != null) {
                        containerWrapper.setCurrentChild(tabRoot.getEngine().contentView);
                    }
                }
            });
        }
        return tabViewPager;
    }

    public void addTabIndicator(ViewPager.OnPageChangeListener indicator) {
        getTabViewPager().addOnPageChangeListener(indicator);
    }

    public int getCurrentTabIndex() {
        return tabViewPager != null && tabViewPager.getAdapter() != null ? tabViewPager.getCurrentItem() : defaultSelectedTab;
    }

    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }

    public void setDefaultSelectedTab(int index) {
        this.defaultSelectedTab = index;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void scrollToPosition(int position, int offset) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    public void onDestroy() {
        widgets.clear();
        eventHandlers.clear();
        renders.clear();
        loadMoreListener = null;
        lifeListener = null;
    }

    private ContainerEngine ownerOf(DXCModel model) {
        for (DXCModel m = model; m != null; m = m.getParent()) {
            if (m.getEngine() != null) {
                return m.getEngine();
            }
        }
        return this;
    }

    private static DXCModel findTabs(DXCModel model) {
        if (model == null) {
            return null;
        }
        if (model.isTabs()) {
            return model;
        }
        for (DXCModel child : model.getChildren()) {
            DXCModel tabs = findTabs(child);
            if (tabs != null) {
                return tabs;
            }
        }
        return null;
    }

    private ContainerEngine top() {
        return parentEngine == null ? this : parentEngine.top();
    }

    private void refresh() {
        if (layoutManager != null) {
            layoutManager.setItemCount(adapter.getItemCount());
        }
        adapter.notifyDataSetChanged();
        if (tabViewPager != null && tabViewPager.getAdapter() != null) {
            tabViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private View createItemView(ViewGroup parent, DXCModel model) {
        IDXCComponentRender render = top().renders.get(model.getRenderType());
        if (render != null) {
            return render.createView(parent, render.getViewTypeId(model), model.getTemplateItem());
        }
        if (model.isTabs()) {
            DXCTabViewPager pager = getTabViewPager();
            if (pager.getParent() != null) {
                ((ViewGroup) pager.getParent()).removeView(pager);
            }
            int height = parent.getHeight() > 0 ? parent.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
            pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - tabHeight));
            pager.setAdapter(new TabAdapter(model));
            pager.setCurrentItem(defaultSelectedTab, false);
            return pager;
        }
        DXRootView dxRootView = new DXRootView(context);
        if (!top().dxcRootViewEnabled) {
            return dxRootView;
        }
        DXCRootView dxcRootView = new DXCRootView(context);
        dxcRootView.addView(dxRootView);
        return dxcRootView;
    }

    private void bindItemView(View view, DXCModel model, int position) {
        IDXCComponentRender render = top().renders.get(model.getRenderType());
        if (render != null) {
            render.renderView(model, view, position);
            return;
        }
        if (model.isTabs()) {
            return;
        }
        DXRootView dxRootView = (DXRootView) (view instanceof DXCRootView ? ((DXCRootView) view).getChildAt(0) : view);
        dxRootView.removeAllViews();
        JSONObject template = model.getData().getJSONObject("template");
        DXRuntimeContext runtimeContext = new DXRuntimeContext(context, dxRootView, new DXCUserContext(top()), model.getTemplateItem());
        View content = null;
        IDXBuilderWidgetNode builder = template == null ? null : top().widgets.get(template.getLong("widget"));
        if (builder != null) {
            content = builder.build(null).render(runtimeContext, template.getJSONObject("attrs"));
        }
        if (content == null) {
            TextView text = new TextView(context);
            String title = model.getDMComponent().getFields().getString("title");
            text.setText(title != null ? title : model.getTemplateItem().name);
            runtimeContext.setNativeView(text);
            content = text;
        }
        dxRootView.addView(content);
        bindEvents(template == null ? null : template.getJSONObject("events"), dxRootView, runtimeContext);
    }

    private void bindEvents(JSONObject events, View view, final DXRuntimeContext runtimeContext) {
        view.setOnClickListener(null);
        if (events == null) {
            return;
        }
        for (String name : events.keySet()) {
            JSONObject event = events.getJSONObject(name);
            final long eventId = event.getLongValue("handler");
            final DXCEventHandler handler = top().eventHandlers.get(eventId);
            if (handler == null) {
                continue;
            }
            JSONArray argList = event.getJSONArray("args");
            final Object[] args = argList == null ? new Object[0] : argList.toArray();
            handler.prepareBindEventWithArgs(args, runtimeContext);
            if ("onTap".equals(name)) {
                view.setOnClickListener(v -> handler.handleEvent(new DXEvent(eventId), args, runtimeContext));
            } else {
                handler.handleEvent(new DXEvent(eventId), args, runtimeContext);
            }
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return root == null ? 0 : root.getChildren().size();
        }

        /** One view type a position: each model makes its own view. */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            DXCModel model = root.getChildren().get(position);
            String type = model.getTemplateItem().name;
            if (top().lifeListener != null) {
                top().lifeListener.beforeCreateViewHolder(parent, position, type, model.getRenderType(), model);
            }
            View view = createItemView(parent, model);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (top().lifeListener != null) {
                top().lifeListener.afterCreateViewHolder(parent, position, type, model.getRenderType(), model);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DXCModel model = root.getChildren().get(position);
            String type = model.getTemplateItem().name;
            if (top().lifeListener != null) {
                top().lifeListener.beforeBindViewHolder(holder.itemView, position, model, type);
            }
            bindItemView(holder.itemView, model, position);
            if (top().lifeListener != null) {
                top().lifeListener.afterBindViewHolder(holder.itemView, position, model, type);
            }
        }
    }

    private class TabAdapter extends PagerAdapter {
        private final DXCModel tabs;

        TabAdapter(DXCModel tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.getChildren().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ContainerEngine tabEngine = getTabRootDXCModel(position).getEngine();
            View list = tabEngine.contentView;
            if (list.getParent() != null) {
                ((ViewGroup) list.getParent()).removeView(list);
            }
            container.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabEngine.refresh();
            if (loadMoreListener != null && loadMoreListener.isEnableLoadMoreWithTabIndex(position)) {
                loadMoreListener.onLoadMoreWithTabIndex(position, state -> {
                });
            }
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
