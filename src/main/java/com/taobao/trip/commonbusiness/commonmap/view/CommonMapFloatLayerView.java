/*
 * Stacks the map's floating controls: a bottom tab bar, a POI list with a no-data label, a POI
 * card, a search bar, a search-around button and a close-map button. Construction inflates the
 * layout, hides the no-data label, schedules a one-time height measurement and wires click
 * forwarding. The owner then registers listeners, which are handed down to the list and card views
 * or read by this view's own handlers at click time. After the first layout with a non-zero
 * height, that height is stored in a static field and used to size the list container and its
 * RecyclerView. setFloatLayerConfig toggles buttons and the search bar from a map config.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class CommonMapFloatLayerView extends RelativeLayout {

    private static final String TAG = "CommonMapFloatLayerView";
    /**
     * Static, so the height measured by the last instance is visible to every instance and to
     * other classes; it stays 0 until a layout with non-zero height has happened.
     */
    public static int floatLayerViewHeight;
    private BottomTabBar mBottomTabBarContainer;
    private RecyclerView mPoiRecyclerView;
    private PoiListView mPoiListView;
    private BottomCardView mPoiCardView;
    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener; // 浮层悬浮按钮点击回调
    private OnBottomTabBarItemClickListener mTabBarItemClickListener; // 底部tab bar 条目点击回调
    private PoiListActionListener mPoiListViewItemClickListener; // 底部列表条目点击回调
    private TextView mNoDataText; //列表无数据时展示文案
    private OnPoiCardCloseListener mCardCloseListener;
    private Button mSearchAroundButton;
    private IconFontTextView mCloseMapButton;
    private TextView mSearchBarTv;
    private View mSearchBarView;
    private View mMapOperationBox; // 地图操作盒子
    private View mRootView;

    public CommonMapFloatLayerView(Context context) {
        super(context);
        initViews();
    }

    public CommonMapFloatLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonMapFloatLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setPlayButtonsVisible(boolean b) {
        if (mPoiCardView != null)
            mPoiCardView.setPlayIconVisibility(b);
        if (mPoiListView != null)
            mPoiListView.setPlayBtnVisibility(b);
    }

    /**
     * Forwards tab clicks without a null check, so registerBottomTabBarItemClickListener must be
     * called before the first tab is tapped.
     */
    private void bindTabBarItemClick() {
        mBottomTabBarContainer.clickBarItem(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean item) {
                mTabBarItemClickListener.itemClick(item);
            }
        });
    }
    private String mDefaultSearchHint = "搜索目的地吃喝玩乐";

    private void bindToolButtonClicks() {
        // 点击绑定
        mSearchAroundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onSearchAroundBtnClick();
            }
        });

        mCloseMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onCloseMapBtnClick();
            }
        });

        mSearchBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onSearchClick();
            }
        });
    }

    /**
     * The list view decides when it has data; this view only swaps the list with the no-data
     * label, and when data appears it refreshes exposure logging with a MapStateEvent built from
     * true.
     */
    private void bindPoiListNoDataCallback() {
        mPoiListView.setListNoDataCallback(new OnPoiListNoDataCallback() {
            @Override
            public void onListHasData() {
                mPoiListView.setVisibility(View.VISIBLE);
                mNoDataText.setVisibility(View.GONE);
                mPoiListView.refreshExposureLog(new MapStateEvent(true));
            }

            @Override
            public void onListNoData() {
                mPoiListView.setVisibility(View.GONE);
                mNoDataText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        mRootView = inflate(getContext(), R.layout.commonbusiness_common_map_float_layer_view, this);
        mBottomTabBarContainer = mRootView.findViewById(R.id.btb_bottom_tab_bar_container);
        mSearchAroundButton = mRootView.findViewById(R.id.btn_search_around_here);
        mCloseMapButton = mRootView.findViewById(R.id.iftv_close_map);
        mPoiListView = mRootView.findViewById(R.id.ll_map_list_container);
        // The RecyclerView and the operation box are looked up inside the list view rather than
        // the root.
        mPoiRecyclerView = mPoiListView.findViewById(R.id.rv_map_list);
        mMapOperationBox = mPoiListView.findViewById(R.id.common_map_operation_box);
        mPoiCardView = mRootView.findViewById(R.id.ll_poi_card_container);
        mNoDataText = mRootView.findViewById(R.id.tv_no_data_view);
        mSearchBarView = mRootView.findViewById(R.id.common_map_search_layout);
        mSearchBarTv = mRootView.findViewById(R.id.common_map_search_text);
        mNoDataText.setVisibility(GONE);
        // The bind calls below dereference the views at once, so every lookup above has to come
        // first.
        getFloatLayerViewHeight();
        bindTabBarItemClick();
        bindToolButtonClicks();
        bindPoiListNoDataCallback();
    }

    /**
     * 测量出容器高度，据此设置列表容器和列表RecyclerView的高度
     */
    private void getFloatLayerViewHeight() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes with zero height are skipped, and the listener stays attached to
                // try again on the next pass.
                if (mRootView.getMeasuredHeight() == 0 ) {
                    UniApi.getLogger().d(TAG,"floatLayerViewHeight:0 ");
                    return;
                }
                if (mRootView.getMeasuredHeight() != 0) {
                    floatLayerViewHeight = mRootView.getMeasuredHeight();
                    // After the first non-zero height the listener removes itself, so the sizing
                    // below runs only once; removeOnGlobalLayoutListener exists from API 16, and
                    // older versions use the deprecated name.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                UniApi.getLogger().d(TAG, floatLayerViewHeight + " --- " + mRootView.getMeasuredHeight() + " MapOperationBox : " + mMapOperationBox.getMeasuredHeight());
                if (floatLayerViewHeight != 0) {
                    ViewGroup.LayoutParams params = mPoiListView.getLayoutParams();
                    // The list container is made 74dp taller than the layer, while the
                    // RecyclerView gets the layer height minus 74dp, minus the tab bar height,
                    // minus 57dp. Example at density 3 with a 1200px layer and a 150px tab bar:
                    // container 1200 + 222 = 1422px, RecyclerView 1200 − 222 − 150 − 171 = 657px.
                    params.height = floatLayerViewHeight + ScreenUtils.dpToPx(mRootView.getContext(), 74);
                    mPoiListView.setLayoutParams(params);
                    ViewGroup.LayoutParams poiListParams = mPoiRecyclerView.getLayoutParams();
                    poiListParams.height = floatLayerViewHeight - ScreenUtils.dpToPx(mRootView.getContext(), 74)
                             - mBottomTabBarContainer.getHeight() - ScreenUtils.dpToPx(mRootView.getContext(), 57);
                    UniApi.getLogger().d(TAG,"mPoiRecyclerView hight: " + poiListParams.height);
                    mPoiRecyclerView.setLayoutParams(poiListParams);
                }
                // Runs after the heights are set so the list can place itself using the new sizes;
                // on zero-height passes the early return skips it.
                mPoiListView.setListPosition();
            }
        });
    }

    public View getCloseMapBtn() {
        return mCloseMapButton;
    }

    // 注册poi条目下边Tab点击事件
    public void registerBottomTabBarItemClickListener(OnBottomTabBarItemClickListener listener) {
        this.mTabBarItemClickListener = listener;
    }

    // 注册浮层按钮点击事件
    public void registerFloatToolBtnsClickListener(OnFloatToolButtonsClickListener listener) {
        // The same listener drives this view's search and close buttons and is handed to both the
        // list and the card, so all floating tool buttons report to one object.
        mFloatToolBtnsClickListener = listener;
        this.mPoiListView.setFloatToolBtnsClickListener(listener);
        this.mPoiCardView.setFloatToolBtnsClickListener(mFloatToolBtnsClickListener);
    }

    // 注册底部列表item点击事件
    public void registerListActionListener(PoiListActionListener listener) {
        mPoiListViewItemClickListener = listener;
        mPoiListView.setPoiListItemClickListener(listener);
    }

    // 注册poi卡片关闭事件
    public void registerPoiCardCloseListener(OnPoiCardCloseListener listener) {
        this.mCardCloseListener = listener;
        if (mPoiCardView != null)
            mPoiCardView.setClickCloseCard(mCardCloseListener);
    }

    /**
     * Restores the default hint held in mDefaultSearchHint, replacing any text set through
     * setSearchText.
     */
    public void resetSearchText() {
        this.mSearchBarTv.setText(mDefaultSearchHint);
    }

    // 根据参数更改图层按钮和列表样式
    public void setFloatLayerConfig(MapConfigModel conf) {
       // A null config leaves every control as it is.
       if ( conf == null) return;
       setPlayButtonsVisible(conf.isShowJourney());
        // 关闭地图按钮
        mCloseMapButton.setVisibility(conf.isShowDeleteFromMap() ? VISIBLE : GONE);
       // 设置列表的初始模式
       this.mPoiListView.setListInitMode(conf.getListStartMode());
       // An empty search type hides both search controls, "map_search_nearby" shows only the
       // search-around button, and any other value shows both.
       if (TextUtils.isEmpty(conf.getSearchType())) {
           mSearchBarView.setVisibility(GONE);
           mSearchAroundButton.setVisibility(GONE);
       } else if ("map_search_nearby".equals(conf.getSearchType())) {
           // 仅显示周边搜索按钮
           mSearchBarView.setVisibility(GONE);
           mSearchAroundButton.setVisibility(VISIBLE);
       } else {
           // 均显示
           mSearchBarView.setVisibility(VISIBLE);
           mSearchAroundButton.setVisibility(VISIBLE);
       }

    }

    public void setSearchText(String text) {
        this.mSearchBarTv.setText(text);
    }
}
